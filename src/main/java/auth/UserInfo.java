package auth;

/**
 * 用户信息接口
 * */
public interface UserInfo {
    /**
     * 获取当前用户id
     *
     * @return 用户id
     */
    String getUid();

    /**
     * 获取当前用户过期时间
     *
     * @return 用户过期时间
     */
    long getExpireTime();

    /**
     * 获取刷新时间
     *
     * @return 刷新时间
     */
    long getRefreshTime();

    /**
     * 获取最近登录时间
     *
     * @return 时间
     */
    long getLastSignInTime();
}
