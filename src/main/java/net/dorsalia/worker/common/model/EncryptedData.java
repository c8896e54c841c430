package net.dorsalia.worker.common.model;

/**
 * Data interface for encryption/decryption
 *
 */
public interface EncryptedData<T> {

    /**
     * Gets the raw data object
     *
     * @return The raw data object
     */
    public T getRaw();

    /**
     * Gets the encryption data object
     *
     * @return The encryption data object
     */
    public T getEncrypted();

}
