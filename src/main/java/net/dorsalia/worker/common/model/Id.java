package net.dorsalia.worker.common.model;

/**
 * Id interface
 *
 */
public interface Id<ID> {

    /**
     * Sets the id.
     *
     * @param id the id.
     */
    default void setId(ID id) {
    }

    /**
     * Returns the id.
     *
     * @return the id.
     */
    ID getId();

}
