package net.dorsalia.worker.common.model;

import java.util.Date;

/**
 * Dated interface
 *
 */
public interface Dated {

    /**
     * Returns the creation date.
     *
     * @return the creation date.
     */
    Date getSysCreateDate();

    /**
     * Sets the creation date.
     *
     * @param createdDate The creation date.
     */
    default void setSysCreateDate(Date createdDate) {
    }

    /**
     * Returns the last updated date.
     *
     * @return the last updated date.
     */
    Date getSysUpdateDate();

    /**
     * Sets the last updated date.
     *
     * @param updatedDate The last updated date.
     */
    default void setSysUpdateDate(Date updatedDate) {
    }

}
