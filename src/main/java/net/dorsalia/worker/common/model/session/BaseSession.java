package net.dorsalia.worker.common.model.session;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.ToString;

/**
 * Base session: holds the id, the creation and last-accessed times and the attributes. Validity
 * and invalidation are left to subclasses.
 */
@ToString
public abstract class BaseSession implements Session<String> {

    @Getter
    private String id;

    @Getter
    private final long creationTime = System.currentTimeMillis();

    @Getter
    private volatile long lastAccessedTime = creationTime;

    private final Map<String, Object> attributes = new ConcurrentHashMap<>(8);

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Marks the session as accessed now.
     */
    public void access() {
        this.lastAccessedTime = System.currentTimeMillis();
    }

    @Override
    public Object getAttribute(final String name) {
        return attributes.get(name);
    }

    @Override
    public Collection<String> getAttributeNames() {
        return attributes.keySet();
    }

    @Override
    public void setAttribute(final String name, final Object value) {
        attributes.put(name, value);
    }

    @Override
    public void removeAttribute(final String name) {
        attributes.remove(name);
    }
}
