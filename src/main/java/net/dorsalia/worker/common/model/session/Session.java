/*
 * Declares a serializable session that carries an id, creation and last-access times, a validity
 * flag that can be cleared through invalidate, and named attributes that can be read, listed, set
 * and removed.
 */
package net.dorsalia.worker.common.model.session;

import java.io.Serializable;
import java.util.Collection;

import net.dorsalia.worker.common.model.Id;

public interface Session<ID> extends Id<ID>, Serializable {

    /**
     * 获取创建时间
     */
    long getCreationTime();

    /**
     * 获取最后访问时间
     */
    long getLastAccessedTime();

    boolean isValid();

    void invalidate();

    Object getAttribute(String name);

    Collection<String> getAttributeNames();

    void setAttribute(String name, Object value);

    void removeAttribute(String name);
}
