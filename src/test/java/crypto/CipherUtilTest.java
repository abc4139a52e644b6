/*
 * Tests CipherUtil's AES helpers. Each test encrypts PLAIN with a cipher from a create method,
 * then decrypts with a cipher built for the same key and IV and compares the bytes. Error paths
 * are read from return values rather than exceptions: null for an unusable key or IV, an empty
 * array for failed authentication, and -1 for a short output buffer.
 */
package crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * AES-GCM and AES-CBC round trips, their error paths, and the sized-buffer variants.
 */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    /**
     * 16 UTF-8 bytes, an AES-128 key length; OTHER_KEY has the same length, so only its value
     * differs.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private static final byte[] OTHER_KEY = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
    /**
     * 20 bytes, not a multiple of the 16-byte AES block.
     */
    private static final byte[] PLAIN = "twenty bytes of text".getBytes(StandardCharsets.UTF_8);

    @Test
    public void gcmRoundTripAndTamperedCiphertext() {
        Cipher encrypt = CipherUtil.createGcmEncryptCipherRandomIv(KEY);
        byte[] sealed = CipherUtil.doFinal(encrypt, PLAIN);
        // Decryption is built from the encrypting cipher, the only holder of its random IV.
        assertArrayEquals(PLAIN, CipherUtil.doFinal(CipherUtil.createGcmDecryptCipherFromCipher(KEY, encrypt), sealed));
        // Flipping one bit of the first ciphertext byte must fail GCM's authentication.
        sealed[0] ^= 1;
        assertEquals(0, CipherUtil.doFinal(CipherUtil.createGcmDecryptCipherFromCipher(KEY, encrypt), sealed).length);
    }

    @Test
    public void aShortKeyOrIvGivesNoCipher() {
        // A 15-byte key is not a valid AES length; with a 16-byte key, an 11-byte IV is also
        // refused.
        assertNull(CipherUtil.createGcmEncryptCipher(new byte[15], new byte[12]));
        assertNull(CipherUtil.createGcmEncryptCipher(KEY, new byte[11]));
    }

    @Test
    public void cbcRoundTripAndWrongKey() {
        Cipher encrypt = CipherUtil.createCbcEncryptCipherRandomIv(KEY);
        byte[] sealed = CipherUtil.doFinal(encrypt, PLAIN);
        assertArrayEquals(PLAIN, CipherUtil.doFinal(CipherUtil.createCbcDecryptCipherFromCipher(KEY, encrypt), sealed));
        byte[] wrong = CipherUtil.doFinal(CipherUtil.createCbcDecryptCipherFromCipher(OTHER_KEY, encrypt), sealed);
        // Only inequality is asserted, so either garbled bytes or an error result passes.
        assertFalse(Arrays.equals(PLAIN, wrong));
    }

    @Test
    public void outputSizesMatchWhatDoFinalGives() {
        // Each size helper takes the plaintext and key and must predict doFinal's length exactly,
        // including whatever the mode adds.
        assertEquals(CipherUtil.doFinal(CipherUtil.createGcmEncryptCipherRandomIv(KEY), PLAIN).length,
                CipherUtil.getGcmOutputSize(PLAIN, KEY));
        assertEquals(CipherUtil.doFinal(CipherUtil.createCbcEncryptCipherRandomIv(KEY), PLAIN).length,
                CipherUtil.getCbcOutputSize(PLAIN, KEY));
    }

    @Test
    public void doFinalIntoFillsABufferOfTheOutputSize() {
        int size = CipherUtil.getGcmOutputSize(PLAIN, KEY);
        Cipher encrypt = CipherUtil.createGcmEncryptCipherRandomIv(KEY);
        byte[] sealed = new byte[size];
        assertEquals(size, CipherUtil.doFinalInto(encrypt, PLAIN, sealed));
        assertArrayEquals(PLAIN, CipherUtil.doFinal(CipherUtil.createGcmDecryptCipherFromCipher(KEY, encrypt), sealed));
        // A buffer one byte short of the predicted size gives -1 instead of a partial write.
        assertEquals(-1, CipherUtil.doFinalInto(CipherUtil.createGcmEncryptCipherRandomIv(KEY), PLAIN, new byte[size - 1]));
    }

    @Test
    public void doFinalRangeEncryptsAnOffsetRange() throws Exception {
        byte[] iv = new byte[CipherUtil.BLOCK_SIZE];
        // PLAIN sits at offset 2 of a 24-byte array, so only indexes 2 through 21 may be read.
        byte[] framed = new byte[PLAIN.length + 4];
        System.arraycopy(PLAIN, 0, framed, 2, PLAIN.length);
        // Three spare leading bytes test the output offset; the returned length marks where the
        // ciphertext ends.
        byte[] out = new byte[CipherUtil.getCbcOutputSize(PLAIN, KEY) + 3];
        int length = CipherUtil.doFinalRange(CipherUtil.createCbcEncryptCipher(KEY, iv), framed, 2, PLAIN.length, out, 3);
        byte[] sealed = Arrays.copyOfRange(out, 3, 3 + length);
        // The same iv array serves both directions, so a correct range round-trips.
        assertArrayEquals(PLAIN, CipherUtil.doFinal(CipherUtil.createCbcDecryptCipher(KEY, iv), sealed));
    }
}
