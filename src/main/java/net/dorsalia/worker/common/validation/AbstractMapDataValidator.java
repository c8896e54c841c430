/*
 * Validates one entry of a map against the rules in a MapData annotation, as a Hibernate Validator
 * constraint validator. Initialization stores the annotation and resolves a script evaluator for
 * the configured engine. _isValid then runs its checks in a fixed order: presence, blank, length,
 * numeric parse and range, allowed values, regular expression and script. The first check that
 * fails adds one violation on a property node named by reportKey (or key) and returns false. The
 * two nested classes bind the same logic to Map<String, ?> and raw Map targets.
 */
package net.dorsalia.worker.common.validation;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidatorContext;
import javax.validation.NoProviderFoundException;
import javax.validation.UnexpectedTypeException;
import javax.validation.metadata.ConstraintDescriptor;

import net.dorsalia.worker.common.support.springframework.SpringExpressionScriptEngine;
import net.dorsalia.worker.common.validation.constraints.MapData;

import org.hibernate.validator.constraintvalidation.HibernateConstraintValidator;
import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorContext;
import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorInitializationContext;
import org.hibernate.validator.spi.scripting.ScriptEvaluator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMapDataValidator {
    private static final Logger log = LoggerFactory.getLogger(AbstractMapDataValidator.class);

    /**
     * Engine name comes from the system property "<package>.engineName" and defaults to the Spring
     * expression engine; it is read once, when the class loads.
     */
    static final String SCRIPT_ENGINE = System.getProperty(AbstractMapDataValidator.class.getPackage().getName() + ".engineName", SpringExpressionScriptEngine.ENGINE_NAME);
    /**
     * Caps how many inArray entries are printed in a message; a non-integer property value makes
     * Integer.parseInt throw while the class loads.
     */
    static final int MAX_COLLECTION_SIZE_DISPLAYED = Integer.parseInt(System.getProperty(AbstractMapDataValidator.class.getPackage().getName() + ".maxCollectionSizeDisplayed", "1000"));
    /**
     * The rule being enforced; in _isValid a parameter of the same name shadows it, so
     * this.mapData is the rule and mapData is the data.
     */
    private MapData mapData;
    private HibernateConstraintValidatorInitializationContext initializationContext;
    private ScriptEvaluator scriptEvaluator;

    /**
     * Stores only the rule, leaving scriptEvaluator and initializationContext unset.
     */
    public void initialize(MapData value) {
        this.mapData = value;
    }

    /**
     * Fails fast when the default engine is unavailable, even if this rule declares no script.
     */
    public void initialize(final ConstraintDescriptor<MapData> constraintDescriptor, HibernateConstraintValidatorInitializationContext initializationContext) {
        mapData = constraintDescriptor.getAnnotation();
        this.initializationContext = initializationContext;
        this.scriptEvaluator = buildScriptEvaluator(initializationContext, SCRIPT_ENGINE);
        if (scriptEvaluator == null) {
            throw new NoProviderFoundException(String.format("Script engine not found : %s", SCRIPT_ENGINE));
        }
    }

    static ScriptEvaluator buildScriptEvaluator(HibernateConstraintValidatorInitializationContext initializationContext, final String languageName) {
        return initializationContext.getScriptEvaluatorForLanguage(languageName);
    }

    /**
     * A null map counts as valid, so a separate null check is needed to reject a missing map.
     */
    boolean _isValid(Map<String, ?> mapData, ConstraintValidatorContext context) {
        if (mapData == null) {
            return true;
        }

        // Suppresses the generic violation; each false return below adds exactly one specific
        // violation instead.
        context.disableDefaultConstraintViolation();

        String key = this.mapData.key();
        Object val = mapData.get(key);
        String reportKey = this.mapData.reportKey();
        if (StrUtil.isBlank(reportKey)) {
            reportKey = key;
        }

        boolean isNull = val == null;
        // A missing key and a key mapped to null are treated the same way.
        if (isNull) {
            if (this.mapData.notNull()) {
                buildMapKey(context.buildConstraintViolationWithTemplate("{javax.validation.constraints.NotNull.message}"), reportKey);
                return false;
            }
            return true;
        }

        // Every value is checked by its string form, so the Integer 12345 has length 5 for the
        // length bounds.
        String strVal = this.mapData.valueBeTrimmed() ? val.toString().trim() : val.toString();
        if (this.mapData.notBlank() && StrUtil.isBlank(strVal)) {
            buildMapKey(context.buildConstraintViolationWithTemplate("{javax.validation.constraints.NotBlank.message}"), reportKey);
            return false;
        }

        int length = strVal.length();
        // Both bounds are inclusive: with minLength 2 and maxLength 4, "ab" and "abcd" pass and
        // "abcde" fails.
        if (length < this.mapData.minLength() || length > this.mapData.maxLength()) {
            buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Length.message}"), reportKey);
            return false;
        }

        boolean isNumber = val instanceof Number;
        // A value that is already a Number skips parsing and goes straight to the range check,
        // whatever valueType says.
        boolean numberValidate = isNumber
                || MapData.ValueType.DECIMAL == this.mapData.valueType()
                || MapData.ValueType.DOUBLE == this.mapData.valueType()
                || MapData.ValueType.INTEGER == this.mapData.valueType()
                || MapData.ValueType.LONG == this.mapData.valueType();

        if (numberValidate) {
            Number num = null;
            if (isNumber) {
                num = (Number) val;
            } else {
                // Each numeric type has its own message template, so "12.5" under INTEGER fails
                // with the Integer message.
                switch (this.mapData.valueType()) {
                    case DECIMAL:
                        try {
                            num = new BigDecimal(strVal);
                        } catch (NumberFormatException e) {
                            buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Decimal.message}"), reportKey);
                            return false;
                        }
                        break;
                    case DOUBLE:
                        try {
                            num = Double.parseDouble(strVal);
                        } catch (NumberFormatException e) {
                            buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Double.message}"), reportKey);
                            return false;
                        }
                        break;
                    case INTEGER:
                        try {
                            num = Integer.parseInt(strVal);
                        } catch (NumberFormatException e) {
                            buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Integer.message}"), reportKey);
                            return false;
                        }
                        break;
                    case LONG:
                        try {
                            num = Long.parseLong(strVal);
                        } catch (NumberFormatException e) {
                            buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Long.message}"), reportKey);
                            return false;
                        }
                        break;
                }
            }
            if (num == null) {
                throw new UnexpectedTypeException(String.format("Unexpected number value : %s", strVal));
            }
            // The comparison is done in double, with the long bounds widened to double; with min 1
            // and max 10, "0" fails and "10" passes.
            if (num.doubleValue() < this.mapData.minNumberValue() || num.doubleValue() > this.mapData.maxNumberValue()) {
                buildMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.NumberValue.message}"), reportKey);
                return false;
            }
        }

        String[] array = this.mapData.inArray();
        // Runs only for STRING values and a non-empty array, and matching ignores case, so
        // {"A","B"} accepts "b".
        if (MapData.ValueType.STRING == this.mapData.valueType() && ArrayUtil.isNotEmpty(array) && !ArrayUtil.containsIgnoreCase(array, strVal)) {
            String msg = this.mapData.inArrayMessage();
            if (StrUtil.isBlank(msg)) {
                msg = "{net.dorsalia.worker.common.validation.constraints.inArray.message}";
            }
            // Exposes the allowed values to the template as {inArray}, shortened by toArrayString.
            addMessageParameter(context, "inArray", toArrayString(array));
            buildMapKey(context.buildConstraintViolationWithTemplate(msg), reportKey);
            return false;
        }

        // matches() requires the whole string to match, so the regexp \d+ rejects "12a"; the
        // pattern is compiled again on every call.
        Pattern pattern = buildPattern(this.mapData);
        if (pattern != null && !pattern.matcher(strVal).matches()) {
            String msg = this.mapData.regexpMessage();
            if (StrUtil.isBlank(msg)) {
                msg = "{javax.validation.constraints.Pattern.message}";
            }
            buildMapKey(context.buildConstraintViolationWithTemplate(msg), reportKey);
            return false;
        }

        String script = this.mapData.script();
        if (StrUtil.isNotBlank(script)) {
            // A rule's scriptLang overrides the default engine and is looked up again on every
            // call.
            ScriptEvaluator evaluator = this.scriptEvaluator;
            String scriptLang = this.mapData.scriptLang();
            if (StrUtil.isNotBlank(scriptLang)) {
                evaluator = buildScriptEvaluator(initializationContext, scriptLang);
                if (evaluator == null) {
                    throw new NoProviderFoundException(String.format("Script engine not found : %s", scriptLang));
                }
            }
            Object res = null;
            try {
                // By default the script sees the map entries as its variables; with scriptMapKey
                // "row", it sees the whole map under the name row instead.
                Map param = mapData;
                String mapKey = this.mapData.scriptMapKey();
                if (StrUtil.isNotBlank(mapKey)) {
                    param = new LinkedHashMap(param.size());
                    param.put(mapKey, mapData);
                }
                res = evaluator.evaluate(script, param);
            } catch (Exception e) {
                log.error(String.format("Exception occurred when validating [%s] for script : %s ", val, script), e);
                res = e;
            }
            // Passes only on Boolean.TRUE or a result whose string form is "true" in any case, so
            // the string "TRUE" passes and null or 1 fail.
            if (!Boolean.TRUE.equals(res) && !Boolean.parseBoolean(Objects.toString(res, null))) {
                // Message precedence is scriptMessage, then the exception's localized message,
                // then the default ScriptAssert template.
                String msg = this.mapData.scriptMessage();
                if (StrUtil.isBlank(msg)) {
                    if (res instanceof Exception) {
                        msg = ((Exception) res).getLocalizedMessage();
                    }
                    if (StrUtil.isBlank(msg)) {
                        msg = "{net.dorsalia.worker.common.validation.constraints.ScriptAssert.message}";
                    }
                }
                buildMapKey(context.buildConstraintViolationWithTemplate(msg), reportKey);
                return false;
            }
        }

        return true;
    }

    /**
     * Does nothing for contexts that are not Hibernate's, so the parameter is simply not added.
     */
    static void addMessageParameter(ConstraintValidatorContext context, String name, Object value) {
        if (context instanceof HibernateConstraintValidatorContext) {
            context.unwrap(HibernateConstraintValidatorContext.class).addMessageParameter(name, value);
        }
    }

    static String toArrayString(Object[] array) {
        return toArrayString(array, MAX_COLLECTION_SIZE_DISPLAYED);
    }

    /**
     * With five items and a limit of 3, the result is "[a, b, c, ... +2 more]"; arrays within the
     * limit print in full.
     */
    static String toArrayString(Object[] array, int limit) {
        int length = ArrayUtil.length(array);
        if (length <= limit) {
            return Arrays.toString(array);
        }
        int remaining = length - limit;
        Object[] sub = new Object[limit + 1];
        System.arraycopy(array, 0, sub, 0, limit);
        sub[limit] = String.format("... +%d more", remaining);
        return Arrays.toString(sub);
    }

    /**
     * Returns null for a blank regexp; otherwise the flags are ORed into a single java.util.regex
     * bitmask.
     */
    static Pattern buildPattern(MapData value) {
        String reg = value.regexp();
        if (StrUtil.isNotBlank(reg)) {
            javax.validation.constraints.Pattern.Flag[] flags = value.flags();
            int intFlag = 0;
            for (final javax.validation.constraints.Pattern.Flag flag : flags) {
                intFlag = intFlag | flag.getValue();
            }
            return Pattern.compile(value.regexp(), intFlag);
        }
        return null;
    }

    /**
     * Attaching the violation to a property node makes its path end with the report key rather
     * than the map itself.
     */
    private static ConstraintValidatorContext buildMapKey(ConstraintValidatorContext.ConstraintViolationBuilder builder, String key) {
        return builder.addPropertyNode(key).addConstraintViolation();
    }

    /**
     * Binds the shared checks to maps declared with String keys.
     */
    public static class MapObjectValidator extends AbstractMapDataValidator implements HibernateConstraintValidator<MapData, Map<String, ?>> {
        @Override
        public boolean isValid(Map<String, ?> value, final ConstraintValidatorContext context) {
            return _isValid(value, context);
        }
    }

    /**
     * Binds the same checks to raw Map targets.
     */
    public static class GenericMapObjectValidator extends AbstractMapDataValidator implements HibernateConstraintValidator<MapData, Map> {
        @Override
        public boolean isValid(Map value, final ConstraintValidatorContext context) {
            return _isValid(value, context);
        }
    }
}
