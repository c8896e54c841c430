package net.dorsalia.worker.common.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.dorsalia.worker.common.annotation.BuiltIn;

/**
 * Base model
 *
 */
@Getter
@Setter
@ToString
public class BaseModel<T> implements Id<T>, Dated, Named<String>, Serializable {

    /**
     * Primary key
     */
    @BuiltIn
    private T id;

    /**
     * Name
     */
    private String name;

    /**
     * System creation date
     */
    @BuiltIn
    private Date sysCreateDate;

    /**
     * System update date
     */
    @BuiltIn
    private Date sysUpdateDate;

}
