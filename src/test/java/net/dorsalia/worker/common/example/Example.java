/*
 * Runs the library end to end from one main method. It fills a CommonProperties with example AES
 * and token settings, encrypts and decrypts a string, issues a five-minute token and reads its
 * value back, renders an inline Freemarker template, and validates a list of maps annotated with
 * ListMapData. Each step prints its result, and the AES service built first also backs the token
 * service.
 */
package net.dorsalia.worker.common.example;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Validation;

import net.dorsalia.worker.common.config.CommonProperties;
import net.dorsalia.worker.common.config.FreemarkerConfiguration;
import net.dorsalia.worker.common.model.BatchValidationResult;
import net.dorsalia.worker.common.security.service.AesService;
import net.dorsalia.worker.common.security.service.SimpleTokenService;
import net.dorsalia.worker.common.template.TemplateData;
import net.dorsalia.worker.common.template.service.TemplateService;
import net.dorsalia.worker.common.validation.component.ValidationComponent;
import net.dorsalia.worker.common.validation.constraints.ListMapData;
import net.dorsalia.worker.common.validation.constraints.MapData;

import org.springframework.core.io.DefaultResourceLoader;

/**
 * A caller's use of the library: encryption, tokens, templates and list-of-maps validation.
 */
public class Example {

    static class Upload {
        /**
         * Per key: email must be non-blank, match the pattern and be unique across rows; age must
         * read as an integer from 18 to 99.
         */
        @ListMapData(values = {
                @MapData(key = "email", notBlank = true, regexp = ".+@.+", unique = true),
                @MapData(key = "age", valueType = MapData.ValueType.INTEGER, minNumberValue = 18, maxNumberValue = 99)
        })
        List<Map<String, Object>> rows;
    }

    public static void main(String[] args) {
        CommonProperties properties = new CommonProperties();
        properties.getSecurity().getAes().setSecret("an example secret of 32 bytes!!!");
        properties.getSecurity().getAes().setIv("example iv 16 by");
        properties.getSecurity().setJwtSecret("example jwt secret");

        AesService aes = new AesService(properties.getSecurity().getAes());
        String encrypted = aes.encrypt("Hello, worker");
        System.out.println("encrypted: " + encrypted + " -> decrypted: " + aes.decryptString(encrypted));

        // The token service reuses the AES service built above together with the JWT secret set on
        // the properties.
        SimpleTokenService tokens = new SimpleTokenService(aes, properties.getSecurity().getJwtSecret());
        String token = tokens.encode("user-42", Duration.ofMinutes(5));
        System.out.println("token: " + token + " -> value: " + tokens.decode(token));

        FreemarkerConfiguration freemarker = new FreemarkerConfiguration(properties, new DefaultResourceLoader());
        // Files are looked up under classpath templates, while processString uses the separate
        // string configuration.
        TemplateService templates = new TemplateService(freemarker.fileConfiguration("classpath:templates/"), freemarker.stringConfiguration());
        TemplateData data = new TemplateData();
        data.put("name", "Ann");
        data.put("count", 3);
        System.out.println("template: " + templates.processString("Dear ${name}, you have ${count} new messages.", data));

        Upload upload = new Upload();
        // The second row breaks the email pattern and has an age below 18; the third repeats the
        // first row's email, so the uniqueness rule applies, and its age does not read as an
        // integer.
        upload.rows = Arrays.asList(row("ann@example.com", "30"), row("bob", "17"), row("ann@example.com", "x"));
        ValidationComponent validation = new ValidationComponent(Validation.buildDefaultValidatorFactory().getValidator());
        // validateListMapData returns a list of result lists, and each result carries the row, the
        // key, the rejected value and the message.
        for (List<BatchValidationResult> rowResults : validation.validateListMapData(upload)) {
            for (BatchValidationResult result : rowResults) {
                System.out.println("row " + result.getRow() + ", " + result.getFieldName() + " = " + result.getInvalidValue() + ": " + result.getMessage());
            }
        }
    }

    /**
     * Ages go in as strings, so the INTEGER value type has to parse them.
     */
    static Map<String, Object> row(String email, String age) {
        Map<String, Object> row = new HashMap<>();
        row.put("email", email);
        row.put("age", age);
        return row;
    }
}
