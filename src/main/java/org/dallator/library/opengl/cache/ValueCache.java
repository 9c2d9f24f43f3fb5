/*
 * Caches shader program ids keyed by their vertex and fragment source, compiling each distinct
 * pair only once through ShaderUtils.createProgram.
 */
package org.dallator.library.opengl.cache;

import java.util.HashMap;
import java.util.Map;

import org.dallator.library.opengl.utils.ShaderUtils;

public class ValueCache {
    private Map<String, Integer> cache = new HashMap<>();

    public int getOrCompute(String vertexSource, String fragmentSource) {
        // The key joins both sources with fixed markers. A later call with identical text returns
        // the stored id without compiling.
        String code = "v: " + vertexSource + "- f: " + fragmentSource;

        int progs;
        Integer _is = cache.get(code);
        if(_is == null){
            progs = ShaderUtils.createProgram(vertexSource, fragmentSource);
            cache.put(code, progs);
        }else{
            progs = _is;
        }

        return progs;
    }

    /**
     * clear only empties the map, so the next lookup compiles again.
     */
    public void clear(){
        cache.clear();
    }
}
