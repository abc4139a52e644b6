package auth;

/**
 * 鉴权事件包装类
 * */
public interface AuthEvent {
    /**
     * 鉴权事件类型
     * */
    enum AuthState {
        /**
         * 登录
         * */
        SIGNED_IN,
        /**
         * 令牌更新
         * */
        TOKEN_UPDATED,
        /**
         * 令牌失效
         * */
        TOKEN_INVALID,
        /**
         * 登出
         * */
        SIGNED_OUT
    }

    /**
     * 获取鉴权事件类型
     *
     * @return 鉴权事件类型
     */
    AuthState getState();

    /**
     * 获取Uid
     *
     * @return Uid数据
     */
    String getUid();
}
