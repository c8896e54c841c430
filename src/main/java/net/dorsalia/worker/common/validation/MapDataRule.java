/*
 * Implements the MapData annotation type as a plain interface, so rules can be built in code and
 * passed where a MapData is expected. Only key() has to be supplied. The defaults leave every
 * optional check off or at its widest range, except that values are trimmed and typed as STRING.
 */
package net.dorsalia.worker.common.validation;

import java.lang.annotation.Annotation;

import javax.validation.Payload;
import javax.validation.constraints.Pattern;

import net.dorsalia.worker.common.validation.constraints.MapData;

public interface MapDataRule extends MapData {
    @Override
    default String message() {
        return "net.dorsalia.worker.common.validation.constraints.MapData.message";
    }

    @Override
    default Class<?>[] groups() {
        return null;
    }

    @Override
    default Class<? extends Payload>[] payload() {
        return null;
    }

    /**
     * The only abstract member, so a lambda returning the key is a complete rule.
     */
    @Override
    String key();

    @Override
    default String reportKey() {
        return null;
    }

    @Override
    default boolean notNull() {
        return false;
    }

    @Override
    default boolean notBlank() {
        return false;
    }

    @Override
    default boolean valueBeTrimmed() {
        // Trimming is on by default, so " ab " has length 2 for the length and other checks.
        return true;
    }

    @Override
    default boolean unique() {
        return false;
    }

    @Override
    default int minLength() {
        return 0;
    }

    @Override
    default int maxLength() {
        // Together with minLength 0, this keeps the length check from rejecting any string.
        return Integer.MAX_VALUE;
    }

    @Override
    default ValueType valueType() {
        return ValueType.STRING;
    }

    @Override
    default long minNumberValue() {
        // The number range defaults to the full long range.
        return Long.MIN_VALUE;
    }

    @Override
    default long maxNumberValue() {
        return Long.MAX_VALUE;
    }

    @Override
    default String[] inArray() {
        return null;
    }

    @Override
    default String inArrayMessage() {
        return null;
    }

    @Override
    default String regexp() {
        return null;
    }

    @Override
    default String regexpMessage() {
        return null;
    }

    @Override
    default String script() {
        return null;
    }

    @Override
    default String scriptLang() {
        return null;
    }

    @Override
    default String scriptMapKey() {
        return null;
    }

    @Override
    default String scriptMessage() {
        return null;
    }

    @Override
    default Pattern.Flag[] flags() {
        return null;
    }

    /**
     * Reports MapData as the type, so code that inspects the annotation type treats these rules
     * like the annotation.
     */
    @Override
    default Class<? extends Annotation> annotationType() {
        return MapData.class;
    }
}
