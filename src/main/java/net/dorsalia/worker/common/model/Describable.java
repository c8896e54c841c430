package net.dorsalia.worker.common.model;

/**
 * Describable interface
 *
 */
public interface Describable {

    /**
     * Sets the description.
     *
     * @param description the description.
     */
    default void setDescription(String description) {
    }

    /**
     * Returns the description.
     *
     * @return the description.
     */
    String getDescription();

}
