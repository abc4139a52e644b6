package auth;

/**
 * 鉴权状态监听类
 * */
public interface AuthListener {
    /**
     * 鉴权状态改变处理
     *
     * @param event 鉴权事件
     */
    void onStateChanged(AuthEvent event);
}
