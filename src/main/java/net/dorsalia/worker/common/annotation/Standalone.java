package net.dorsalia.worker.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 独立设计，尽量去掉一般性依赖，如{@link org.slf4j.Logger}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Standalone {
}
