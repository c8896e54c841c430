package net.dorsalia.worker.common.io;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.TypeReference;
import com.alibaba.fastjson2.support.config.FastJsonConfig;

import java.util.List;

/**
 * JSON service for FastJson
 *
 */
public class FastJsonService {

    /**
     * <p>The FastJson config.</p>
     */
    private final FastJsonConfig fastJsonConfig;

    /**
     * <p>Constructor for FastJsonService.</p>
     *
     * @param fastJsonConfig a {@link com.alibaba.fastjson2.support.config.FastJsonConfig} object
     */
    public FastJsonService(FastJsonConfig fastJsonConfig) {
        this.fastJsonConfig = fastJsonConfig;
    }

    /**
     * <p>toJSONString.</p>
     *
     * @param obj a {@link java.lang.Object} object
     * @param features a {@link com.alibaba.fastjson2.JSONWriter.Feature} object
     * @return a {@link java.lang.String} object
     */
    public String toJSONString(Object obj, JSONWriter.Feature... features) {
        // A null or empty features array falls back to the configured writer features. Passing any
        // feature replaces the configured set rather than adding to it.
        return JSON.toJSONString(obj,
                fastJsonConfig.getDateFormat(),
                fastJsonConfig.getWriterFilters(),
                features == null || features.length == 0 ? fastJsonConfig.getWriterFeatures() : features);
    }

    /**
     * <p>parseObject.</p>
     *
     * @param text a {@link java.lang.String} object
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a T object
     */
    public <T> T parseObject(String text, Class<T> clz) {
        // Null input returns null without reaching the parser. An empty string is still handed to
        // FastJson.
        if (text == null) {
            return null;
        }
        return JSON.parseObject(
                text,
                clz,
                fastJsonConfig.getDateFormat(),
                fastJsonConfig.getReaderFilters(),
                fastJsonConfig.getReaderFeatures());
    }

    /**
     * <p>parseObject.</p>
     *
     * @param bytes an array of {@link byte} objects
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a T object
     */
    public <T> T parseObject(byte[] bytes, Class<T> clz) {
        if (bytes == null) {
            return null;
        }
        return JSON.parseObject(
                bytes,
                clz,
                fastJsonConfig.getDateFormat(),
                fastJsonConfig.getReaderFilters(),
                fastJsonConfig.getReaderFeatures());
    }

    /**
     * <p>parseArray.</p>
     *
     * @param text a {@link java.lang.String} object
     * @param clz a {@link java.lang.Class} object
     * @param <T> a T object
     * @return a {@link java.util.List} object
     */
    public <T> List<T> parseArray(String text, Class<T> clz) {
        if (text == null) {
            return null;
        }
        return JSON.parseObject(
                text,
                TypeReference.collectionType(List.class, clz),
                fastJsonConfig.getDateFormat(),
                fastJsonConfig.getReaderFilters(),
                fastJsonConfig.getReaderFeatures());
    }

}
