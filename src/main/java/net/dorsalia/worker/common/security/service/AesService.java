/*
 * Encrypts and decrypts with AES, using either the key and optional IV from configuration or ones
 * passed per call, and returns raw bytes or Base64 text. The constructor fixes the key length at
 * 16 or 32 bytes. Before a Cipher is built, every key is cut or zero-padded to that length and
 * every IV to 16 bytes. A null IV makes the cipher start from the key alone. Every cipher error
 * surfaces as JWorkerException.
 */
package net.dorsalia.worker.common.security.service;

import cn.hutool.core.codec.Base64Decoder;
import cn.hutool.core.util.StrUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.config.CommonProperties;
import net.dorsalia.worker.common.util.CommonConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesService {

    private static final Logger log = LoggerFactory.getLogger(AesService.class);

    private static final String AES_ALGORITHM = "AES";

    private static final String AES_ALGORITHM_NAME = "AES/CBC/PKCS5Padding";

    /**
     * 32 bytes is an AES-256 key; this value is also the threshold in getSecretLength.
     */
    private static final int AES_KEY_LENGTH = 32;

    /**
     * The AES block size, which CBC needs as its IV length; also the short key length chosen by
     * getSecretLength.
     */
    private static final int IV_KEY_LENGTH = 16;

    private final transient byte[] aesSecret;

    /**
     * Either 16 or 32, fixed once here and applied both to the configured key and to every
     * per-call key.
     */
    private final int aesSecretLength;

    private final transient byte[] aesIv;

    private final transient String cipherName;

    public AesService(CommonProperties.Aes aes) {
        if (StrUtil.isBlank(aes.getSecret())) {
            throw new IllegalArgumentException("AES secret should not be blank.");
        }
        byte[] secret = StrUtil.bytes(aes.getSecret(), StandardCharsets.UTF_8);
        // This only warns: buildKey does the cutting, and to the configured length rather than to
        // 32, so a 40-byte secret with secretLength 20 ends up as 16 bytes.
        if (secret.length > AES_KEY_LENGTH) {
            log.warn("AES key length {} exceeds {}, will be truncated", secret.length, AES_KEY_LENGTH);
        }
        this.aesSecretLength = getSecretLength(aes.getSecretLength());
        this.aesSecret = buildKey(secret, this.aesSecretLength);
        byte[] iv = StrUtil.bytes(aes.getIv(), StandardCharsets.UTF_8);
        // When the IV bytes come back null, aesIv stays null and every cipher using it is
        // initialised without a parameter spec.
        this.aesIv = iv == null ? null : buildKey(iv, IV_KEY_LENGTH);
        // Only the transformation is configurable; the key spec is always built with plain AES.
        this.cipherName = StrUtil.blankToDefault(aes.getCipherName(), AES_ALGORITHM_NAME);
    }

    public byte[] encrypt(byte[] msg) {
        return this.encrypt(msg, aesSecret, aesIv);
    }

    /**
     * Callers may pass a key and IV of any length, because both are resized here first.
     */
    public byte[] encrypt(byte[] msg, byte[] secret, byte[] iv) {
        secret = buildKey(secret, this.aesSecretLength);
        iv = buildIv(iv);

        SecretKey key = new SecretKeySpec(secret, AES_ALGORITHM);
        try {
            // A new Cipher is created on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance(cipherName);
            AlgorithmParameterSpec spec = getAlgorithmParameterSpec(iv);
            if (spec == null) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            }
            return cipher.doFinal(msg);
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public String encrypt(String msg) {
        // Encrypts the UTF-8 bytes with the configured key and IV, then encodes the result with
        // the standard Base64 alphabet.
        return new String(Base64.getEncoder().encode(encrypt(msg.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }

    public String encryptUrlSafe(String msg) {
        // Same as encrypt(String) but encodes with the encoder from CommonConstants;
        // SimpleTokenService sends its tokens through this method.
        return new String(CommonConstants.BASE64_URL_ENCODER.encode(encrypt(msg.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }

    public String encrypt(String msg, byte[] secret, byte[] iv) {
        // Resizing here and again inside encrypt gives the same bytes, since buildKey returns an
        // array that already has the target length unchanged.
        return new String(Base64.getEncoder().encode(this.encrypt(msg.getBytes(StandardCharsets.UTF_8), buildKey(secret, this.aesSecretLength), buildIv(iv))), StandardCharsets.UTF_8);
    }

    /**
     * Mirrors encrypt: the key and IV, after the same resizing, must match those used to encrypt,
     * or the call fails with JWorkerException or yields different bytes.
     */
    public byte[] decrypt(byte[] msg, byte[] secret, byte[] iv) {
        secret = buildKey(secret, this.aesSecretLength);
        iv = buildIv(iv);

        SecretKey key = new SecretKeySpec(secret, AES_ALGORITHM);
        try {
            Cipher cipher = Cipher.getInstance(cipherName);
            AlgorithmParameterSpec spec = getAlgorithmParameterSpec(iv);
            if (spec == null) {
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, spec);
            }
            return cipher.doFinal(msg);
        } catch (GeneralSecurityException e) {
            throw new JWorkerException(e);
        }
    }

    public byte[] decrypt(byte[] msg) {
        return this.decrypt(msg, aesSecret, aesIv);
    }

    /**
     * Decrypts with the configured key and IV and reads the plaintext as UTF-8.
     */
    public String decryptString(byte[] msg) {
        return new String(decrypt(msg), StandardCharsets.UTF_8);
    }

    public String decryptString(String msg, byte[] secret, byte[] iv) {
        // accepts both standard and URL-safe Base64 input
        return new String(decrypt(Base64Decoder.decode(msg), buildKey(secret, this.aesSecretLength), buildIv(iv)), StandardCharsets.UTF_8);
    }

    public String decryptString(String msg) {
        // accepts both standard and URL-safe Base64 input
        return this.decryptString(Base64Decoder.decode(msg));
    }

    private AlgorithmParameterSpec getAlgorithmParameterSpec(byte[] iv) {
        return iv == null ? null : new IvParameterSpec(iv);
    }

    private static int getSecretLength(int length) {
        // Any configured length under 32 gives 16 and anything else gives 32; for example, 24
        // gives 16, while 32 or 64 gives 32.
        return length < AES_KEY_LENGTH ? IV_KEY_LENGTH : AES_KEY_LENGTH;
    }

    private static byte[] buildIv(byte[] iv) {
        return iv == null ? null : buildKey(iv, IV_KEY_LENGTH);
    }

    /**
     * Returns the same array when the length already matches, otherwise a new copy cut or padded
     * with zero bytes; a 10-byte secret becomes 16 bytes ending in six zeros. The argument array
     * itself is not modified.
     */
    private static byte[] buildKey(byte[] secret, int newLength) {
        if (secret.length == newLength) {
            return secret;
        }
        return Arrays.copyOf(secret, newLength);
    }
}
