package net.dorsalia.worker.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 线程安全
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ThreadSafe {
}
