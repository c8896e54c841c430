package net.dorsalia.worker.common.model;

/**
 * Named interface
 *
 */
public interface Named<T> {

    /**
     * Sets the name.
     *
     * @param name the name.
     */
    default void setName(T name) {
    }

    /**
     * Returns the name.
     *
     * @return the name.
     */
    T getName();

}
