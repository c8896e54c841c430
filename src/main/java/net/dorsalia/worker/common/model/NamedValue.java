package net.dorsalia.worker.common.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Named value model
 *
 */
@Getter
@Setter
@ToString
public class NamedValue<K, V> implements Named<K>, Valuable<V>, Serializable {

    /**
     * Name
     */
    private K name;

    /**
     * Value
     */
    private V value;

}
