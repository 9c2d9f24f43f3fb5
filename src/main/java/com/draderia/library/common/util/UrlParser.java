/*
 * Splits a URL into the part before '?' and a map of query parameters. Names and values are not
 * URL-decoded.
 */
package com.draderia.library.common.util;

import java.util.HashMap;
import java.util.Map;

public class UrlParser {
    
    /**
     * Both fields stay null for null or blank input. params is also null when there is no query.
     */
    public static class ParsedUrl {
        public String baseUrl;
        public Map<String,String> params;
    }
    
    public UrlParser() {
    }
    
    public static ParsedUrl parse(String url) {
        ParsedUrl parsedUrl = new ParsedUrl();
        if (url == null) {
            return parsedUrl;
        }
        url = url.trim();
        if (url.equals("")) {
            return parsedUrl;
        }
        // For "a?b?c", only "b" is parsed as the query, and anything after a second '?' is
        // ignored. "a?" has no query, because split drops trailing empties.
        String[] urlAndParams = url.split("\\?");
        parsedUrl.baseUrl = urlAndParams[0];
        if (urlAndParams.length == 1) {
            return parsedUrl;
        }
        String[] paramArray = urlAndParams[1].split("&");
        parsedUrl.params = new HashMap<>();
        for (String param : paramArray) {
            // "a=1&b&c=x=y" gives a→1, b→"" and c→x. A repeated name keeps its last value.
            String[] paramAndValue = param.split("=");
            parsedUrl.params.put(paramAndValue[0], paramAndValue.length > 1 ? paramAndValue[1] : "");
        }
        return parsedUrl;
    }
}
