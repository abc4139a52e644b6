/*
 * Gates and builds AES-GCM parameters: isSupported compares the running SDK level with KITKAT, and
 * getGcmParameterSpec pairs the given iv with a fixed 128-bit (16-byte) tag.
 */
package crypto;

import android.os.Build;

import javax.crypto.spec.GCMParameterSpec;

/**
 * GCM support by platform level: GCMParameterSpec exists from API 19 (KITKAT) on.
 */
public final class CipherCompat {

    public static final int GCM_TAG_BITS = 128;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static GCMParameterSpec getGcmParameterSpec(byte[] iv) {
        return new GCMParameterSpec(GCM_TAG_BITS, iv);
    }
}
