/*
 * Checks the SpEL engine that ScriptEngineManager finds by its engine name: engine bindings are
 * readable inside expressions, and @name bean references resolve against the context held by
 * SpringContextUtil.
 */
package net.dorsalia.worker.common.support.springframework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.dorsalia.worker.common.util.SpringContextUtil;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class SpringExpressionScriptEngineTest {

    static ScriptEngine engine() {
        return new ScriptEngineManager().getEngineByName(SpringExpressionScriptEngine.ENGINE_NAME);
    }

    @Test
    void evaluatesOverEngineBindings() throws ScriptException {
        ScriptEngine engine = engine();
        engine.put("price", 3);
        engine.put("count", 4);
        // Both the bare name price and the variable #count resolve to the engine bindings, so 3 *
        // 4 = 12.
        assertEquals(12, engine.eval("price * #count"));
    }

    @Test
    void reachesBeansOfTheRegisteredContext() throws ScriptException {
        try (GenericApplicationContext context = new GenericApplicationContext()) {
            // Registering SpringContextUtil as a bean makes refresh hand it the context, which is
            // where the engine looks up @greeting.
            context.registerBean(SpringContextUtil.class);
            context.registerBean("greeting", StringBuilder.class, () -> new StringBuilder("hello"));
            context.refresh();
            assertEquals("HELLO", engine().eval("@greeting.toString().toUpperCase()"));
        } finally {
            // Clears the static context so later tests don't reach a closed context.
            new SpringContextUtil().setApplicationContext(null);
        }
    }
}
