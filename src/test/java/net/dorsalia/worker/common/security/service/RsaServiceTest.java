/*
 * Generates a fresh 2048-bit RSA key pair per run and checks that RsaService decrypts its own
 * string ciphertext and that a signature verifies only for the exact text it was made from.
 */
package net.dorsalia.worker.common.security.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

class RsaServiceTest {

    @Test
    void encryptDecryptSignVerify() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Both keys come from the same pair; the casts hold for the RSA key pairs the JDK
        // generator returns.
        RsaService rsa = new RsaService((RSAPrivateKey) pair.getPrivate(), (RSAPublicKey) pair.getPublic());

        assertEquals("secret message", rsa.decryptToString(rsa.encryptToString("secret message")));
        String sign = rsa.sign("order 42");
        assertTrue(rsa.verify("order 42", sign));
        // Changing one character of the signed text makes verification fail.
        assertFalse(rsa.verify("order 43", sign));
    }
}
