/*
 * Stands in for a session that stores nothing: both times read as zero, it always reports itself
 * valid, reads return null or an empty list, writes and invalidate do nothing, and the id is null.
 * One shared raw instance serves every caller.
 */
package net.dorsalia.worker.common.model.session;

import java.util.Collection;
import java.util.Collections;

/**
 * a no-op session.
 */
@SuppressWarnings("rawtypes")
public class NoOpSession<T> implements Session<T> {

    public static final NoOpSession INSTANCE = new NoOpSession();

    @Override
    public long getCreationTime() {
        return 0;
    }

    @Override
    public long getLastAccessedTime() {
        return 0;
    }

    @Override
    public boolean isValid() {
        // Stays true even after invalidate, because invalidate changes no state.
        return true;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public Object getAttribute(String name) {
        return null;
    }

    @Override
    public Collection<String> getAttributeNames() {
        return Collections.emptyList();
    }

    @Override
    public void setAttribute(String name, Object value) {

    }

    @Override
    public void removeAttribute(String name) {

    }

    @Override
    public T getId() {
        return null;
    }
}
