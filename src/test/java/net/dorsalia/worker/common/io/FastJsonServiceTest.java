/*
 * Checks FastJsonService against a FastJsonConfig. Writing uses the configured writer features
 * unless features are passed per call, parsing accepts strings and UTF-8 bytes, null input parses
 * to null, and a configured date format survives a write-then-read round trip of a list.
 */
package net.dorsalia.worker.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.support.config.FastJsonConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.dorsalia.worker.common.model.BaseModel;
import net.dorsalia.worker.common.model.NamedValue;

import org.junit.jupiter.api.Test;

class FastJsonServiceTest {

    @Test
    void writeWithConfiguredOrGivenFeaturesAndParse() {
        FastJsonConfig config = new FastJsonConfig();
        // WriteNulls is why the unset value field appears as null in the first assertion.
        config.setWriterFeatures(JSONWriter.Feature.WriteNulls);
        FastJsonService json = new FastJsonService(config);
        NamedValue<String, Integer> value = new NamedValue<>();
        value.setName("size");

        assertEquals("{\"name\":\"size\",\"value\":null}", json.toJSONString(value));
        // Passing PrettyFormat drops WriteNulls, so per-call features replace the configured ones
        // instead of adding to them: value is omitted and the output is tab-indented.
        assertEquals("{\n\t\"name\":\"size\"\n}", json.toJSONString(value, JSONWriter.Feature.PrettyFormat));

        assertEquals("size", json.parseObject("{\"name\":\"size\"}", NamedValue.class).getName());
        assertEquals(7, json.parseObject("{\"value\":7}".getBytes(StandardCharsets.UTF_8), NamedValue.class).getValue());
        assertEquals("b", json.parseArray("[{\"name\":\"a\"},{\"name\":\"b\"}]", NamedValue.class).get(1).getName());
        // The cast selects the String overload; both null checks expect null rather than an
        // exception.
        assertNull(json.parseObject((String) null, NamedValue.class));
        assertNull(json.parseArray(null, NamedValue.class));
    }

    @Test
    @SuppressWarnings("rawtypes")
    void parseArrayReadsBackTheConfiguredDateFormat() {
        FastJsonConfig config = new FastJsonConfig();
        // The format keeps whole seconds only; the calendar dates below have zero milliseconds, so
        // the dates read back compare equal.
        config.setDateFormat("MM/dd/yyyy HH:mm:ss");
        FastJsonService json = new FastJsonService(config);
        // GregorianCalendar months are zero-based.
        Date march5 = new GregorianCalendar(2026, 2, 5, 10, 20, 30).getTime();
        Date november12 = new GregorianCalendar(2026, 10, 12, 8, 0, 15).getTime();
        BaseModel<Long> first = new BaseModel<>();
        first.setSysCreateDate(march5);
        BaseModel<Long> second = new BaseModel<>();
        second.setSysCreateDate(november12);

        // parseArray is given the raw BaseModel class, hence the rawtypes suppression on the
        // method.
        List<BaseModel> read = json.parseArray(json.toJSONString(Arrays.asList(first, second)), BaseModel.class);

        assertEquals(march5, read.get(0).getSysCreateDate());
        assertEquals(november12, read.get(1).getSysCreateDate());
    }
}
