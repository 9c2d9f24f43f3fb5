/*
 * Holds the deep-link options for the edit screen: the album instant flag, the sub style and the
 * original base URL. They are parsed from a URI string by the single shared Parser. Defaults are
 * false, STYLE_NORMAL and an empty string.
 */
package com.draderia.autoeditor.edit.view.fragment.deeplink;

import android.net.Uri;

/**
 * DeepLink URI 参数
 */
public final class EditRouterParams {
    private static final String ALBUM_INSTANT_PARAM = "album_instant";
    public static final Parser PARSER = new Parser();
    public static final String STYLE_NORMAL = "normal";
    public static final String STYLE_COMPARE = "compare";
    private static final String P_SUB_STYLE_PARAM = "p_sub_style";
    private boolean albumInstant;
    private String subStyle = STYLE_NORMAL;
    private String originalBaseUrl = "";

    /**
     * Delegates to PARSER and returns null for a null, empty or unparsable string.
     */
    public static final EditRouterParams parse(String uri) {
        return PARSER.parse(uri);
    }

    public EditRouterParams() {
    }

    public final void setOriginalBaseUrl(String originalBaseUrl) {
        this.originalBaseUrl = originalBaseUrl;
    }

    public final void setAlbumInstant(boolean albumInstant) {
        this.albumInstant = albumInstant;
    }

    public final boolean isAlbumInstant() {
        return this.albumInstant;
    }

    public final String getOriginalBaseUrl() {
        return this.originalBaseUrl;
    }

    public final void setSubStyle(String subStyle) {
        this.subStyle = subStyle;
    }

    public final String getSubStyle() {
        return this.subStyle;
    }

    /**
     * 解析 URI string 为{@link EditRouterParams}
     */
    public static final class Parser {

        /**
         * The constructor is private, so PARSER stays the only instance.
         */
        private Parser() {
        }

        public final EditRouterParams parse(String uri) {
            // Null or empty input skips parsing and falls through to the null return.
            if (uri != null && (uri.length() > 0)) {
                try {
                    EditRouterParams params = new EditRouterParams();
                    Uri parsedUri = Uri.parse(uri);
                    // getBooleanQueryParameter treats any present value other than "false" or "0"
                    // (ignoring case) as true. So album_instant=1 gives true, and a missing key
                    // gives false.
                    params.setAlbumInstant(parsedUri.getBooleanQueryParameter("album_instant", false));
                    String value = parsedUri.getQueryParameter("p_sub_style");
                    // A missing p_sub_style keeps the normal style. For example, a query with only
                    // album_instant=1 yields subStyle "normal" and originalBaseUrl "".
                    if (value == null) {
                        value = "normal";
                    }

                    params.setSubStyle(value);
                    value = parsedUri.getQueryParameter("original_base_url");
                    if (value == null) {
                        value = "";
                    }

                    params.setOriginalBaseUrl(value);
                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

}
