package net.dorsalia.worker.common.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.SneakyThrows;

/**
 * <p>JacksonService class.</p>
 *
 */
public class JacksonService {

    /**
     * <p>The Jackson ObjectMapper.</p>
     */
    private final ObjectMapper objectMapper;

    /**
     * <p>Constructor for JacksonService.</p>
     *
     * @param objectMapper a {@link com.fasterxml.jackson.databind.ObjectMapper} object
     */
    public JacksonService(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * <p>writeValueAsString.</p>
     *
     * @param obj a {@link java.lang.Object} object
     * @return a {@link java.lang.String} object
     */
    @SneakyThrows
    public String writeValueAsString(Object obj) {
        // @SneakyThrows rethrows Jackson's checked exceptions undeclared, so callers get them
        // without a throws clause.
        return objectMapper.writeValueAsString(obj);
    }

    /**
     * <p>readValue.</p>
     *
     * @param text a {@link java.lang.String} object
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a T object
     */
    @SneakyThrows
    public <T> T readValue(String text, Class<T> clz) {
        // Null input returns null. Empty or malformed text still reaches the mapper, which throws.
        if (text == null) {
            return null;
        }
        return objectMapper.readValue(text, clz);
    }

    /**
     * <p>readValue.</p>
     *
     * @param bytes an array of {@link byte} objects
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a T object
     */
    @SneakyThrows
    public <T> T readValue(byte[] bytes, Class<T> clz) {
        if (bytes == null) {
            return null;
        }
        return objectMapper.readValue(bytes, clz);
    }

    /**
     * <p>readerForList.</p>
     *
     * @param text a {@link java.lang.String} object
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a {@link java.util.List} object
     */
    @SneakyThrows
    public <T> List<T> readerForList(String text, Class<T> clz) {
        if (text == null) {
            return null;
        }
        // A new list reader is built on every call. The result is a List whose elements are bound
        // to clz.
        return objectMapper
                .readerForListOf(clz)
                .readValue(text);
    }
}
