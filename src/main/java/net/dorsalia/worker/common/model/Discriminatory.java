package net.dorsalia.worker.common.model;

/**
 * Discriminatory interface
 *
 */
public interface Discriminatory {

    /**
     * Sets the discriminator.
     *
     * @param discriminator discriminator.
     */
    default void setDiscriminator(String discriminator) {
    }

    /**
     * Returns the discriminator.
     *
     * @return discriminator.
     */
    String getDiscriminator();

}
