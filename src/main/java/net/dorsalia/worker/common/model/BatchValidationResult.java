package net.dorsalia.worker.common.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Data Import/Export Error
 *
 */
@Getter
@Setter
@ToString
public class BatchValidationResult implements Serializable {

    /**
     * <p>The source of the input data,Typically this is the source file name of the imported file.</p>
     */
    private String source;

    /**
     * <p>row number where the error occurred.</p>
     */
    private int row = BatchResult.UNDEFINED;

    /**
     * <p>column number where the error occurred.</p>
     */
    private Integer column;

    /**
     * <p>field name where the error occurred.</p>
     */
    private String fieldName;

    /**
     * <p>Field display name.</p>
     */
    private String fieldDisplayName;

    /**
     * <p>Field display order.</p>
     */
    private Integer fieldDisplayOrder;

    /**
     * <p>error message.</p>
     */
    private String message;

    /**
     * <p>invalid value.</p>
     */
    private Object invalidValue;

}
