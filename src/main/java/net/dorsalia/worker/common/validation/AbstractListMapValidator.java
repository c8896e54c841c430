/*
 * Validates a list of maps against the MapData rules of a ListMapData annotation, for Hibernate
 * Validator. initialize stores the annotation and resolves the default script evaluator. _isValid
 * then walks each item and, rule by rule, checks that rule's key in a fixed order, stopping at the
 * key's first failure and reporting it on a path of item index and key. An item counts once as
 * failed however many keys fail, and an optional maxItemErrorNumber stops the walk early. The
 * nested classes only adapt _isValid to the declared types the constraint can sit on.
 */
package net.dorsalia.worker.common.validation;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidatorContext;
import javax.validation.NoProviderFoundException;
import javax.validation.UnexpectedTypeException;
import javax.validation.metadata.ConstraintDescriptor;

import net.dorsalia.worker.common.validation.constraints.ListMapData;
import net.dorsalia.worker.common.validation.constraints.MapData;

import org.hibernate.validator.constraintvalidation.HibernateConstraintValidator;
import org.hibernate.validator.constraintvalidation.HibernateConstraintValidatorInitializationContext;
import org.hibernate.validator.spi.scripting.ScriptEvaluator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map列表类型验证。
 * <p>
 *     {@linkplain org.hibernate.validator.constraints.ScriptAssert 脚本断言} = {@linkplain MapData}
 * Orderly: NotNull ,NotBlank ,Length ,NumberValue ,Value contains in array ,Pattern ,ScriptAssert ,Unique.
 * </p>
 */
public abstract class AbstractListMapValidator<T> {

    private static final Logger log = LoggerFactory.getLogger(AbstractListMapValidator.class);

    /**
     * 列表数据引用属性名称。
     * <p>
     *     执行{@link MapData#script()}时，整个列表数据将以此名称放入脚本参数中。
     *     为了兼容不同的语言，尽量使用更安全的语言写法，如 下划线(_)加上单词一般不会有异常。
     * </p>
     */
    static final String LIST_KEY_NAME = System.getProperty(AbstractListMapValidator.class.getPackage().getName()+".listRoot" , "_root");
    /**
     * Annotation holding the per-key MapData rules and the item error limit; set by either
     * initialize overload.
     */
    private ListMapData listMapData;
    /**
     * Kept for resolving a rule's own scriptLang evaluator during validation.
     */
    private HibernateConstraintValidatorInitializationContext initializationContext;
    /**
     * Default evaluator for AbstractMapDataValidator.SCRIPT_ENGINE, used by any rule whose
     * scriptLang is blank.
     */
    private ScriptEvaluator scriptEvaluator;

    /**
     * Stores only the annotation; the script fields stay unset, and only the two-argument overload
     * fills them.
     */
    public void initialize(ListMapData value) {
        this.listMapData = value;
    }

    public void initialize(ConstraintDescriptor<ListMapData> constraintDescriptor,
                           HibernateConstraintValidatorInitializationContext initializationContext) {
        this.listMapData = constraintDescriptor.getAnnotation();
        this.initializationContext = initializationContext;
        // Resolved once at initialization, so a missing default engine fails here with
        // NoProviderFoundException even when no rule declares a script.
        this.scriptEvaluator = AbstractMapDataValidator.buildScriptEvaluator(initializationContext, AbstractMapDataValidator.SCRIPT_ENGINE);
        if(scriptEvaluator == null) {
            throw new NoProviderFoundException(String.format("Script engine not found : %s", AbstractMapDataValidator.SCRIPT_ENGINE));
        }
    }

