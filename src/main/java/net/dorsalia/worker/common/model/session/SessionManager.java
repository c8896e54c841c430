package net.dorsalia.worker.common.model.session;

import java.util.Map;

public interface SessionManager<C, S extends Session> {

    /**
     * Looks the id up in getSessions(); an unknown id yields null.
     */
    default S getSessionById(Object id) {
        return (S) getSessions().get(id);
    }

    S createSession(C context);

    S getSession(C context);

    boolean removeSession(C context);

    Map<?, S> getSessions();
}
