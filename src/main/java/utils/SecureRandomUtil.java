/*
 * Returns length fresh bytes from one shared SecureRandom; zero gives an empty array, and a
 * negative length throws.
 */
package utils;

import java.security.SecureRandom;

public final class SecureRandomUtil {

    public static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        SECURE_RANDOM.nextBytes(bytes);
        return bytes;
    }
}
