/*
 * Checks that JacksonService, built on a plain ObjectMapper, writes a NamedValue and reads it back
 * from a string, from UTF-8 bytes and from a JSON array, and that each read method returns null
 * for null input instead of throwing.
 */
package net.dorsalia.worker.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import net.dorsalia.worker.common.model.NamedValue;

import org.junit.jupiter.api.Test;

class JacksonServiceTest {

    final JacksonService json = new JacksonService(new ObjectMapper());

    @Test
    void writeAndRead() {
        NamedValue<String, Integer> value = new NamedValue<>();
        value.setName("size");
        value.setValue(3);
        String text = json.writeValueAsString(value);
        assertEquals("{\"name\":\"size\",\"value\":3}", text);
        assertEquals(3, json.readValue(text, NamedValue.class).getValue());
        assertEquals("size", json.readValue(text.getBytes(StandardCharsets.UTF_8), NamedValue.class).getName());
        // The empty object reads as a NamedValue with null fields, so only the element at index 1
        // carries the value.
        assertEquals(3, json.readerForList("[{},{\"value\":3}]", NamedValue.class).get(1).getValue());
        // The casts select the String and byte[] overloads.
        assertNull(json.readValue((String) null, NamedValue.class));
        assertNull(json.readValue((byte[]) null, NamedValue.class));
        assertNull(json.readerForList(null, NamedValue.class));
    }
}
