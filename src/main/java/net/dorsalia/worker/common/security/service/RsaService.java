/*
 * Wraps an RSA key pair: the public key encrypts data and verifies signatures, and the private key
 * decrypts data and signs it. Each byte method builds a fresh Cipher or Signature and wraps any
 * security error in JWorkerException. The string methods convert text as UTF-8, decode input with
 * the URL-safe Base64 decoder and encode output with the CommonConstants encoder.
 */
package net.dorsalia.worker.common.security.service;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.util.CommonConstants;

/**
 * A RSA Service
 */
public class RsaService {

    private static final String MD5RSA_ALGORITHM_NAME = "MD5withRSA";
    /**
     * PKCS#1 v1.5 padding limits one message to the key size in bytes minus 11, for example 245
     * bytes for a 2048-bit key; longer input makes doFinal throw, and that error is wrapped.
     */
    private static final String RSA_ALGORITHM_NAME = "RSA/ECB/PKCS1Padding";

    /**
     * Used only by decrypt and sign.
     */
    private final RSAPrivateKey rsaPrivateKey;
    /**
     * Used only by encrypt and verify.
     */
    private final RSAPublicKey rsaPublicKey;

    public RsaService(RSAPrivateKey rsaPrivateKey, RSAPublicKey rsaPublicKey) {
        this.rsaPrivateKey = rsaPrivateKey;
        this.rsaPublicKey = rsaPublicKey;
    }

    public byte[] encrypt(byte[] message) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, this.rsaPublicKey);
            return cipher.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public String encryptToString(String message) {
        return new String(CommonConstants.BASE64_URL_ENCODER.encode(this.encrypt(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }

    public byte[] decrypt(byte[] message) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM_NAME);
            cipher.init(Cipher.DECRYPT_MODE, this.rsaPrivateKey);
            return cipher.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public String decryptToString(String message) {
        // Expects URL-safe Base64; a malformed string throws IllegalArgumentException from the
        // decoder rather than JWorkerException.
        return new String(this.decrypt(Base64.getUrlDecoder().decode(message)), StandardCharsets.UTF_8);
    }

    /**
     * A mismatching signature returns false, while a signature that cannot be processed at all
     * throws JWorkerException.
     */
    public boolean verify(byte[] message, byte[] sign) {
        try {
            Signature signature = Signature.getInstance(MD5RSA_ALGORITHM_NAME);
            signature.initVerify(this.rsaPublicKey);
            signature.update(message);
            return signature.verify(sign);
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public boolean verify(String message, String sign) {
        // The message is checked as UTF-8 bytes, so it must be exactly the text that was passed to
        // sign(String).
        return this.verify(message.getBytes(StandardCharsets.UTF_8), Base64.getUrlDecoder().decode(sign));
    }

    public byte[] sign(byte[] message) {
        try {
            Signature signature = Signature.getInstance(MD5RSA_ALGORITHM_NAME);
            signature.initSign(this.rsaPrivateKey);
            signature.update(message);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public String sign(String message) {
        return new String(CommonConstants.BASE64_URL_ENCODER.encode(this.sign(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
}
