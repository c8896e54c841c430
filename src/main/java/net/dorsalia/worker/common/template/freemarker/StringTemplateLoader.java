/*
 * Serves Freemarker templates whose name is itself the template text. findTemplateSource turns the
 * requested name back into that text, and getReader wraps it in a StringReader. With localized
 * lookup on, point is the length of the "_" plus locale suffix that Freemarker inserts, so it can
 * be cut back out. setConfiguration must see the same settings Freemarker uses for that length to
 * match.
 */
package net.dorsalia.worker.common.template.freemarker;

import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

/**
 * Freemarker 文本加载器。
 */
public class StringTemplateLoader implements TemplateLoader {

    // see findTemplateSource(String name)
    private boolean localizedLookup;
    /**
     * Count of characters cut before the extension; only read when localizedLookup is true.
     */
    private int point;

    @SuppressWarnings("WeakerAccess")
    public StringTemplateLoader() {
        this.localizedLookup = true;
        // Locale "de_DE" gives 1 + 5 = 6, the length of "_de_DE".
        this.point = getLocalePoint(Locale.getDefault());
    }

    @SuppressWarnings("unused")
    public StringTemplateLoader(Configuration configuration) {
        setConfiguration(configuration);
    }

    /**
     * Sets the options according to {@link Configuration}; here it meas it
     * tunes the template name tracking to the configured
     * {@link Configuration#getLocalizedLookup()} and
     * {@link Configuration#getLocale()} settings.
     */
    public final void setConfiguration(Configuration configuration) {
        this.localizedLookup = configuration.getLocalizedLookup();
        if (localizedLookup) {
            this.point = getLocalePoint(configuration.getLocale());
        }
    }

    private static int getLocalePoint(Locale locale) {
        return 1 + locale.toString().length();
    }

    public void closeTemplateSource(Object templateSource) throws IOException {
    }

    public Object findTemplateSource(String name) throws IOException {
        // Given name: example.de_DE.ftl
        return localizedLookup ?
                // Ex: example.ftl
                (name.lastIndexOf('.') == -1 ? name.substring(0, name.length() - point) : (name.substring(0, name.lastIndexOf('.') - point) + name.substring(name.lastIndexOf('.')))) :
                name;
    }

    public long getLastModified(Object templateSource) {
        // Each call reports the current time, so at every check the timestamp is newer than the
        // cached one.
        return System.currentTimeMillis();
    }

    public Reader getReader(Object templateSource, String encoding) throws IOException {
        // The source is the string returned by findTemplateSource, read as template text.
        return new StringReader((String) templateSource);
    }

}
