package crypto;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import utils.HexUtil;
import utils.Logger;
import utils.SecureRandomUtil;

/**
 * 加密相关类
 * */
public class CipherUtil {

    public static final String TAG = "CipherUtil";
    public static final String GCM_TRANSFORMATION = "AES/GCM/NoPadding";
    public static final String CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String ALGORITHM = "AES";
    /**
     * Minimum key length that createCipher accepts. Longer keys pass this check and reach
     * SecretKeySpec unchanged.
     */
    public static final int KEY_SIZE = 16;
    public static final String EMPTY = "";
    /**
     * createCipher checks this minimum IV length for both GCM and CBC, while the CBC IVs built
     * here use BLOCK_SIZE.
     */
    public static final int GCM_IV_SIZE = 12;
    public static final int BLOCK_SIZE = 16;

    /**
     * 获取CBC加密长度
     *
     * @param content 待加密内容
     * @param key     加密密钥
     * @return 加密后长度
     */
    public static int getCbcOutputSize(byte[] content, byte[] key) {
        // The random IV only serves to get an initialised cipher, and the size depends on content
        // length alone. With PKCS5 padding, 20 bytes give 32, and 16 bytes also give 32 because a
        // full padding block is added.
        return getCbcOutputSizeWithIv(content, key, SecureRandomUtil.generateSecureRandom(BLOCK_SIZE));
    }

    /**
     * 获取加密后长度
     *
     * @param cipher  对应cipher
     * @param content 待加密内容
     * @return 加密后长度
     */
    public static int getOutputSize(Cipher cipher, byte[] content) {
        if (cipher == null || content == null) {
            // This is also reached when createCipher failed and passed null on, so -1 covers both
            // missing input and no usable cipher.
            return -1;
        }
        return cipher.getOutputSize(content.length);
    }

    /**
     * 创建CBC算法的Cipher
     *
     * @param key  密钥
     * @param iv   IV数据
     * @param mode 模式为加密或解密
     * @return 创建的Cipher
     */
    public static Cipher createCbcCipher(byte[] key, byte[] iv, int mode) {
        return createCipher(key, iv, mode, CBC_TRANSFORMATION);
    }

    public static Cipher createCipher(byte[] key, byte[] iv, int mode, String transformation) {
        // Every failed check or GeneralSecurityException yields null instead of throwing, so
        // callers must check for null. A key of other than 16, 24 or 32 bytes, or a CBC IV that is
        // not 16 bytes, passes this check but fails in init below and also returns null.
        if (key == null || key.length < KEY_SIZE || iv == null || iv.length < GCM_IV_SIZE
                || !CipherCompat.isSupported()) {
            Logger.error(TAG, "gcm encrypt param is not right");
            return null;
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(transformation);
            // Only the exact GCM transformation string takes its spec from CipherCompat. Every
            // other transformation gets a plain IvParameterSpec.
            AlgorithmParameterSpec algorithmParameterSpec = GCM_TRANSFORMATION.equals(transformation)
                    ? CipherCompat.getGcmParameterSpec(iv) : new IvParameterSpec(iv);
            cipher.init(mode, secretKeySpec, algorithmParameterSpec);
            return cipher;
        } catch (GeneralSecurityException e) {
            Logger.error(TAG, "GCM encrypt data error" + e.getMessage());
            return null;
        }
    }

    /**
     * 创建GCM算法的Cipher
     *
     * @param key  密钥
     * @param iv   IV数据
     * @param mode 模式为加密或解密
     * @return 创建的Cipher
     */
    public static Cipher createGcmCipher(byte[] key, byte[] iv, int mode) {
        return createCipher(key, iv, mode, GCM_TRANSFORMATION);
    }

    /**
     * 获取CBC解密Cipher
     *
     * @param key 密钥
     * @param iv  IV数据
     * @return 获取到的Cipher
     */
    public static Cipher createCbcDecryptCipher(byte[] key, byte[] iv) {
        return createCbcCipher(key, iv, Cipher.DECRYPT_MODE);
    }

    /**
     * 获取CBC解密Cipher
     *
     * @param key    密钥
     * @param cipher 包含IV数据的Cipher
     * @return 获取到的Cipher
     */
    public static Cipher createCbcDecryptCipherFromCipher(byte[] key, Cipher cipher) {
        // cipher must not be null. Decryption needs the IV the encrypting cipher used, read back
        // through getIV.
        return createCbcDecryptCipher(key, cipher.getIV());
    }

    /**
     * 获取随机IV的CBC加密Cipher
     *
     * @param key 密钥
     * @return 获取加密Cipher
     */
    public static Cipher createCbcEncryptCipherRandomIv(byte[] key) {
        // The IV is not returned, so read it with getIV on the result to build the matching
        // decrypt cipher.
        return createCbcEncryptCipher(key, SecureRandomUtil.generateSecureRandom(BLOCK_SIZE));
    }

