/*
 * Supplies the javax.script metadata for the SpEL engine and creates engine instances tied to this
 * factory. A ScriptEngineManager that knows this factory matches the name returned by getNames,
 * then calls getScriptEngine to get a new engine. Both version methods report the Spring version
 * found at runtime, and getParameter maps the standard ScriptEngine keys onto the same getters.
 * The three syntax helpers build SpEL text: a method call, a quoted string literal and
 * semicolon-joined statements.
 */
package net.dorsalia.worker.common.support.springframework;

import java.util.Collections;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;

import org.springframework.core.SpringVersion;

/**
 * Spring Expression SpEL Script Engine Factory, registered for {@link javax.script.ScriptEngineManager}
 * under {@link SpringExpressionScriptEngine#ENGINE_NAME}.
 */
public class SpringExpressionScriptEngineFactory implements ScriptEngineFactory {

    private static final String LANGUAGE_NAME = "SpEL";

    @Override
    public String getEngineName() {
        return SpringExpressionScriptEngine.ENGINE_NAME;
    }

    @Override
    public String getEngineVersion() {
        // SpringVersion.getVersion returns null when the Spring version can't be read from the
        // jar, so callers may get null here and from getLanguageVersion.
        return SpringVersion.getVersion();
    }

    @Override
    public List<String> getExtensions() {
        // With no extensions and no MIME types, a ScriptEngineManager can find this engine by name
        // only.
        return Collections.emptyList();
    }

    @Override
    public List<String> getMimeTypes() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getNames() {
        return Collections.singletonList(SpringExpressionScriptEngine.ENGINE_NAME);
    }

    @Override
    public String getLanguageName() {
        return LANGUAGE_NAME;
    }

    @Override
    public String getLanguageVersion() {
        return SpringVersion.getVersion();
    }

    @Override
    public Object getParameter(final String key) {
        switch (key) {
            case ScriptEngine.ENGINE:
                return getEngineName();
            case ScriptEngine.ENGINE_VERSION:
                return getEngineVersion();
            case ScriptEngine.NAME:
                // Same value as the single entry of getNames.
                return SpringExpressionScriptEngine.ENGINE_NAME;
            case ScriptEngine.LANGUAGE:
                return getLanguageName();
            case ScriptEngine.LANGUAGE_VERSION:
                return getLanguageVersion();
            // Unknown keys give null; a null key throws NullPointerException from the string
            // switch.
            default:
                return null;
        }
    }

    @Override
    public String getMethodCallSyntax(final String obj, final String m, final String... args) {
        // Example: obj "a", m "f", args "x" and "y" give "a.f(x,y)"; with no args the result is
        // "a.f()".
        return obj + "." + m + "(" + String.join(",", args) + ")";
    }

    @Override
    public String getOutputStatement(final String toDisplay) {
        // Doubles each single quote to build a SpEL string literal, so "it's" becomes 'it''s'.
        return "'" + toDisplay.replace("'", "''") + "'";
    }

    @Override
    public String getProgram(final String... statements) {
        return String.join(";", statements);
    }

    @Override
    public ScriptEngine getScriptEngine() {
        // Each call builds a new engine, so engines from one factory share no bindings.
        return new SpringExpressionScriptEngine(this);
    }
}
