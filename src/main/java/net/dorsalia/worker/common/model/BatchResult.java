package net.dorsalia.worker.common.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.dorsalia.worker.common.annotation.BuiltIn;

/**
 * The Batch Import/Export Results
 *
 */
@Getter
@Setter
@ToString
public class BatchResult implements Serializable {

    /**
     * Undefined value
     */
    public static final int UNDEFINED = -1;

    /**
     * <p>The source of the input data,Typically this is the source file name of the imported file.</p>
     */
    private String source;

    /**
     * <p>System batch no.</p>
     */
    @BuiltIn
    private String sysBatchNo;

    /**
     * <p>total records.</p>
     */
    private int totals = UNDEFINED;

    /**
     * <p>successful records.</p>
     */
    private int successes = UNDEFINED;

    /**
     * <p>Number of error records.</p>
     */
    private int errors = UNDEFINED;

    /**
     * <p>Number of added (inserted) records.</p>
     */
    private int inserts = UNDEFINED;

    /**
     * <p>Number of updated records.</p>
     */
    private int updates = UNDEFINED;

    /**
     * <p>Number of deleted records.</p>
     */
    private int deletes = UNDEFINED;

    /**
     * <p>The error list.</p>
     */
    private List<BatchValidationResult> results;

}
