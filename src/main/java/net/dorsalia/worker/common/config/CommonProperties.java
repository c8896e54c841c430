/*
 * Mutable holder for security settings: a Security group holding an Aes group and a JWT secret,
 * all exposed through getters and setters so a property binder can fill them in. Nested objects
 * start as fresh instances, so a chain like getSecurity().getAes() returns non-null unless a
 * setter replaced an object with null.
 */
package net.dorsalia.worker.common.config;

import org.springframework.boot.context.properties.NestedConfigurationProperty;

public class CommonProperties {
    /**
     * 安全组件配置
     */
    private Security security = new Security();

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(final Security security) {
        this.security = security;
    }

    /**
     * jwtSecret starts as null, and nothing here checks that it was set before it is read.
     */
    public static class Security {
        /**
         * Aes配置
         */
        @NestedConfigurationProperty
        private Aes aes = new Aes();
        /**
         * jwt密钥
         */
        private String jwtSecret;

        public Aes getAes() {
            return aes;
        }

        public String getJwtSecret() {
            return jwtSecret;
        }

        public void setAes(final Aes aes) {
            this.aes = aes;
        }

        public void setJwtSecret(final String jwtSecret) {
            this.jwtSecret = jwtSecret;
        }
    }

    /**
     * Only cipherName and secretLength have defaults; secret and iv stay null until set, and no
     * check ties secretLength to the real length of the secret.
     */
    public static class Aes {
        /**
         * 加密算法，模式，填充方式
         */
        private String cipherName = "AES/CBC/PKCS5Padding";
        /**
         * 密钥
         */
        private String secret;
        /**
         * 密钥长度
         */
        private int secretLength = 32;
        /**
         * 向量
         */
        private String iv;

        public String getCipherName() {
            return cipherName;
        }

        public String getSecret() {
            return secret;
        }

        public int getSecretLength() {
            return secretLength;
        }

        public String getIv() {
            return iv;
        }

        public void setCipherName(final String cipherName) {
            this.cipherName = cipherName;
        }

        public void setSecret(final String secret) {
            this.secret = secret;
        }

        public void setSecretLength(final int secretLength) {
            this.secretLength = secretLength;
        }

        public void setIv(final String iv) {
            this.iv = iv;
        }
    }
}
