package net.dorsalia.worker.common.model;

/**
 * Order interface
 * 
 */
public interface Ordered {

    /**
     * Useful constant for the highest priority.
     */
    int HIGHEST_VALUE = Integer.MIN_VALUE;

    /**
     * Useful constant for the lowest priority.
     */
    int LOWEST_VALUE = Integer.MAX_VALUE;

    /**
     * Returns the order.
     *
     * @return The order to use. The lower values have higher priorities.
     */
    int getOrder();

}
