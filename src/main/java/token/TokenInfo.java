package token;

/**
 * Token相关信息包装类
 * */
public interface TokenInfo {
    /**
     * 获取当前Token
     *
     * @return Token
     */
    String getToken();

    /**
     * 获取Token刷新Token
     *
     * @return Token刷新Token
     */
    String getRefreshToken();
}
