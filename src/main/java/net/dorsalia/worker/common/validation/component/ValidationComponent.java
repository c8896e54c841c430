/*
 * Runs Bean Validation on an object whose violations carry a List of Map rows as the invalid
 * value, and turns each violation into a per-row result. validateListMapData calls
 * validateListMap, which uses parsePropertyPath to read a row index and field name from each
 * violation's path and then takes the failing value from that row's Map. The results are then
 * grouped into a list indexed by row, and fillArrayList pads any gaps.
 */
package net.dorsalia.worker.common.validation.component;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import net.dorsalia.worker.common.model.BatchResult;
import net.dorsalia.worker.common.model.BatchValidationResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationComponent {

    private static final Logger log = LoggerFactory.getLogger(ValidationComponent.class);

    /**
     * Matches the first indexed segment of a property path; for example "[3].name" gives idx 3 and
     * name "name".
     */
    private static final Pattern PATH_PATTERN = Pattern.compile("\\[(?<idx>\\d+)\\]\\.(?<name>\\w+)");

    private final Validator validator;
    public ValidationComponent(Validator validator) {
        this.validator = validator;
    }

    /**
     * A violation yields a result only if its invalid value is a List, its path gives a row above
     * BatchResult.UNDEFINED and a non-blank field name, and the list element at that row is a Map.
     * Any other violation is dropped, and a non-List value is also logged as a warning.
     */
    private <T> List<BatchValidationResult> validateListMap(T object, Class<?>... groups) {
        Set<ConstraintViolation<T>> violations = validator.validate(object, groups);
        List<BatchValidationResult> results = new ArrayList<>(violations.size());
        for (ConstraintViolation<T> violation : violations) {
            Object obj = violation.getInvalidValue();
            if (obj instanceof List) {
                BatchValidationResult result = new BatchValidationResult();
                String path = violation.getPropertyPath().toString();
                parsePropertyPath(path, result);
                if (result.getRow() > BatchResult.UNDEFINED && StrUtil.isNotBlank(result.getFieldName())) {
                    result.setMessage(violation.getMessage());
                    Object m = CollectionUtil.get((List<?>) obj, result.getRow());
                    // Map m validation fail
                    if (m instanceof Map) {
                        result.setInvalidValue(((Map<?, ?>) m).get(result.getFieldName()));
                        results.add(result);
                    }
                }
            } else {
                log.warn("Unexpected type {}", obj);
            }
        }
        return results;
    }

    /**
     * Returns an empty list when nothing failed. Otherwise position i holds row i's results, rows
     * between failing rows get empty lists, and rows after the highest failing row are absent.
     */
    public <T> List<List<BatchValidationResult>> validateListMapData(T object, Class<?>... groups) {
        List<BatchValidationResult> allResults = validateListMap(object, groups);
        if (CollectionUtil.isEmpty(allResults)) {
            return Collections.emptyList();
        }
        List<List<BatchValidationResult>> resultList = new ArrayList<>(8);
        for (BatchValidationResult result : allResults) {
            int idx = result.getRow();
            // The row's list is reused only if its slot exists and is filled. A missing or null
            // slot gets a new list that is placed at idx.
            List<BatchValidationResult> results = idx <= resultList.size() - 1 ? resultList.get(idx) : null;
            if (results == null) {
                results = new ArrayList<>(8);
                fillArrayList(resultList, idx, results);
            }
            results.add(result);
        }
        return resultList.stream().map(list -> list == null ? Collections.<BatchValidationResult>emptyList() : list).collect(Collectors.toList());
    }

    /**
     * Puts object at idx, appending null slots first when idx is past the end. For example, with
     * size 1 and idx 3 it adds nulls at 1 and 2, then object at 3.
     */
    private static <T> void fillArrayList(List<T> arrayList, int idx, T object) {
        if (idx > arrayList.size() - 1) {
            for (int i = arrayList.size(); i < idx; i ++) {
                arrayList.add(null);
            }
            arrayList.add(object);
        } else {
            arrayList.set(idx, object);
        }
    }

    private static void parsePropertyPath(String path, BatchValidationResult result) {
        Matcher matcher = PATH_PATTERN.matcher(path);
        int count = matcher.groupCount();
        // groupCount is always 2 for this pattern, so find() decides; with no match the result is
        // left unchanged. A digit run beyond int range makes parseInt throw NumberFormatException.
        if (count > 0 && matcher.find()) {
            result.setRow(Integer.parseInt(matcher.group("idx")));
            result.setFieldName(matcher.group("name"));
        }
    }
}