    /**
     * 获取CBC加密Cipher
     *
     * @param key 密钥
     * @param iv  IV数据
     * @return 获取加密Cipher
     */
    public static Cipher createCbcEncryptCipher(byte[] key, byte[] iv) {
        return createCbcCipher(key, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * CBC方式获取加密数据输出大小
     *
     * @param content 待加密数据
     * @param key     密钥
     * @param iv      IV数据
     * @return 加密大小
     */
    public static int getCbcOutputSizeWithIv(byte[] content, byte[] key, byte[] iv) {
        Cipher cipher = createCbcEncryptCipher(key, iv);
        return getOutputSize(cipher, content);
    }

    /**
     * 获取GCM解密Cipher
     *
     * @param key    密钥
     * @param cipher 包含IV数据的Cipher
     * @return 获取到的Cipher
     */
    public static Cipher createGcmDecryptCipherFromCipher(byte[] key, Cipher cipher) {
        return createGcmDecryptCipher(key, cipher.getIV());
    }

    /**
     * 获取GCM解密Cipher
     *
     * @param key 密钥
     * @param iv  IV数据
     * @return 获取到的Cipher
     */
    public static Cipher createGcmDecryptCipher(byte[] key, byte[] iv) {
        return createGcmCipher(key, iv, Cipher.DECRYPT_MODE);
    }

    /**
     * 获取GCM加密Cipher
     *
     * @param key 密钥
     * @param iv  IV数据
     * @return 获取到的Cipher
     */
    public static Cipher createGcmEncryptCipher(byte[] key, byte[] iv) {
        return createGcmCipher(key, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * 获取GCM加密Cipher时同时获取一条随机IV数据
     *
     * @param key 密钥
     * @return 获取到的Cipher
     */
    public static Cipher createGcmEncryptCipherRandomIv(byte[] key) {
        // GCM needs a fresh IV for each encryption under the same key, so each call draws a new
        // 12-byte one.
        byte[] iv = SecureRandomUtil.generateSecureRandom(GCM_IV_SIZE);
        Logger.debug(TAG, "getEncryptCipher: iv is : " + HexUtil.toHexString(iv));

        return createGcmEncryptCipher(key, iv);
    }

    /**
     * 获取GCM加密数据时需要的数据大小
     *
     * @param content 明文
     * @param key     密钥
     * @return 需要的空间
     */
    public static int getGcmOutputSize(byte[] content, byte[] key) {
        // As in getCbcOutputSize, the random IV is only needed to initialise the cipher.
        return getGcmOutputSizeWithIv(content, key, SecureRandomUtil.generateSecureRandom(GCM_IV_SIZE));
    }

    /**
     * 获取GCM加密数据时需要的数据大小
     *
     * @param content 明文
     * @param key     密钥
     * @param iv      IV数据
     * @return 需要的空间
     */
    public static int getGcmOutputSizeWithIv(byte[] content, byte[] key, byte[] iv) {
        Cipher cipher = createGcmEncryptCipher(key, iv);
        return getOutputSize(cipher, content);
    }

    /**
     * 指定输出内容直接进行加密或者解密操作
     *
     * @param cipher     使用的加密对象
     * @param content    需要加密或者解密的内容
     * @param result     结果存储位置
     * @return 结果大小，失败返回-1
     */
    public static int doFinalInto(Cipher cipher, byte[] content, byte[] result) {
        if (cipher == null || content == null) {
            Logger.error(TAG, "getEncryptCOntent: cipher is null or content is null");
            return -1;
        }

        try {
            // Returns the number of bytes written. result needs room for getOutputSize bytes
            // from offset 0, otherwise ShortBufferException gives -1. A failed GCM tag check
            // raises AEADBadTagException, which is a BadPaddingException, and lands in the first
            // branch.
            return cipher.doFinal(content, 0, content.length, result);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "getContent: BadPaddingException");
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "getContent: IllegalBlockSizeException");
        } catch (ShortBufferException e) {
            Logger.error(TAG, "getContent: ShortBufferException");
        }
        return -1;
    }

    /**
     * 指定输出内容直接进行加密或者解密操作
     *
     * @param cipher      使用的加密对象
     * @param content     需要加密或者解密的内容
     * @param inputOffset 操作数据偏移
     * @param inputLen    内容长度
     * @param result      结果存储位置
     * @param outputOffset 结果偏移
     * @return 结果大小，失败返回-1
     * @throws ShortBufferException ShortBufferException exception
     * @throws BadPaddingException  Bad padding exception
     * @throws IllegalBlockSizeException Illegal block size exception
     */
    public static int doFinalRange(Cipher cipher, byte[] content, int inputOffset, int inputLen,
                                   byte[] result, int outputOffset)
            throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        if (cipher == null || content == null) {
            Logger.error(TAG, "getEncryptCOntent: cipher is null or content is null");
            return -1;
        }
        // Unlike doFinalInto, cipher exceptions reach the caller here, and -1 only signals a null
        // cipher or content.
        return cipher.doFinal(content, inputOffset, inputLen, result, outputOffset);
    }

    /**
     * 获取加密或者解密后的内容
     *
     * @param cipher  使用的加密对象
     * @param content 需要加密或者解密的内容
     * @return 加密或解密的目标输出，失败为空数据
     */
    public static byte[] doFinal(Cipher cipher, byte[] content) {
        if (cipher == null || content == null) {
            Logger.error(TAG, "getEncryptCOntent: cipher is null or content is null");
            return new byte[0];
        }

        try {
            // An empty array marks null input or failure, but decrypting an empty plaintext also
            // yields an empty array, so length alone does not tell them apart.
            return cipher.doFinal(content, 0, content.length);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "getContent: BadPaddingException");
        } catch (IllegalBlockSizeException e) {
            Logger.error(TAG, "getContent: IllegalBlockSizeException");
        }
        return new byte[0];
    }
}
