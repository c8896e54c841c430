/*
 * Exercises AesService round trips. Output in the standard and URL-safe Base64 alphabets both
 * decrypt with decryptString, byte input decrypts to its text, and a per-call secret and IV
 * produce ciphertext the configured pair can't decrypt. The static aes helper builds a service
 * from CommonProperties.Aes and is also used by the token test.
 */
package net.dorsalia.worker.common.security.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.config.CommonProperties;

import org.junit.jupiter.api.Test;

class AesServiceTest {

    static AesService aes(String secret, String iv) {
        CommonProperties.Aes properties = new CommonProperties().getSecurity().getAes();
        properties.setSecret(secret);
        properties.setIv(iv);
        return new AesService(properties);
    }

    final AesService aes = aes("a secret", "an iv");

    @Test
    void encryptThenDecryptInStandardAndUrlSafeForm() {
        // The standard output must contain + or / for the test to show that the two alphabets
        // differ; changing this text, the secret or the IV can change that.
        String text = "???~~~ text that encodes to + and / ~~~???";
        String standard = aes.encrypt(text);
        String urlSafe = aes.encryptUrlSafe(text);
        assertTrue(standard.contains("+") || standard.contains("/"), standard);
        // Only letters, digits, _ and -, so no + or / and no = padding.
        assertTrue(urlSafe.matches("[A-Za-z0-9_-]+"), urlSafe);
        assertEquals(text, aes.decryptString(standard));
        assertEquals(text, aes.decryptString(urlSafe));
    }

    @Test
    void encryptThenDecryptBytes() {
        byte[] message = "raw bytes".getBytes(StandardCharsets.UTF_8);
        assertEquals("raw bytes", aes.decryptString(aes.encrypt(message)));
    }

    @Test
    void perCallSecretAndIv() {
        byte[] secret = "another secret".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "another iv".getBytes(StandardCharsets.UTF_8);
        String encrypted = aes.encrypt("text", secret, iv);
        assertNotEquals(aes.encrypt("text"), encrypted);
        assertEquals("text", aes.decryptString(encrypted, secret, iv));
        // With the configured pair, decrypting ciphertext made with another pair is expected to
        // throw JWorkerException rather than return wrong text.
        assertThrows(JWorkerException.class, () -> aes.decryptString(encrypted));
    }

    @Test
    void blankSecretIsRefused() {
        // A blank secret is refused when the service is built, with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> aes(" ", "iv"));
    }
}
