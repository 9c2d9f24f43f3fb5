/*
 * Maps model classes to parser classes and lazily creates one cached parser per model class.
 */
package org.dallator.global.billing.net;

import java.util.HashMap;
import java.util.Map;

public class DataParserRegistry {
    private final Map<Class, Class<? extends DataParser>> parserClasses = new HashMap();
    private final Map<Class, DataParser> parsers = new HashMap();

    public <T> void registerParser(Class<T> modelClass, Class<? extends DataParser> parser) {
        this.parserClasses.put(modelClass, parser);
    }

    /**
     * Identical to registerParser. A later call replaces the parser class, but only takes effect
     * if no parser has been cached yet for that model class.
     */
    public <T> void bindParser(Class<T> modelClass, Class<? extends DataParser> parser) {
        this.parserClasses.put(modelClass, parser);
    }

    /**
     * Lookup and creation run under the instance lock, so concurrent callers share a single parser
     * per model class. An unregistered class throws NullPointerException, and reflection errors
     * propagate as the declared Exception.
     */
    public <T> DataParser getParser(Class<T> modelClass) throws Exception {
        synchronized (this) {
            if (this.parsers.get(modelClass) == null) {
                Class<? extends DataParser> parserClass = this.parserClasses.get(modelClass);
                if (parserClass == null) {
                    throw new NullPointerException("DataParser of the type corresponding to modelclass is not registered");
                }

                DataParser parser = (DataParser) parserClass.newInstance();
                this.parsers.put(modelClass, parser);
                return parser;
            } else {
                return this.parsers.get(modelClass);
            }
        }
    }
}
