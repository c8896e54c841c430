/*
 * Hands back the single shared no-op session for every id or context while reporting an empty
 * session map, and reports every removal as a success although nothing is ever stored.
 */
package net.dorsalia.worker.common.model.session;

import java.util.Collections;
import java.util.Map;

/**
 * a no-op session manager.
 */
@SuppressWarnings("rawtypes")
public class NoOpSessionManager<T> implements SessionManager<T, NoOpSession> {

    public static NoOpSessionManager INSTANCE = new NoOpSessionManager();

    @Override
    public NoOpSession getSessionById(Object id) {
        return NoOpSession.INSTANCE;
    }

    @Override
    public NoOpSession createSession(T context) {
        return NoOpSession.INSTANCE;
    }

    @Override
    public NoOpSession getSession(T context) {
        return NoOpSession.INSTANCE;
    }

    @Override
    public boolean removeSession(T context) {
        return true;
    }

    @Override
    public Map<?, NoOpSession> getSessions() {
        return Collections.emptyMap();
    }
}
