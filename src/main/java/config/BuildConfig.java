package config;

/**
 * The type Build config.
 */
public final class BuildConfig {

    /**
     * Debug boolean.
     */
    public static final boolean DEBUG = false;
    /**
     * Application id string.
     */
    public static final String APPLICATION_ID = "com.example.app.huawei";
    /**
     * Build type string.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Version code int.
     */
    public static final int VERSION_CODE = 1;
    /**
     * Version name string.
     */
    public static final String VERSION_NAME = "1.0";
}
