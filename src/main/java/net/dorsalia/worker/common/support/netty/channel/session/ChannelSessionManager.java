/*
 * Keeps one ChannelSession per Netty channel, keyed by the long text of the channel id, in a map
 * that defaults to a ConcurrentHashMap with initial capacity 128. createSession returns and
 * touches the stored session for the same context, or builds and stores a new one. getSession
 * looks up and touches, and removeSession deletes by the same key. Each session holds this
 * manager, so its invalidate ends in removeSession.
 */
package net.dorsalia.worker.common.support.netty.channel.session;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.NetUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.dorsalia.worker.common.model.session.SessionManager;

/**
 * 基于Netty Channel实现的 会话管理器
 *
 */
public class ChannelSessionManager implements SessionManager<ChannelHandlerContext, ChannelSession> {

    /**
     * getSessions returns this map itself, not a copy, so callers see live entries.
     */
    private final Map<String, ChannelSession> sessionMap;


    public ChannelSessionManager() {
        this(new ConcurrentHashMap<>(128));
    }

    public ChannelSessionManager(Map<String, ChannelSession> sessionMap) {
        this.sessionMap = sessionMap;
    }

    @Override
    public ChannelSession createSession(final ChannelHandlerContext channelHandlerContext) {

        String id = generateSessionId(channelHandlerContext);

        ChannelSession exist = sessionMap.get(id);

        if (exist != null) {

            // 不应该存在相同id但是channel不一致的情况
            if (exist.getChannelHandlerContext() == channelHandlerContext) {
                exist.access();
                return exist;
            }else{
                throw new IllegalStateException(String.format("Duplicate Session %s", exist));
            }

        }

        ChannelSession newOne = buildClientSession(id, channelHandlerContext);
        sessionMap.put(id, newOne);
        return newOne;
    }

    @Override
    public ChannelSession getSession(final ChannelHandlerContext channelHandlerContext) {
        ChannelSession session = sessionMap.get(generateSessionId(channelHandlerContext));

        if (session != null) {
            session.access();
        }

        return session;
    }

    @Override
    public boolean removeSession(final ChannelHandlerContext channelHandlerContext) {
        // Returns true only if an entry existed for this channel's id.
        return sessionMap.remove(generateSessionId(channelHandlerContext)) != null;
    }

    @Override
    public Map<String, ChannelSession> getSessions() {
        return sessionMap;
    }

    protected String generateSessionId(final ChannelHandlerContext channelHandlerContext) {
        return channelHandlerContext.channel().id().asLongText();
    }


    protected ChannelSession buildClientSession(String id, final ChannelHandlerContext channelHandlerContext) {
        ChannelSession session = new ChannelSession();
        session.setId(id);
        session.setChannelHandlerContext(channelHandlerContext);
        session.setManager(this);

        SocketAddress remoteAddress = channelHandlerContext.channel().remoteAddress();

        // Host and port are filled only for inet addresses; any other address type leaves host
        // null and port 0.
        if (remoteAddress instanceof InetSocketAddress) {

            InetSocketAddress inetSocketAddress = (InetSocketAddress) remoteAddress;
            session.setHost(NetUtil.getHostname(inetSocketAddress));
            session.setPort(inetSocketAddress.getPort());
        }

        // Stamps the first access time, as createSession and getSession do for existing sessions.
        session.access();

        return session;
    }


}
