/*
 * A javax.script engine that evaluates Spring Expression Language strings. Each eval builds a
 * fresh evaluation context with bean-expression, bean-factory, map and environment property
 * accessors. Once a Spring application context is available, eval also adds a bean resolver, a
 * type locator on that context's class loader and a converter backed by its conversion service.
 * These three are created lazily on the first eval that finds the context and are reused
 * afterwards. Engine-scope bindings serve as the root object and, merged over the global bindings,
 * as #variables.
 */
package net.dorsalia.worker.common.support.springframework;

import cn.hutool.core.io.IoUtil;

import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import net.dorsalia.worker.common.util.SpringContextUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.expression.BeanExpressionContextAccessor;
import org.springframework.context.expression.BeanFactoryAccessor;
import org.springframework.context.expression.BeanFactoryResolver;
import org.springframework.context.expression.EnvironmentAccessor;
import org.springframework.context.expression.MapAccessor;
import org.springframework.core.convert.ConversionService;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypeConverter;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.expression.spel.support.StandardTypeConverter;
import org.springframework.expression.spel.support.StandardTypeLocator;

/**
 * Spring Expression SpEL Script Engine
 *
 */
public class SpringExpressionScriptEngine extends AbstractScriptEngine {

    public static final String ENGINE_NAME = SpringExpressionScriptEngine.class.getName();

    private final ScriptEngineFactory scriptEngineFactory;

    private final ExpressionParser expressionParser = new SpelExpressionParser();

    /**
     * A fixed list added to every new evaluation context; with MapAccessor, a Map root such as the
     * engine bindings resolves a bare name x as bindings.get("x") when that key is present.
     */
    private final List<PropertyAccessor> propertyAccessors = Arrays.asList(
            new BeanExpressionContextAccessor(),
            new BeanFactoryAccessor(),
            new MapAccessor(),
            new EnvironmentAccessor()
    );


    /**
     * These stay null until initialization sees an application context; eval skips each null one,
     * so the evaluation context keeps its defaults.
     */
    private BeanFactoryResolver beanFactoryResolver = null;
    private StandardTypeLocator standardTypeLocator = null;
    private TypeConverter typeConverter = null;

    /**
     * Lazily initialized from the application context on first evaluation.
     */
    private transient volatile boolean initiated = false;


    public SpringExpressionScriptEngine(ScriptEngineFactory scriptEngineFactory) {
        this.scriptEngineFactory = scriptEngineFactory;
    }


    /**
     * Double-checked lazy setup: the volatile flag is read without a lock and then checked again
     * under a lock on the factory, so the resolver, locator and converter are assigned at most
     * once per engine. If no application context is registered yet, nothing is set and the flag
     * stays false, so a later eval tries again.
     */
    private void initWithApplicationContext() {

        if (initiated) {
            return;
        }

        ApplicationContext applicationContext = SpringContextUtil.getApplicationContext();

        if (applicationContext == null) {
            return;
        }

        synchronized (this.scriptEngineFactory) {

            if (!initiated) {

                this.beanFactoryResolver = new BeanFactoryResolver(applicationContext);
                this.standardTypeLocator = new StandardTypeLocator(applicationContext.getClassLoader());
                // The converter is set only when the context exposes a bean factory with a
                // conversion service; otherwise typeConverter stays null for good, because
                // initiated still becomes true.
                if (applicationContext instanceof ConfigurableApplicationContext) {
                    // Support GenericConverter@Bean
                    ConversionService conversionService = ((ConfigurableApplicationContext) applicationContext).getBeanFactory().getConversionService();
                    if (conversionService != null) {
                        // Support Converter@Bean
                        this.typeConverter = new StandardTypeConverter(conversionService);
                    }
                }

                initiated = true;
            }

        }


    }

    @Override
    public Object eval(final String expression, final ScriptContext context) {


        // A new context per call, so variables set during one eval do not carry into the next.
        StandardEvaluationContext evaluationContext = new StandardEvaluationContext();
        propertyAccessors.forEach(evaluationContext::addPropertyAccessor);

        initWithApplicationContext();

        if (beanFactoryResolver != null) {// Support @Bean and @{BeanName}
            evaluationContext.setBeanResolver(beanFactoryResolver);
        }
        if (standardTypeLocator != null) {
            evaluationContext.setTypeLocator(standardTypeLocator);
        }
        if (typeConverter!=null){
            evaluationContext.setTypeConverter(typeConverter);
        }



        Bindings bindings = context.getBindings(ScriptContext.ENGINE_SCOPE);

        // Global bindings are copied first so that engine-scope entries override them; for
        // example, global x=1 and engine x=2 makes #x evaluate to 2.
        Map<String, Object> variables = new HashMap<>(8);

        variables.putAll(context.getBindings(ScriptContext.GLOBAL_SCOPE));
        variables.putAll(bindings);

        evaluationContext.setVariables(variables);

        // The expression is parsed again on every call; nothing is cached.
        org.springframework.expression.Expression spelExpression = expressionParser.parseExpression(expression);

        // With the engine bindings as root, a bare name foo is read through MapAccessor from them,
        // while #foo reads the merged variables.
        return spelExpression.getValue(evaluationContext, bindings);

    }

    @Override
    public Object eval(final Reader reader, final ScriptContext context) throws ScriptException {
        // IoUtil reads the whole reader into a string, which is then evaluated like a direct
        // expression.
        return eval(IoUtil.read(reader), context);
    }

    @Override
    public Bindings createBindings() {
        return new SimpleBindings();
    }

    @Override
    public ScriptEngineFactory getFactory() {
        return scriptEngineFactory;
    }
}
