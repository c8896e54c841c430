/*
 * Checks ChannelSessionManager over a real loopback connection and an embedded channel.
 * createSession during channel activation yields one session per channel, keyed by the channel's
 * long id and carrying the peer's host and port; repeated calls return the same session,
 * invalidate removes it from the manager, and removeSession reports whether anything was removed.
 * A second pipeline context of a channel that already has a session is refused. JUnit creates a
 * new test instance per method, so each test gets its own manager.
 */
package net.dorsalia.worker.common.support.netty.channel.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ChannelSessionManagerTest {

    final ChannelSessionManager manager = new ChannelSessionManager();

    @Test
    void oneSessionPerChannelWithThePeersAddress() throws Exception {
        // A single event loop thread serves both the server and the client.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            CompletableFuture<ChannelHandlerContext> accepted = new CompletableFuture<>();
            // Binding to port 0 takes any free port; the client connects to the server's actual
            // local address.
            Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInboundHandlerAdapter() {
                        @Override
                        public void channelActive(ChannelHandlerContext ctx) {
                            manager.createSession(ctx);
                            // The future completes only after createSession, so once get returns
                            // the session is already in the manager.
                            accepted.complete(ctx);
                        }
                    }).bind("127.0.0.1", 0).sync().channel();
            Channel client = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInboundHandlerAdapter()).connect(server.localAddress()).sync().channel();
            ChannelHandlerContext ctx = accepted.get(10, TimeUnit.SECONDS);

            ChannelSession session = manager.getSession(ctx);
            // On the server side the peer is the client, so the session's port equals the client's
            // local port.
            assertEquals("127.0.0.1", session.getHost());
            assertEquals(((InetSocketAddress) client.localAddress()).getPort(), session.getPort());
            assertEquals(ctx.channel().id().asLongText(), session.getId());
            // A second createSession with the same context returns the existing session.
            assertSame(session, manager.createSession(ctx));
            assertEquals(Collections.singleton(session.getId()), manager.getSessions().keySet());

            session.setAttribute("user", "ann");
            assertEquals("ann", session.getAttribute("user"));
            assertEquals(Collections.singleton("user"), session.getAttributeNames());
            session.removeAttribute("user");
            assertNull(session.getAttribute("user"));

            // After invalidate the manager no longer finds the session, and the next createSession
            // makes a new one.
            session.invalidate();
            assertNull(manager.getSession(ctx));
            assertNotSame(session, manager.createSession(ctx));
            // The first removal returns true and the second false, because nothing is left to
            // remove.
            assertTrue(manager.removeSession(ctx));
            assertFalse(manager.removeSession(ctx));
        } finally {
            // Zero quiet period and a one-second timeout keep shutdown short; sync waits for it to
            // finish.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).sync();
        }
    }

    @Test
    void anotherContextOfTheSameChannelIsRefused() {
        // Two handlers give the channel two distinct pipeline contexts.
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter(), new ChannelInboundHandlerAdapter());
        manager.createSession(channel.pipeline().firstContext());
        // The session was created through the first context, so creating one through the last
        // context of the same channel throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> manager.createSession(channel.pipeline().lastContext()));
    }
}
