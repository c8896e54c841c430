package net.dorsalia.worker.common.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Tags model
 *
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TaggedModel<T> extends BaseModel<T> {

    /**
     * Tags
     */
    private List<String> tags;

    /**
     * Description
     */
    private String description;

}
