/*
 * Maps a key class to a DataParser class and creates each parser lazily, once per key, caching the
 * instance so later lookups reuse it. Lookup is by exact key, so a subclass of a registered class
 * finds nothing.
 */
package com.draderia.library.http;

import java.util.HashMap;
import java.util.Map;

public class DataParserRegistry {

  private final Map<Class, Class<? extends DataParser>> parserTypes = new HashMap<>();
  private final Map<Class, DataParser> parserInstances = new HashMap<>();

  public <T> DataParser getParser(Class<T> modelClass)
      throws Exception {
    synchronized (this) {
      // Creation and caching happen inside the lock, so two threads asking for the same key get
      // one shared instance.
      if (parserInstances.get(modelClass) == null) {
        Class<? extends DataParser> parserClass = parserTypes.get(modelClass);
        if (parserClass == null) {
          throw new NullPointerException(
              "DataParser of the type corresponding to modelclass is not registered");
        }
        // Needs an accessible no-argument constructor; instantiation errors propagate to the
        // caller, which HttpManager reports as INNER_ERROR.
        DataParser dataParser = (DataParser) parserClass.newInstance();
        parserInstances.put(modelClass, dataParser);
        return dataParser;
      } else {
        return parserInstances.get(modelClass);
      }
    }
  }

  public <T> void registerParser(Class<T> clazz,
      Class<? extends DataParser> parserClazz) {
    parserTypes.put(clazz, parserClazz);
  }
}
