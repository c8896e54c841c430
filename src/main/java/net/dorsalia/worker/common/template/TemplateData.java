package net.dorsalia.worker.common.template;

import java.util.HashMap;

/**
 * 模板数据模型：按名称存放模板变量。
 */
public class TemplateData extends HashMap<String, Object> {
}
