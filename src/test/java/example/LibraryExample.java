/*
 * Runs the library's two halves in sequence and prints each outcome. A CompletableTask is doubled
 * through continueWith and the result is printed by a success listener. Then a GCM round trip
 * prints the plaintext length, the sealed length and the decrypted text. The task half prints only
 * once the main looper is drained.
 */
package example;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import app.task.CompletableTask;
import crypto.CipherUtil;
import taskapi.Continuation;
import taskapi.OnSuccessListener;
import taskapi.Task;

import static org.robolectric.Shadows.shadowOf;

/**
 * An app's use of the library, run under Robolectric by the README's example command (it is not
 * part of the test suite): a task completed, chained and listened to, and bytes encrypted and
 * decrypted with AES-GCM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() {
        CompletableTask<Integer> task = new CompletableTask<>();
        task.continueWith(new Continuation<Integer, String>() {
            @Override
            public String then(Task<Integer> source) {
                // With 21 set below, this yields "chained task computed 42".
                return "chained task computed " + (source.getResult() * 2);
            }
        }).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String value) {
                System.out.println(value);
            }
        });
        // Setting the result only queues the continuation; the idle() that follows runs it and the
        // listener, so this line prints before the crypto part.
        task.setResult(21);
        shadowOf(Looper.getMainLooper()).idle();

        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "hello, library".getBytes(StandardCharsets.UTF_8);
        Cipher encrypt = CipherUtil.createGcmEncryptCipherRandomIv(key);
        // sealed is longer than plain by the authentication tag GCM appends, so the two printed
        // sizes differ.
        byte[] sealed = CipherUtil.doFinal(encrypt, plain);
        // Decryption needs the random IV that only the encrypting cipher holds, hence the
        // cipher-based factory.
        byte[] opened = CipherUtil.doFinal(CipherUtil.createGcmDecryptCipherFromCipher(key, encrypt), sealed);
        System.out.println("encrypted " + plain.length + " bytes into " + sealed.length + ", decrypted: "
                + new String(opened, StandardCharsets.UTF_8));
    }
}
