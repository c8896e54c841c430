/*
 * Builds FreeMarker Configuration objects in two flavours that share formatting and syntax
 * settings but differ in how templates are found and cached. fileConfiguration reads named
 * templates through two Spring-backed roots, with the built-in classpath base first and a
 * caller-given path second, behind an MRU cache. stringConfiguration uses a StringTemplateLoader
 * with no cache. Both add the same auto-import table, but the string flavour swaps each import
 * path for that file's text, read from the classpath. Each call returns a new, independent
 * Configuration.
 */
package net.dorsalia.worker.common.config;

import freemarker.cache.MruCacheStorage;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.NullCacheStorage;
import freemarker.cache.TemplateLoader;
import freemarker.core.UndefinedOutputFormat;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.template.freemarker.SpringTemplateLoader;
import net.dorsalia.worker.common.template.freemarker.StringTemplateLoader;
import net.dorsalia.worker.common.util.CommonConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StreamUtils;

/**
 * freemarker配置
 */
public class FreemarkerConfiguration {
    private static final Logger log = LoggerFactory.getLogger(FreemarkerConfiguration.class);

    /**
     * Maps an alias to a template path relative to BASE_TEMPLATE_PATH. It is filled once in the
     * static block and only read afterwards, and LinkedHashMap keeps the imports in insertion
     * order.
     */
    private static final Map<String, String> FREEMARKER_AUTO_IMPORTS = new LinkedHashMap<>(1);

    /**
     * Dots become slashes, giving "classpath:net/dorsalia/worker/"; the macro import then resolves
     * to "classpath:net/dorsalia/worker/common/template/macro.ftl".
     */
    private static final String BASE_TEMPLATE_PATH = "classpath:" + "net.dorsalia.worker.".replace('.', '/');

    static {
        FREEMARKER_AUTO_IMPORTS.put("macro", "common/template/macro.ftl");
    }

    private final CommonProperties commonProperties;

    private final ResourceLoader resourceLoader;

    public FreemarkerConfiguration(CommonProperties commonProperties, ResourceLoader resourceLoader) {
        this.commonProperties = commonProperties;
        this.resourceLoader = resourceLoader;
    }

    /**
     * templateLoaderPath is the second template root. A name that also exists under the built-in
     * base path is served from the base path.
     */
    public Configuration fileConfiguration(String templateLoaderPath) {
        // Configuration.getVersion() is the running FreeMarker version, so the
        // incompatible-improvements level follows whichever library is on the classpath.
        Configuration conf = new Configuration(Configuration.getVersion());
        //允许使用 ?api 内置函数
        conf.setAPIBuiltinEnabled(true);
        //输出格式默认自动转义时开启自动转义
        conf.setAutoEscapingPolicy(Configuration.ENABLE_IF_DEFAULT_AUTO_ESCAPING_POLICY);
        //处理完成后自动刷新输出
        conf.setAutoFlush(true);
        //freemarker模板cache
        conf.setCacheStorage(new MruCacheStorage(20, 100));
        //开启经典兼容模式
        conf.setClassicCompatible(true);
        //时间日期格式
        conf.setDateFormat("yyyy-MM-dd");
        // Classic compatibility, set above, renders a missing or null value as an empty string
        // instead of failing. The RETHROW handler below still propagates other template errors.
        conf.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
        conf.setDefaultEncoding(CommonConstants.UTF_8);
        //freemarker语法，动态变量 ${..}型Syntax
        conf.setInterpolationSyntax(Configuration.DOLLAR_INTERPOLATION_SYNTAX);
        //设置不开启局部化定位获取文件
        conf.setLocalizedLookup(false);
        //开启记录模板异常
        conf.setLogTemplateExceptions(true);
        //数字格式，不使用分组分隔符
        conf.setNumberFormat("#");
        // With the number format "#" set above, 1234567.89 renders as "1234568": no grouping and
        // no fraction digits.
        conf.setObjectWrapper(new DefaultObjectWrapper(Configuration.getVersion()));
        conf.setOutputEncoding(CommonConstants.UTF_8);
        //设置freemarker的输出格式
        conf.setOutputFormat(UndefinedOutputFormat.INSTANCE);
        //不根据文件扩展名识别输出格式
        conf.setRecognizeStandardFileExtensions(false);
        //设置tab长度
        conf.setTabSize(4);
        //freemarker语法，标签 <#..>型Syntax
        conf.setTagSyntax(Configuration.ANGLE_BRACKET_TAG_SYNTAX);
        //设置模板异常处理器（直接抛出）
        conf.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);