    /**
     * Returns true only when no item failed. A null list counts as valid, and an empty list loops
     * zero times and is also valid. Violations go into context, at most one per key and item.
     */
    boolean _isValid(List<Map<String,T>> listData, ConstraintValidatorContext context) {
        if(listData==null){
           return true;
        }
        // Disabling the default violation leaves only the per-item, per-key violations built
        // below; without it the annotation's own message would also be reported.
        context.disableDefaultConstraintViolation();

        // Values already seen per reportKey, shared across all items so that uniqueness holds over
        // the whole list.
        Map<String,Set<Object>> uniqueValues = new HashMap<>(8);
        // Counts failed items, not failed keys; the isMapValid guard makes each item add at most
        // one.
        int itemErrorNumber = 0;

        int maxItemErrorNumber = listMapData.maxItemErrorNumber();
        for(int i=0,size=listData.size();i<size;i++) {


            // Checked before each item, so the item that reaches the limit is fully validated and
            // the next one is skipped. With limit 2 and items 0 and 3 failing, the count is 2
            // after item 3 and the loop breaks at item 4. A limit of 0 or less never stops the
            // walk.
            if(maxItemErrorNumber >0 && itemErrorNumber>=maxItemErrorNumber) {
                if(log.isInfoEnabled()){
                    log.info("Break validating due to item error number {} exceeds max threshold number {}.",itemErrorNumber,maxItemErrorNumber);
                }

                break;
            }

            boolean isMapValid = true;
            Map<String,?> dataMap = listData.get(i);


            // Rules run in annotation order; each check below ends with continue on failure, so a
            // key gets at most one violation per item.
            for (MapData data : listMapData.values()) {

                String key = data.key();
                Object val = dataMap.get(key);
                String reportKey = data.reportKey();
                // A blank reportKey falls back to the map key; it names the reported path node and
                // groups the unique values.
                if(StrUtil.isBlank(reportKey)){
                    reportKey=key;
                }
                boolean isNull = val==null;
                // A null value is reported only when notNull is set, and in either case it skips
                // every later check, including unique.
                if (isNull) {
                    if(data.notNull()){

                        buildListMapKey(context.buildConstraintViolationWithTemplate("{javax.validation.constraints.NotNull.message}"),
                                i,reportKey);
                        if(isMapValid) {
                            itemErrorNumber++;
                        }
                        isMapValid = false;
                    }
                    continue;
                }else{
                    // strVal is what the blank, length, parsing, inArray and pattern checks see;
                    // the unique check and the script still get the raw value.
                    String strVal = data.valueBeTrimmed() ? val.toString().trim() : val.toString();
                    /* 不为空 */
                    if (data.notBlank() && StrUtil.isBlank(strVal)) {
                        buildListMapKey(context.buildConstraintViolationWithTemplate("{javax.validation.constraints.NotBlank.message}"),
                                i,reportKey);
                        if(isMapValid) {
                            itemErrorNumber++;
                        }
                        isMapValid = false;
                        continue;
                    }
                    int length = strVal.length();
                    // Inclusive at both ends: with minLength 2 and maxLength 5, "ab" and "abcde"
                    // pass and "a" fails.
                    boolean isOK = length >= data.minLength() && length <= data.maxLength();
                    if (!isOK) {
                        // Message parameters are added to the context before the violation is
                        // built, so its template can refer to them.
                        addMessageParameter(context, "minLength", data.minLength());
                        addMessageParameter(context, "maxLength", data.maxLength());
                        buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Length.message}"),
                                i,reportKey);
                        if(isMapValid) {
                            itemErrorNumber++;
                        }
                        isMapValid = false;
                        continue;
                    }
                    /* 数值类型或 ValueType.DECIMAL/DOUBLE/LONG/INTEGER 时校验数值范围 */
                    boolean isNumber = val instanceof Number;
                    // A Number value is range-checked even without a numeric valueType; a
                    // non-Number value is checked only when valueType is one of the four numeric
                    // types.
                    boolean numberValidate = isNumber || MapData.ValueType.DECIMAL == data.valueType()
                            || MapData.ValueType.DOUBLE == data.valueType() || MapData.ValueType.INTEGER == data.valueType()
                            || MapData.ValueType.LONG == data.valueType();
                    if (numberValidate) {
                        Number num = null;
                        if (isNumber) {
                            num = (Number) val;
                        }else{
                            // Parses the string form by declared type; a parse failure reports
                            // that type's own message and moves on to the next rule.
                            switch (data.valueType()){
                                case DECIMAL:
                                    try{
                                        num=new BigDecimal(strVal);
                                    }catch(NumberFormatException e){
                                        buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Decimal.message}"),
                                                i,reportKey);
                                        if(isMapValid) {
                                            itemErrorNumber++;
                                        }
                                        isMapValid = false;
                                        continue;
                                    }
                                    break;
                                case DOUBLE:
                                    try{
                                        num=Double.parseDouble(strVal);
                                    }catch(NumberFormatException e){
                                        buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Double.message}"),
                                                i,reportKey);
                                        if(isMapValid) {
                                            itemErrorNumber++;
                                        }
                                        isMapValid = false;
                                        continue;
                                    }
                                    break;
                                case INTEGER:
                                    try{
                                        num=Integer.parseInt(strVal);
                                    }catch(NumberFormatException e){
                                        buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Integer.message}"),
                                                i,reportKey);
                                        if(isMapValid) {
                                            itemErrorNumber++;
                                        }
                                        isMapValid = false;
                                        continue;
                                    }
                                    break;
                                case LONG:
                                    try{
                                        num=Long.parseLong(strVal);
                                    }catch(NumberFormatException e){
                                        buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Long.message}"),
                                                i,reportKey);
                                        if(isMapValid) {
                                            itemErrorNumber++;
                                        }
                                        isMapValid = false;
                                        continue;
                                    }
                                    break;
                            }
                        }


                        // Runs even when val was already a Number, so for a numeric valueType the
                        // parsed strVal replaces it. A Long 7 with DOUBLE becomes 7.0, while a
                        // Double 1.5 with INTEGER fails parseInt on "1.5" and reports the Integer
                        // message.
                        if(MapData.ValueType.DOUBLE == data.valueType()){
                            try{
                                num=Double.parseDouble(strVal);
                            }catch(NumberFormatException e){
                                buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Double.message}"),
                                        i,reportKey);
                                if(isMapValid) {
                                    itemErrorNumber++;
                                }
                                isMapValid = false;
                                continue;
                            }
                        }
                        else if(MapData.ValueType.DECIMAL == data.valueType()){
                            try{
                                num=new BigDecimal(strVal);
                            }catch(NumberFormatException e){
                                buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Decimal.message}"),
                                        i,reportKey);
                                if(isMapValid) {
                                    itemErrorNumber++;
                                }
                                isMapValid = false;
                                continue;
                            }
                        }
                        else if(MapData.ValueType.INTEGER == data.valueType()){
                            try{
                                num=Integer.parseInt(strVal);
                            }catch(NumberFormatException e){
                                buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Integer.message}"),
                                        i,reportKey);
                                if(isMapValid) {
                                    itemErrorNumber++;
                                }
                                isMapValid = false;
                                continue;
                            }
                        }
                        else if(MapData.ValueType.LONG == data.valueType()){
                            try{
                                num=Long.parseLong(strVal);
                            }catch(NumberFormatException e){
                                buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Long.message}"),
                                        i,reportKey);
                                if(isMapValid) {
                                    itemErrorNumber++;
                                }
                                isMapValid = false;
                                continue;
                            }
                        }

                        // Throws instead of reporting a violation when no number was obtained.
                        if(num==null){
                            throw new UnexpectedTypeException(String.format("Unexpected number value : %s", strVal));
                        }

                        // Compared as double with inclusive bounds: with minNumberValue 0 and
                        // maxNumberValue 100, "100" passes and DECIMAL "100.5" fails.
                        isOK = !(num.doubleValue() < data.minNumberValue() || num.doubleValue() > data.maxNumberValue());
                        if (!isOK) {
                            addMessageParameter(context, "minNumberValue", data.minNumberValue());
                            addMessageParameter(context, "maxNumberValue", data.maxNumberValue());
                            buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.NumberValue.message}"),
                                    i,reportKey);
                            if(isMapValid) {
                                itemErrorNumber++;
                            }
                            isMapValid = false;
                            continue;
                        }
                    }
                    String[] array = data.inArray();
                    // Only STRING rules with a non-empty inArray list are checked, and case is
                    // ignored, so {"Y","N"} accepts "y".
                    boolean validateInArray = MapData.ValueType.STRING == data.valueType() && ArrayUtil.isNotEmpty(array);
                    if (validateInArray && !ArrayUtil.containsIgnoreCase(array, strVal)) {
                        String msg = data.inArrayMessage();
                        // The allowed values are passed as one string built by
                        // AbstractMapDataValidator.toArrayString.
                        addMessageParameter(context, "inArray", AbstractMapDataValidator.toArrayString(data.inArray()));
                        if (StrUtil.isBlank(msg)) {
                            msg = "{net.dorsalia.worker.common.validation.constraints.inArray.message}";
                        }
                        buildListMapKey(context.buildConstraintViolationWithTemplate(msg),
                                i,reportKey);
                        if(isMapValid) {
                            itemErrorNumber++;
                        }
                        isMapValid = false;
                        continue;
                    }
                    // Skipped when buildPattern returns null; matches() requires the whole strVal
                    // to match, not just a substring.
                    Pattern pattern = AbstractMapDataValidator.buildPattern(data);
                    if (pattern!=null && !pattern.matcher(strVal).matches()) {
                        String msg = data.regexpMessage();
                        addMessageParameter(context, "regexp", data.regexp());
                        if (StrUtil.isBlank(msg)) {
                            msg = "{javax.validation.constraints.Pattern.message}";
                        }
                        buildListMapKey(context.buildConstraintViolationWithTemplate(msg),
                                i,reportKey);
                        if(isMapValid) {
                            itemErrorNumber++;
                        }
                        isMapValid = false;
                        continue;
                    }

                    String script = data.script();
                    if(StrUtil.isNotBlank(script)) {
                        ScriptEvaluator evaluator = scriptEvaluator;
                        String scriptLang = data.scriptLang();
                        if(StrUtil.isNotBlank(scriptLang)) {
                            // A rule's scriptLang selects its own engine, resolved on each call;
                            // an unknown language throws instead of reporting a violation.
                            evaluator = AbstractMapDataValidator.buildScriptEvaluator(initializationContext, scriptLang);
                            if(evaluator == null){
                                throw new NoProviderFoundException(String.format("Script engine not found : %s", scriptLang));
                            }
                        }
                        Object res = null;

                        try {
                            Map param = null;
                            String mapKey = data.scriptMapKey();
                            // With scriptMapKey the whole item is bound under that one name.
                            // Otherwise the item's entries are copied into a fresh map, so each
                            // key becomes a script variable and the item itself is left untouched.
                            if(StrUtil.isNotBlank(mapKey)) {
                                param = new LinkedHashMap(dataMap.size());
                                param.put(mapKey, dataMap);
                            }else{
                                param = new LinkedHashMap(dataMap);
                            }
                            // The full list is always added under LIST_KEY_NAME; in the flat case
                            // it replaces an item entry of the same name.
                            param.put(LIST_KEY_NAME,listData);
                            res = evaluator.evaluate(script, param);
                        } catch (Exception e) {
                            log.error(String.format("Exception occurred when validating [%s] for script : %s ", val, script), e);
                            res = e;
                        }
                        // Passes when the script returns Boolean.TRUE or anything whose toString
                        // is "true" in any case; null, false, other values and exceptions fail.
                        if (!Boolean.TRUE.equals(res) && !Boolean.parseBoolean(Objects.toString(res, null))) {
                            String msg = data.scriptMessage();
                            addMessageParameter(context, "script", data.script());
                            if (StrUtil.isBlank(msg)) {
                                // The script's exception, thrown or returned, supplies the
                                // message when no scriptMessage is set.
                                if (res instanceof Exception) {
                                    msg = ((Exception) res).getLocalizedMessage();
                                }
                                if (StrUtil.isBlank(msg)) {
                                    msg = "{net.dorsalia.worker.common.validation.constraints.ScriptAssert.message}";
                                }
                            }
                            buildListMapKey(context.buildConstraintViolationWithTemplate(msg),
                                    i,reportKey);
                            if(isMapValid) {
                                itemErrorNumber++;
                            }
                            isMapValid = false;
                            continue;
                        }
                    }

                    /* 重复性校验 */
                    if(data.unique()) {
                        // Sets are keyed by reportKey, so rules sharing a reportKey share one set.
                        // Raw values are compared with equals and the first occurrence is kept:
                        // ids 1, 2, 1 flag only the third item. Values from items after the limit,
                        // or rejected by an earlier check for this key, are never added.
                        Set<Object> tempSet = uniqueValues.computeIfAbsent(reportKey, k -> new HashSet<>());
                        if (!tempSet.add(val)) {
                            buildListMapKey(context.buildConstraintViolationWithTemplate("{net.dorsalia.worker.common.validation.constraints.Unique.message}"),
                                    i,reportKey);
                            if(isMapValid) {
                                itemErrorNumber++;
                            }
                            isMapValid = false;
                            continue;
                        }
                    }
                }
            }
        }


        // Each failure has already been recorded in context; the result only tells whether any
        // item failed.
        return itemErrorNumber == 0;
    }

    /**
     * Places the violation on an empty-named node at index listIndex followed by a node named key,
     * so each message points at one item and one field of the validated list.
     */
    private static ConstraintValidatorContext buildListMapKey(ConstraintValidatorContext.ConstraintViolationBuilder builder, int listIndex,String key) {
        return builder.addPropertyNode("")
                .inIterable().atIndex(listIndex).addPropertyNode(key).addConstraintViolation();
    }


    /**
     * Delegates to AbstractMapDataValidator so both validators add message parameters the same
     * way.
     */
    private static void addMessageParameter(ConstraintValidatorContext context, String name, Object value) {
        AbstractMapDataValidator.addMessageParameter(context,name,value);
    }



    /**
     * For a raw List; _isValid reads its elements as maps.
     */
    public static class ListValidator extends AbstractListMapValidator<Object>
            implements HibernateConstraintValidator<ListMapData, List> {
        @Override
        public boolean isValid(List value, ConstraintValidatorContext context) {
            return super._isValid(value, context);
        }
    }

    /**
     * Same checks for a List<Map> declared type; the cast only adapts the generic signature.
     */
    public static class ListMapValidator extends AbstractListMapValidator<Object>
            implements HibernateConstraintValidator<ListMapData,List<Map>>{
        @Override
        public boolean isValid(List<Map> value, ConstraintValidatorContext context) {

            return super._isValid((List) value,context);
        }
    }


    /**
     * Generic(Map type Value)
     * @see ListMapStringValidator
     */
    public static class ListMapObjectValidator extends AbstractListMapValidator<Object>
            implements HibernateConstraintValidator<ListMapData,List<Map<String,Object>>>{
        @Override
        public boolean isValid(List<Map<String,Object>> value, ConstraintValidatorContext context) {

            return super._isValid(value,context);
        }
    }


    /**
     * T is String here, so values are never Numbers and a numeric range is checked only when
     * valueType is numeric and strVal parses.
     */
    public static class ListMapStringValidator extends AbstractListMapValidator<String>
            implements HibernateConstraintValidator<ListMapData,List<Map<String,String>>>{
        @Override
        public boolean isValid(List<Map<String,String>> value, ConstraintValidatorContext context) {

            return super._isValid(value,context);
        }
    }
}
