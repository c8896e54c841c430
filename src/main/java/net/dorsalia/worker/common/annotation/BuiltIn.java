package net.dorsalia.worker.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * dorsalia-worker 内置标识
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BuiltIn {
}
