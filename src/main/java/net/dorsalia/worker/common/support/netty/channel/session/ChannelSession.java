/*
 * Session tied to one Netty handler context that records the peer host and port and keeps a
 * reference to its manager. invalidate removes the session through that manager, keyed by the
 * stored context, so both must be set first, as the manager's build step does.
 */
package net.dorsalia.worker.common.support.netty.channel.session;

import io.netty.channel.ChannelHandlerContext;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.dorsalia.worker.common.model.session.BaseSession;
import net.dorsalia.worker.common.model.session.SessionManager;

@ToString(callSuper = true)
public class ChannelSession extends BaseSession {

    @ToString.Exclude
    @Getter
    @Setter
    private transient ChannelHandlerContext channelHandlerContext;

    @Getter
    @Setter
    private String host;

    @Getter
    @Setter
    private int port;

    @ToString.Exclude
    @Getter
    @Setter
    private transient SessionManager<ChannelHandlerContext, ChannelSession> manager;

    @Override
    public void access() {
        super.access();
    }


    @Override
    public boolean isValid() {
        return true;//TODO 需要检测不活动的连接，主动踢下线
    }

    @Override
    public void invalidate() {
        manager.removeSession(channelHandlerContext);
    }
}
