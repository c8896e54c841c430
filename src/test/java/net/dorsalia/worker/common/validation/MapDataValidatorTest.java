/*
 * Checks the MapData constraint on a map field through the standard Bean Validation validator.
 * Form declares one MapData per key. violations turns each ConstraintViolation into a "path:
 * message" string, and assertOne requires exactly one such string with the expected text. The
 * default locale is set to English before the validator is built, so the message texts match the
 * expected strings.
 */
package net.dorsalia.worker.common.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import net.dorsalia.worker.common.validation.constraints.MapData;
import net.dorsalia.worker.common.validation.constraints.MapData.ValueType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MapDataValidatorTest {

    static Validator validator;

    static class Form {
        @MapData(key = "code", notNull = true, notBlank = true, minLength = 2, maxLength = 4, regexp = "[A-Z]+")
        @MapData(key = "age", valueType = ValueType.INTEGER, minNumberValue = 0, maxNumberValue = 150)
        @MapData(key = "kind", inArray = {"a", "b"})
        @MapData(key = "total", script = "total > 10")
        Map<String, Object> data;

        /**
         * Takes alternating keys and values; an odd count fails at pairs[i + 1].
         */
        Form(Object... pairs) {
            data = new HashMap<>();
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
        }
    }

    @BeforeAll
    static void setUp() {
        Locale.setDefault(Locale.ENGLISH);
        validator = Validation.buildDefaultValidatorFactory().getValidator();
    }

    static Set<String> violations(Form form) {
        Set<ConstraintViolation<Form>> violations = validator.validate(form);
        // Collecting into a set drops duplicate strings, so assertOne counts distinct messages.
        return violations.stream().map(v -> v.getPropertyPath() + ": " + v.getMessage()).collect(Collectors.toSet());
    }

    static void assertOne(String expected, Object... pairs) {
        Set<String> actual = violations(new Form(pairs));
        assertEquals(1, actual.size(), actual::toString);
        assertEquals(expected, actual.iterator().next());
    }

    @Test
    void validMapPasses() {
        // Expected to pass even though code is padded with spaces, age is a numeric string and
        // kind differs in case from the allowed "b".
        assertTrue(violations(new Form("code", " AB ", "age", "42", "kind", "B", "total", 11)).isEmpty());
    }

    @Test
    void eachCheckReportsItsOwnMessageInOrder() {
        // Each later case supplies a valid code, so only the targeted key can fail; this empty map
        // shows that absent keys without notNull raise nothing.
        assertOne("data.code: must not be null");
        assertOne("data.code: must not be blank", "code", "  ");
        // Each input breaks one check while passing the earlier ones: "ABCDE" matches the pattern
        // but has length 5 > 4, "ab" has a valid length but fails the pattern, 151 is an integer
        // above 150, and total 10 fails total > 10.
        assertOne("data.code: length must be between 2 and 4", "code", "ABCDE");
        assertOne("data.code: must match \"[A-Z]+\"", "code", "ab");
        assertOne("data.age: must be an integer", "code", "AB", "age", "4.5");
        assertOne("data.age: must be between 0 and 150", "code", "AB", "age", "151");
        assertOne("data.kind: must be one of [a, b]", "code", "AB", "kind", "c");
        assertOne("data.total: does not satisfy the script check", "code", "AB", "total", 10);
    }
}
