package token;

import taskapi.Task;

/**
 * Token获取使用的工具接口
 * */
public interface TokenProvider {
    /**
     * 获取当前系统Token信息
     *
     * @param isNeedRecreate 是否需要重新创建Token
     * @return Token信息结果
     */
    Task<String> fetchToken(boolean isNeedRecreate);
}
