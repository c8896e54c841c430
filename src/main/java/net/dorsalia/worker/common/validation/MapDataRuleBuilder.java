/*
 * Contract for turning a list of rules into a data holder for either a single map or a list of
 * maps; Data is a plain get/set holder for the result.
 */
package net.dorsalia.worker.common.validation;

import java.util.List;
import java.util.Map;

public interface MapDataRuleBuilder {
    Data<Map> buildMapData(List<MapDataRule> rules);

    /**
     * Passes a null maxItemErrorNumber to the two-argument form.
     */
    default Data<List> buildListMapData(List<MapDataRule> rules) {
        return buildListMapData(rules, null);
    }

    Data<List> buildListMapData(List<MapDataRule> rules, Integer maxItemErrorNumber);

    public interface Data<T> {
        void setData(T data);

        T getData();
    }
}
