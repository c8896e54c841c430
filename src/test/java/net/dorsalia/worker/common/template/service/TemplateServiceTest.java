/*
 * Checks TemplateService with the Freemarker configurations built from a default CommonProperties:
 * inline strings render with a plain map or with TemplateData, a classpath template renders to a
 * string or to a writer, and a missing template raises JWorkerException. The file cases depend on
 * a greeting template under classpath templates.
 */
package net.dorsalia.worker.common.template.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.config.CommonProperties;
import net.dorsalia.worker.common.config.FreemarkerConfiguration;
import net.dorsalia.worker.common.template.TemplateData;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.DefaultResourceLoader;

class TemplateServiceTest {

    final FreemarkerConfiguration configuration = new FreemarkerConfiguration(new CommonProperties(), new DefaultResourceLoader());
    final TemplateService service = new TemplateService(
            configuration.fileConfiguration("classpath:templates/"), configuration.stringConfiguration());

    static TemplateData data() {
        TemplateData data = new TemplateData();
        data.put("name", "Ann");
        data.put("items", Arrays.asList("tea", "cake"));
        return data;
    }

    @Test
    void processStringWithMapOrTemplateData() {
        assertEquals("Hi Bob", service.processString("Hi ${name}", Collections.singletonMap("name", "Bob")));
        // The sep directive prints the slash only between items, giving tea/cake.
        assertEquals("Ann: tea/cake", service.processString("${name}: <#list items as i>${i}<#sep>/</#list>", data()));
    }

    @Test
    void processFileByNameToStringAndWriter() {
        // The name without extension renders the same output as greeting.ftl in the writer case
        // below.
        assertEquals("Hello Ann, tea, cake!", service.processFile("greeting", data()));
        StringWriter out = new StringWriter();
        service.processFile("greeting.ftl", data(), out);
        assertEquals("Hello Ann, tea, cake!", out.toString());
    }

    @Test
    void missingTemplateRaisesJWorkerException() {
        // The missing template is reported as JWorkerException rather than as a Freemarker
        // exception.
        assertThrows(JWorkerException.class, () -> service.processFile("missing", data()));
    }
}
