package net.dorsalia.worker.common.model;

import java.util.Map;

/**
 * Template parameterized interface
 *
 */
public interface TemplateParameterized {

    /**
     * Sets the template parameters.
     *
     * @param parameters the template parameters.
     */
    default void setTemplateParameters(Map<String, ?> parameters) {
    }

    /**
     * Gets the parameters.
     *
     * @return the parameters.
     */
    Map<String, ?> getTemplateParameters();

}
