package net.dorsalia.worker.common.template.service;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import net.dorsalia.worker.common.JWorkerException;
import net.dorsalia.worker.common.template.TemplateData;
import net.dorsalia.worker.common.util.CommonConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模板服务。
 * <p>
 *     使用 Freemarker 引擎。
 * </p>
 */
public class TemplateService {
    private static final Logger log = LoggerFactory.getLogger(TemplateService.class);


    private final Configuration fileConfiguration;
    private final Configuration stringConfiguration;

    /**
     * Files are rendered through fileConfiguration and template text through stringConfiguration.
     * The two are never mixed.
     */
    public TemplateService(final Configuration fileConfiguration,final Configuration stringConfiguration){
        this.fileConfiguration=fileConfiguration;
        this.stringConfiguration=stringConfiguration;
    }


    /**
     *  使用 String 方式解析模板
     *
     * @param string 模板字节字符串
     * @param dataModel 待填充的数据模型
     * @return 返回解析后的结果
     */
    public String processString(final String string, final Map<String, ?> dataModel){
        // The text is passed as the template name, so stringConfiguration's loader must turn that
        // name into the template itself. The map becomes the data model root.
        return process(stringConfiguration,string,dataModel);
    }


    /**
     *  使用 String 方式解析模板
     *
     * @param string 模板字节字符串
     * @param dataModel 待填充的数据模型
     * @return 返回解析后的结果
     */
    @SuppressWarnings("unused")
    public String processString(final String string, final TemplateData dataModel){
        return process(stringConfiguration,string,dataModel);
    }

    /**
     *  使用 File 方式解析模板
     *
     * @param filename 模板文件名。如果存在国际化资源文件，应该指定不带国家编码和语言编码的前缀，
     *                 如：在模板配置中指定了英语、中文作为国际化配置，对应名称分别为 test_en.ftl,test_zh_CN.ftl,test.ftl,
     *                 necessary name prefix: test_  , optional name suffix: en,zh_CN ,required suffix:.ftl
     *
     * @param dataModel 待填充的数据模型
     * @return 返回解析后的结果
     */
    public String processFile(String filename, final TemplateData dataModel){
        return process(fileConfiguration,getFreemarkerFile(filename),dataModel);
    }

    /**
     *  使用 File 方式解析模板
     *
     * @param filename 模板文件名。如果存在国际化资源文件，应该指定不带国家编码和语言编码的前缀，
     *                 如：在模板配置中指定了英语、中文作为国际化配置，对应名称分别为 test_en.ftl,test_zh_CN.ftl,test.ftl,
     *                 necessary name prefix: test_  , optional name suffix: en,zh_CN ,required suffix:.ftl
     * @param dataModel 待填充的数据模型
     * @param out 输出通道
     */
    public void processFile(String filename, final TemplateData dataModel, final Writer out){
        process(fileConfiguration,getFreemarkerFile(filename),dataModel,out);
    }

    /**
     * 自动识别一个模板文件是否是默认的模板文件后缀
     * <p>
     *     如果文件名未以{@link CommonConstants#FREEMARKER_FILE_SUFFIX }结尾，
     *     将自动添加，否则将直接使用
     * </p>
     * @param filename 模板文件名
     * @return freemarker方式的文件名
     */
    public static String getFreemarkerFile(String filename) {
        // Null and empty names are returned unchanged. The suffix check is case-sensitive: "test"
        // becomes "test.ftl", "test.ftl" stays as it is, and "test.FTL" becomes "test.FTL.ftl".
        if(filename!=null && !filename.isEmpty() && false==filename.endsWith(CommonConstants.FREEMARKER_FILE_SUFFIX)){
            filename = filename.concat(CommonConstants.FREEMARKER_FILE_SUFFIX);
        }
        return filename;
    }


    private String process(final Configuration conf, final String name, final Object dataModel){
        // The initial capacity is 1024 chars, and the writer grows for larger output.
        StringWriter writer=new StringWriter(1024);

        process(conf, name, dataModel, writer);

        return writer.toString();
    }

    private void process(final Configuration conf, final String name, final Object dataModel, final Writer out){
        try{
            // Lookup and rendering failures are rethrown as JWorkerException, which this method
            // does not declare. Anything already written to out before the failure stays there.
            conf.getTemplate(name).process(dataModel,out);
        }catch (IOException|TemplateException e){
            throw new JWorkerException(e);
        }
    }

}
