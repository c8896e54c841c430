/*
 * Checks ValidationComponent.validateListMapData on objects whose list-of-map fields carry
 * ListMapData. The result holds one inner list of BatchValidationResult per row, and describe
 * flattens each inner list into one sorted string, so a test can compare the whole output at once.
 * The tests cover grouping by row, uniqueness across rows, a script that sees the row and the
 * root, and the cap set by maxItemErrorNumber.
 */
package net.dorsalia.worker.common.validation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Validation;

import net.dorsalia.worker.common.model.BatchValidationResult;
import net.dorsalia.worker.common.validation.constraints.ListMapData;
import net.dorsalia.worker.common.validation.constraints.MapData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ValidationComponentTest {

    static ValidationComponent component;

    static class Import {
        @ListMapData(values = {
                @MapData(key = "sku", notNull = true, unique = true),
                @MapData(key = "qty", valueType = MapData.ValueType.INTEGER, script = "row.qty <= #_root.size()", scriptMapKey = "row")
        })
        List<Map<String, Object>> rows = new ArrayList<>();

        /**
         * Left null in the first test, where it adds no results.
         */
        @ListMapData(values = @MapData(key = "sku", notNull = true), maxItemErrorNumber = 2)
        List<Map<String, Object>> limited;

        Import(Object... skuQtyPairs) {
            for (int i = 0; i < skuQtyPairs.length; i += 2) {
                Map<String, Object> row = new HashMap<>();
                row.put("sku", skuQtyPairs[i]);
                row.put("qty", skuQtyPairs[i + 1]);
                rows.add(row);
            }
        }
    }

    @BeforeAll
    static void setUp() {
        Locale.setDefault(Locale.ENGLISH);
        component = new ValidationComponent(Validation.buildDefaultValidatorFactory().getValidator());
    }

    /**
     * Sorting within a row makes each string independent of check order; a row without errors
     * becomes an empty string.
     */
    static List<String> describe(List<List<BatchValidationResult>> results) {
        return results.stream().map(row -> row.stream()
                        .map(r -> r.getRow() + "." + r.getFieldName() + "=" + r.getInvalidValue() + ": " + r.getMessage())
                        .sorted().collect(Collectors.joining("; ")))
                .collect(Collectors.toList());
    }

    @Test
    void resultsAreGroupedByRow() {
        Import data = new Import("A", 1, null, "x", "B", 2, "A", 3, "C", 9);
        // Rows 0 and 2 keep empty places, so positions match row indexes, and only the second "A"
        // is flagged as not unique. When no row fails, as in the last assertion, the whole result
        // is empty rather than a list of empty rows.
        assertEquals(Arrays.asList(
                "",
                "1.qty=x: must be an integer; 1.sku=null: must not be null",
                "",
                "3.sku=A: must be unique",
                "4.qty=9: does not satisfy the script check"), describe(component.validateListMapData(data)));
        assertTrue(component.validateListMapData(new Import("A", 1, "B", 2)).isEmpty());
    }

    @Test
    void maxItemErrorNumberStopsTheCheck() {
        // No pairs leaves rows empty, so only limited can produce results.
        Import data = new Import();
        data.limited = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.limited.add(new HashMap<>());
        }
        // All four maps lack sku, but only the first two errors are reported, and rows 2 and 3 get
        // no entry at all.
        assertEquals(Arrays.asList("0.sku=null: must not be null", "1.sku=null: must not be null"),
                describe(component.validateListMapData(data)));
    }
}
