package net.dorsalia.worker.common.model;

/**
 * Generic model interface
 *
 */
public interface Model<T> extends Id<T>, Dated, Describable, Named, Tagged {
}
