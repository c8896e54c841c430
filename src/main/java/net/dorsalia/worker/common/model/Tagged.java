package net.dorsalia.worker.common.model;

import java.util.List;

/**
 * Tag interface
 *
 */
public interface Tagged {

    /**
     * Sets the tags.
     *
     * @param tags the tags.
     */
    default void setTags(List<String> tags) {
    }

    /**
     * Returns the tags.
     *
     * @return the tags.
     */
    List<String> getTags();

}
