package net.dorsalia.worker.common.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import net.dorsalia.worker.common.validation.AbstractListMapValidator;

/**
 * Checks every map of a list against the given rules, one {@link MapData} per key.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = {AbstractListMapValidator.ListValidator.class, AbstractListMapValidator.ListMapValidator.class,
        AbstractListMapValidator.ListMapObjectValidator.class, AbstractListMapValidator.ListMapStringValidator.class})
public @interface ListMapData {

    String MESSAGE = "net.dorsalia.worker.common.validation.constraints.ListMapData.message";

    String message() default MESSAGE;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * rules, one per key
     * @return MapData[]
     */
    MapData[] values();

    /**
     * stop checking after this many failing items; 0 or less: no limit
     * @return int
     */
    int maxItemErrorNumber() default 0;
}
