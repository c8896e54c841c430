/*
 * Subclasses Spring's Freemarker template loader under this package, passing the resource loader
 * and base path straight to it with no change in behaviour.
 */
package net.dorsalia.worker.common.template.freemarker;

import org.springframework.core.io.ResourceLoader;

/**
 * Freemarker 模板加载器：通过 Spring {@link ResourceLoader} 读取模板文件。
 */
public class SpringTemplateLoader extends org.springframework.ui.freemarker.SpringTemplateLoader {

    public SpringTemplateLoader(ResourceLoader resourceLoader, String templateLoaderPath) {
        super(resourceLoader, templateLoaderPath);
    }
}
