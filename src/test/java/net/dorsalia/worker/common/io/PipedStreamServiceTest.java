/*
 * Checks both directions of PipedStreamService on a single-thread executor: the consumer runs on
 * the executor while the test thread holds the other end of the pipe. The text is 500 copies of a
 * six-character word, 3000 characters in all.
 */
package net.dorsalia.worker.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.io.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PipedStreamServiceTest {

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final PipedStreamService service = new PipedStreamService(executor);
    final String text = String.join("", Collections.nCopies(500, "piped "));

    @AfterEach
    void shutdown() {
        // shutdownNow interrupts a consumer still blocked on its pipe, so no task outlives the
        // test.
        executor.shutdownNow();
    }

    @Test
    void consumerWritesWhatTheCallerReads() throws IOException {
        InputStream in = service.asyncPipedOutputStream(out -> {
            // Closing the stream through try-with-resources ends the data; IoUtil.read on the test
            // thread reads until end of stream and only returns after this close.
            try (OutputStream o = out) {
                o.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The consumer can't throw checked exceptions, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        assertEquals(text, IoUtil.read(in, StandardCharsets.UTF_8));
    }

    @Test
    void callerWritesWhatTheConsumerReads() throws Exception {
        CompletableFuture<String> received = new CompletableFuture<>();
        // Closing out ends the consumer's read; because the consumer runs on the executor thread,
        // its result comes back through the future, and the ten-second wait bounds a hang.
        try (OutputStream out = service.asyncPipedInputStream(in -> received.complete(IoUtil.read(in, StandardCharsets.UTF_8)))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(text, received.get(10, TimeUnit.SECONDS));
    }
}
