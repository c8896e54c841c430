/*
 * Checks HttpRequestIdRecordInterceptor through MockMvc. An X-Request-Id header is placed in the
 * MDC under requestId while the handler runs and is gone afterwards, and with createIfNotExist a
 * missing header is replaced by a generated 32-character id. EchoController returns the MDC value,
 * so the response shows what the handler saw.
 */
package net.dorsalia.worker.common.support.springframework.web.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class HttpRequestIdRecordInterceptorTest {

    @RestController
    static class EchoController {
        @GetMapping("/id")
        String id() {
            // String.valueOf turns a missing entry into the text "null", which the test at the end
            // of the first case expects.
            return String.valueOf(MDC.get("requestId"));
        }
    }

    static String requestId(boolean createIfNotExist, MockHttpServletRequestBuilder request) throws Exception {
        HttpRequestIdRecordInterceptor interceptor = new HttpRequestIdRecordInterceptor();
        interceptor.setCreateIfNotExist(createIfNotExist);
        // Each call builds its own standalone MockMvc with only this controller and this
        // interceptor.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new EchoController()).addInterceptors(interceptor).build();
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    @Test
    void headerValueIsInTheMdcWhileTheHandlerRuns() throws Exception {
        assertEquals("req-1", requestId(false, get("/id").header("X-Request-Id", "req-1")));
        // MockMvc runs the handler on the test thread, so an empty MDC here shows the interceptor
        // removed the entry after the request.
        assertNull(MDC.get("requestId"));
        assertEquals("null", requestId(false, get("/id")));
    }

    @Test
    void missingHeaderGetsAnIdWhenCreateIfNotExist() throws Exception {
        String id = requestId(true, get("/id"));
        // The id is passed as the failure message so a wrong length shows the value.
        assertEquals(32, id.length(), id);
        assertNull(MDC.get("requestId"));
    }
}
