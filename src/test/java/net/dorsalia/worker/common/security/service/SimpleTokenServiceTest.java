/*
 * Checks SimpleTokenService built on the shared AES helper: a token decodes to the value it
 * carried, while an expired token or one made with another secret makes decode throw
 * ValidateException, unless a fallback function is passed, whose result is then returned.
 */
package net.dorsalia.worker.common.security.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.hutool.core.exceptions.ValidateException;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class SimpleTokenServiceTest {

    final AesService aes = AesServiceTest.aes("a secret", "an iv");
    final SimpleTokenService tokens = new SimpleTokenService(aes, "jwt secret");

    @Test
    void encodeThenDecode() {
        assertEquals("user-1", tokens.decode(tokens.encode("user-1", Duration.ofMinutes(1))));
    }

    @Test
    void expiredOrForeignTokenIsRefused() {
        // A negative duration gives a token that is already past its expiry.
        String expired = tokens.encode("user-1", Duration.ofSeconds(-5));
        String foreign = new SimpleTokenService(aes, "other secret").encode("user-1", Duration.ofMinutes(1));
        assertThrows(ValidateException.class, () -> tokens.decode(expired));
        assertThrows(ValidateException.class, () -> tokens.decode(foreign));
        assertEquals("refused", tokens.decode(foreign, e -> "refused"));
    }
}
