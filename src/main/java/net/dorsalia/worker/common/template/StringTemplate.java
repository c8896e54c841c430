package net.dorsalia.worker.common.template;

import java.util.Map;
import java.util.function.BiFunction;

/**
 * 字符串模板引擎。支持实现不同的模板引擎实现。
 * <p>
 *     <code>s</code> 为模板文本内容，如果{@link #isSupported(String)}返回<code>true</code>，
 *     参数<code>arg</code>为需要格式化的模板文本中的参数。
 *     返回值为格式化后的文本内容。
 * </p>
 *
 */
public interface StringTemplate extends BiFunction<String,Map<String, Object>,Object> {


    /**
     * 判断是否支持处理给定的模板文本内容s
     * @param s 模板文本
     * @return 是否支持处理
     */
    default boolean isSupported(String s){
        // Every template text is accepted by default, so an implementation that handles only some
        // texts must override this.
        return true;
    }

}
