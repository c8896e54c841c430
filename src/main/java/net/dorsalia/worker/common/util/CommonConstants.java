/*
 * Holds shared constants: the base package name, a time zone, the charset and date/time patterns,
 * a URL-safe Base64 encoder, the Freemarker suffix, the manifest resource, a pipe size and a
 * request ID header name.
 */
package net.dorsalia.worker.common.util;

import cn.hutool.core.io.resource.Resource;
import cn.hutool.core.io.resource.ResourceUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 公共常量。
 *
 */
public class CommonConstants {

    /**
     * 框架的基础包名
     */
    public static final String BASE_PACKAGE = "net.dorsalia.worker.common";


    public static final String DATE_TIMEZONE_GMT8 = "GMT+8";

    public static final Charset CHARSET_UTF_8= StandardCharsets.UTF_8;

    /**
     * "UTF-8", the charset's canonical name, for APIs that take the charset name as a String.
     */
    public static final String UTF_8= CHARSET_UTF_8.name();

    public static final String DATE_LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_SHORT_FORMAT = "yyyy-MM-dd";
    public static final String TIME_SHORT_FORMAT = "HH:mm:ss";


    /**
     * Uses the URL and filename safe alphabet ('-' and '_') and omits the trailing '=' padding.
     */
    public static final Base64.Encoder BASE64_URL_ENCODER = Base64.getUrlEncoder().withoutPadding();

    /**
     * Freemarker 引擎文件名后缀
     */
    public static final String FREEMARKER_FILE_SUFFIX=".ftl";

    /**
     * 框架的manifest.mf文件，打包后产生
     */
    public static final Resource MANIFEST= ResourceUtil.getResourceObj("META-INF/MANIFEST.MF");

    public static final String NAME_DATA = "data";

    /**
     * 管道容量。越大越节约性能，但占用内存；越小越占用性能，但使用内存较小。
     */
    public static final int PIPE_SIZE = 1024;

    /**
     * 请求Header 请求ID的键名称
     */
    public static final String REQUEST_ID_HEADER_NAME = "X-Request-Id";

}
