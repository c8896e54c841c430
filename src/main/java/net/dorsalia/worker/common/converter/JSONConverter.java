package net.dorsalia.worker.common.converter;

import com.alibaba.fastjson.JSON;

/**
 * jsonConverter
 */
@FunctionalInterface
public interface JSONConverter<T> {

    /**
     * convert json to instance.
     *
     * @param json valueJSON
     * @return converter result.
     */
    T convert(JSON json);
}
