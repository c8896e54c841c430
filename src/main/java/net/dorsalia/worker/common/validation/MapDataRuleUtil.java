/*
 * Static facade that forwards each call to one MapDataRuleBuilder. That builder is created once,
 * during class initialization, by defining a class at runtime with Javassist and instantiating it.
 * Every public method delegates to that instance, so they all depend on the static block having
 * succeeded.
 */
package net.dorsalia.worker.common.validation;

import cn.hutool.core.io.resource.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import javassist.ClassPool;
import javassist.LoaderClassPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MapDataRuleUtil {
    private static final Logger log = LoggerFactory.getLogger(MapDataRuleUtil.class);
    private static MapDataRuleBuilder BUILDER;

    static {
        // Lets Javassist resolve classes visible to the current thread's context class loader.
        ClassPool.getDefault().insertClassPath(new LoaderClassPath(Thread.currentThread().getContextClassLoader()));
        // Lets source compiled by Javassist refer to java.util types by their simple names.
        ClassPool.getDefault().importPackage(List.class.getPackage().getName());
        try {
            // the builder implementation is defined from a Base64-encoded class file resource
            BUILDER = (MapDataRuleBuilder) ClassPool.getDefault().makeClass(new ByteArrayInputStream(Base64.getUrlDecoder().decode(ResourceUtil.readBytes("MapDataRuleBuilder")))).toClass().newInstance();
        } catch (Exception e) {
            // A failure is only logged, so the class still loads.
            log.error("Exception occurred when building builder.", e);
        }
    }

    public static MapDataRuleBuilder.Data buildMapData(List<MapDataRule> rules) {
        return BUILDER.buildMapData(rules);
    }

    public static MapDataRuleBuilder.Data buildListMapData(List<MapDataRule> rules) {
        return buildListMapData(rules, null);
    }

    public static MapDataRuleBuilder.Data buildListMapData(List<MapDataRule> rules, Integer maxItemErrorNumber) {
        return BUILDER.buildListMapData(rules, maxItemErrorNumber);
    }
}
