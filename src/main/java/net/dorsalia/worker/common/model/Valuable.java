package net.dorsalia.worker.common.model;

/**
 * Valuable interface
 *
 */
public interface Valuable<T> {

    /**
     * Sets the value.
     *
     * @param value the value.
     */
    default void setValue(T value) {
    }

    /**
     * Returns the value.
     *
     * @return the value.
     */
    T getValue();

}
