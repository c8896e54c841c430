package net.dorsalia.worker.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring 上下文持有者。注册为 Bean 后，由 Spring 设置当前的 {@link ApplicationContext}。
 */
public class SpringContextUtil implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(final ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * @return the application context, or null until a Spring context has set it.
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
