package net.dorsalia.worker.common.io;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;
import net.dorsalia.worker.common.util.CommonConstants;

/**
 * Service to execute the stream in the corresponding thread pool.
 *
 */
@Slf4j
public class PipedStreamService {

    /**
     * Piped stream executor
     */
    private final Executor pipedStreamExecutor;

    /**
     * Constructor
     *
     * @param executor Piped stream executor
     */
    public PipedStreamService(@NonNull Executor executor) {
        this.pipedStreamExecutor = executor;
    }

    /**
     * Execute the first transfer of the flow in the internal thread pool
     *
     * @param outputStreamConsumer Processing output streams
     * @return Data Received Stream
     * @throws IOException io
     */
    public PipedInputStream asyncPipedOutputStream(Consumer<PipedOutputStream> outputStreamConsumer) throws IOException {
        // Default pipe buffer of 1024 bytes.
        return asyncPipedOutputStream(outputStreamConsumer, CommonConstants.PIPE_SIZE);
    }

    /**
     * Execute the first transfer of the flow in the internal thread pool
     *
     * @param outputStreamConsumer Processing output streams
     * @param pipeSize             pipe size
     * @return Data Received Stream
     * @throws IOException io
     */
    public PipedInputStream asyncPipedOutputStream(Consumer<PipedOutputStream> outputStreamConsumer, int pipeSize) throws IOException {
        // A pipeSize of zero or less makes PipedInputStream throw IllegalArgumentException. Once
        // the buffer is full, the writer blocks until the reader drains it.
        PipedInputStream pipedInputStream = new PipedInputStream(pipeSize);
        PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);

        // The consumer writes on an executor thread, because writing and reading a pipe on one
        // thread can deadlock once the buffer fills. The consumer must close the stream so the
        // returned reader reaches end of stream. Exceptions it throws go to the executor, not to
        // this caller.
        pipedStreamExecutor.execute(() -> {
            // Execute Custom Operations
            outputStreamConsumer.accept(pipedOutputStream);
        });

        return pipedInputStream;
    }

    /**
     * Execute a downstream flow in the internal thread pool
     *
     * @param pipedInputStreamConsumer Processing input streams
     * @return Streams to be received
     * @throws IOException io
     */
    public PipedOutputStream asyncPipedInputStream(Consumer<PipedInputStream> pipedInputStreamConsumer) throws IOException {
        return asyncPipedInputStream(pipedInputStreamConsumer, CommonConstants.PIPE_SIZE);
    }

    /**
     * Execute a downstream flow in the internal thread pool
     *
     * @param pipedInputStreamConsumer Processing input streams
     * @param pipeSize                 pipe size
     * @return Streams to be received
     * @throws IOException io
     */
    public PipedOutputStream asyncPipedInputStream(Consumer<PipedInputStream> pipedInputStreamConsumer, int pipeSize) throws IOException {
        PipedInputStream pipedInputStream = new PipedInputStream(pipeSize);
        PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);

        // The consumer reads on an executor thread while the caller writes to the returned stream.
        // The caller must close that stream, or the reader never sees end of stream.
        pipedStreamExecutor.execute(() -> {
            // Execute Custom Operations
            pipedInputStreamConsumer.accept(pipedInputStream);
        });

        return pipedOutputStream;
    }
}
