package net.dorsalia.worker.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.support.config.FastJsonConfig;

import java.nio.charset.StandardCharsets;

import net.dorsalia.worker.common.model.NamedValue;

import org.junit.jupiter.api.Test;

class FastJsonServiceTest {

    @Test
    void writeWithConfiguredOrGivenFeaturesAndParse() {
        FastJsonConfig config = new FastJsonConfig();
        config.setWriterFeatures(JSONWriter.Feature.WriteNulls);
        FastJsonService json = new FastJsonService(config);
        NamedValue<String, Integer> value = new NamedValue<>();
        value.setName("size");

        assertEquals("{\"name\":\"size\",\"value\":null}", json.toJSONString(value));
        assertEquals("{\n\t\"name\":\"size\"\n}", json.toJSONString(value, JSONWriter.Feature.PrettyFormat));

        assertEquals("size", json.parseObject("{\"name\":\"size\"}", NamedValue.class).getName());
        assertEquals(7, json.parseObject("{\"value\":7}".getBytes(StandardCharsets.UTF_8), NamedValue.class).getValue());
        assertEquals("b", json.parseArray("[{\"name\":\"a\"},{\"name\":\"b\"}]", NamedValue.class).get(1).getName());
        assertNull(json.parseObject((String) null, NamedValue.class));
        assertNull(json.parseArray(null, NamedValue.class));
    }
}
