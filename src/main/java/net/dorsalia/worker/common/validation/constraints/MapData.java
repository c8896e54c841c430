package net.dorsalia.worker.common.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;
import javax.validation.constraints.Pattern;

import net.dorsalia.worker.common.validation.AbstractMapDataValidator;

/**
 * Each use checks one key of a map. Repeat the annotation to check several keys. Bean Validation
 * picks whichever of the two listed validators accepts the annotated element's type.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(MapData.List.class)
@Documented
@Constraint(validatedBy = {AbstractMapDataValidator.GenericMapObjectValidator.class, AbstractMapDataValidator.MapObjectValidator.class})
public @interface MapData {

    // Default message, also available as a constant for code that needs to refer to it.
    String MESSAGE = "net.dorsalia.worker.common.validation.constraints.MapData.message";

    String message() default MESSAGE;

    // Bean Validation requires groups and payload on every constraint annotation.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * key we need check
     * @return key
     */
    String key();

    /**
     * key report to front-end
     * @return reportKey
     */
    String reportKey() default "";

    /**
     * value not null
     * @return boolean
     */
    boolean notNull() default false;

    /**
     * value not blank
     * @return boolean
     */
    boolean notBlank() default false;

    /**
     * value to string trimmed
     * @return boolean
     */
    boolean valueBeTrimmed() default true;

    /**
     * check is unique key
     * @return boolean
     */
    boolean unique() default false;

    /**
     * value to string min length check
     * @return int
     */
    int minLength() default 0;

    /**
     * value to string max length check
     * @return int
     */
    int maxLength() default Integer.MAX_VALUE;

    /**
     * allow value type
     * @return ValueType
     */
    ValueType valueType() default ValueType.STRING;

    /**
     * allow number min value
     * @return long
     */
    long minNumberValue() default Long.MIN_VALUE;

    /**
     * allow number max value
     * @return long
     */
    long maxNumberValue() default Long.MAX_VALUE;

    /**
     * allow value is in array
     * @return String[]
     */
    String[] inArray() default {};

    /**
     * set inArray() error message
     * @return String placeholder eg: value:{value} key:{key} msg:{msg} ...
     */
    String inArrayMessage() default "";

    /**
     * match regexp if value type is string
     * @return string
     */
    String regexp() default "";

    /**
     * set regexp() error message
     * @return String placeholder eg: value:{value} key:{key} msg:{msg} regex:{regex} ...
     */
    String regexpMessage() default "";

    /**
     * get script result
     * @return String
     */
    String script() default "";

    /**
     * script language type
     * @return String
     */
    String scriptLang() default "";

    /**
     * script return boolean key for ScriptEngine
     * @return String
     */
    String scriptMapKey() default "";

    /**
     * script result msg
     * @return String placeholder eg: value:{value} key:{key} msg:{msg} script:{script} ...
     */
    String scriptMessage() default "";

    // Reuses the flag constants of the standard Pattern constraint.
    Pattern.Flag[] flags() default {};

    // Kinds of value that valueType() can require. STRING is the default.
    enum ValueType {
        DECIMAL,
        DOUBLE,
        INTEGER,
        LONG,
        STRING,
        UNDEFINED
    }

    // Container that lets MapData repeat on one element. The compiler wraps repeated uses in it.
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER, ElementType.TYPE_USE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface List {
        MapData[] value();
    }
}
