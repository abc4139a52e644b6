/*
 * Turns a byte array into uppercase hex text, two characters per byte.
 */
package utils;

public final class HexUtil {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex digits a byte, high nibble first.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Byte 0xAB is -85: -85 >> 4 is -6, masked to 10 ('A'), then 0xB gives 'B'.
            builder.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return builder.toString();
    }
}
