package auth;

import taskapi.Task;

/**
 * 获取现有用户信息接口
 * */
public interface UserAuthProvider {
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
}
