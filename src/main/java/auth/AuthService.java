package auth;

import taskapi.Task;

/**
 * 用户信息获取接口
 * */
public interface AuthService {

    /**
     * 获取当前用户信息
     *
     * @return 获取当前用户信息任务
     */
    Task<UserInfo> fetchCachedUser();

    /**
     * 获取当前用户信息
     *
     * @param isNeedRecreate 是否需要重新生成用户信息
     * @return 获取当前用户信息任务
     */
    Task<UserInfo> fetchUser(boolean isNeedRecreate);

    /**
     * 增加用户鉴权状态改变监听
     *
     * @param listener 监听器
     */
    void addStateListener(AuthListener listener);

    /**
     * 移除用户鉴权状态改变监听
     *
     * @param listener 监听器
     */
    void removeStateListener(AuthListener listener);

    /**
     * 获取Token
     *
     * @return Token数据
     */
    String getToken();
}