        // MultiTemplateLoader asks its loaders in array order and uses the first one that finds
        // the name, so base-path templates win over same-named files under templateLoaderPath.
        SpringTemplateLoader baseSpringTemplateLoader = new SpringTemplateLoader(resourceLoader, BASE_TEMPLATE_PATH);
        SpringTemplateLoader customSpringTemplateLoader = new SpringTemplateLoader(resourceLoader, templateLoaderPath);
        conf.setTemplateLoader(new MultiTemplateLoader(new TemplateLoader[]{baseSpringTemplateLoader, customSpringTemplateLoader}));
        //模板更新检查延时
        conf.setTemplateUpdateDelayMilliseconds(TimeUnit.DAYS.toMillis(1));
        // Because of the one-day update delay set above, an edit to a cached template may go
        // unseen for up to a day.
        conf.setTimeFormat("HH:mm:ss");
        conf.setURLEscapingCharset(CommonConstants.UTF_8);
        //开启去除freemarker模板中标签空白
        conf.setWhitespaceStripping(true);
        // Every template gets macro.ftl as the namespace "macro", found under the base path.
        conf.setAutoImports(FREEMARKER_AUTO_IMPORTS);
        return conf;
    }

    public Configuration stringConfiguration() {
        Configuration conf = new Configuration(Configuration.getVersion());
        //允许使用 ?api 内置函数
        conf.setAPIBuiltinEnabled(true);
        //输出格式默认自动转义时开启自动转义
        conf.setAutoEscapingPolicy(Configuration.ENABLE_IF_DEFAULT_AUTO_ESCAPING_POLICY);
        //处理完成后自动刷新输出
        conf.setAutoFlush(true);
        //freemarker模板cache
        conf.setCacheStorage(new NullCacheStorage());
        //开启经典兼容模式
        conf.setClassicCompatible(true);
        //时间日期格式
        conf.setDateFormat("yyyy-MM-dd");
        conf.setDateTimeFormat("yyyy-MM-dd HH:mm:ss");
        conf.setDefaultEncoding(CommonConstants.UTF_8);
        //freemarker语法，动态变量 ${..}型Syntax
        conf.setInterpolationSyntax(Configuration.DOLLAR_INTERPOLATION_SYNTAX);
        //设置不开启局部化定位获取文件
        conf.setLocalizedLookup(false);
        //开启记录模板异常
        conf.setLogTemplateExceptions(true);
        //数字格式，不使用分组分隔符
        conf.setNumberFormat("#");
        conf.setObjectWrapper(new DefaultObjectWrapper(Configuration.getVersion()));
        conf.setOutputEncoding(CommonConstants.UTF_8);
        //设置freemarker的输出格式
        conf.setOutputFormat(UndefinedOutputFormat.INSTANCE);
        //不根据文件扩展名识别输出格式
        conf.setRecognizeStandardFileExtensions(false);
        //设置tab长度
        conf.setTabSize(4);
        //freemarker语法，标签 <#..>型Syntax
        conf.setTagSyntax(Configuration.ANGLE_BRACKET_TAG_SYNTAX);
        //设置模板异常处理器（直接抛出）
        conf.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // The new Configuration is passed to its own loader. With NullCacheStorage and a zero
        // update delay, each lookup goes back to the loader.
        conf.setTemplateLoader(new StringTemplateLoader(conf));
        //模板更新检查延时
        conf.setTemplateUpdateDelayMilliseconds(0);
        conf.setTimeFormat("HH:mm:ss");
        conf.setURLEscapingCharset(CommonConstants.UTF_8);
        //开启去除freemarker模板中标签空白
        conf.setWhitespaceStripping(true);
        // Builds a new import map that holds the file's text instead of its path. For "macro", the
        // UTF-8 text of classpath:net/dorsalia/worker/common/template/macro.ftl becomes the value,
        // and the file is read again on every call.
        Map<String, String> autoImports = new LinkedHashMap<>(FREEMARKER_AUTO_IMPORTS.size());
        FREEMARKER_AUTO_IMPORTS.forEach((k, v) -> {
            try (InputStream in = resourceLoader.getResource(BASE_TEMPLATE_PATH + v).getInputStream()) {
                autoImports.put(k, StreamUtils.copyToString(in, Charset.forName(CommonConstants.UTF_8)));
            } catch (IOException ex) {
                // The lambda cannot throw a checked IOException, so a missing or unreadable import
                // file surfaces as a JWorkerException and no Configuration is returned.
                throw new JWorkerException(ex);
            }
        });
        conf.setAutoImports(autoImports);
        return conf;
    }
}
