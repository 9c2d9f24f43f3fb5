package com.draderia.autoeditor.deeplink;

import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.TuplesKt;

import java.util.Map;

/**
 * 深层链接URL映射器
 * <p>
 * <p>将photo-ai://协议的深层链接URL转换为snapix-page://协议。</p>
 */
public final class DeepLinkUrlMapper {

    /**
     * 页面URL映射表
     * <p>
     * <p>存储photo-ai://p_edit/链接到photo-ai://page_edit/页面路径的映射关系。</p>
     */
    private static final Map<String, String> pageMappings = MapsKt.mapOf(
            TuplesKt.to("photo-ai://p_edit/f_bokeh_auto",   "photo-ai://page_edit/ToolsFragment/BokehFragment"),
            TuplesKt.to("photo-ai://p_edit/f_remover_select", "photo-ai://page_edit/ToolsFragment/EraserFragment"),
            TuplesKt.to("photo-ai://p_edit/f_beautify_auto", "photo-ai://page_edit/BeautyMagicFragment"),
            TuplesKt.to("photo-ai://p_edit/f_filter", "photo-ai://page_edit/EditFilterFragment"),
            TuplesKt.to("photo-ai://p_edit/f_makeup_set", "photo-ai://page_edit/MakeUpFragment"),
            TuplesKt.to("photo-ai://p_edit/f_background", "photo-ai://page_edit/ToolsFragment/BackgroundFragment"),
            TuplesKt.to("photo-ai://p_edit/f_relight", "photo-ai://page_edit/ToolsFragment/EditRelightFragment"),
            TuplesKt.to("photo-ai://p_edit/f_blur_auto", "photo-ai://page_edit/ToolsFragment/BlurFragment"),
            TuplesKt.to("photo-ai://p_edit/f_skin_tone_auto", "photo-ai://page_edit/SkinFragment"),
            TuplesKt.to("photo-ai://p_edit/f_glitter_select", "photo-ai://page_edit/GlitterFragment"),
            TuplesKt.to("photo-ai://p_edit/f_teeth_align", "photo-ai://page_edit/WhitenFragment")
    );

    /**
     * 转换URL方案
     * <p>
     * <p>将URL中的photo-ai://替换为snapix-page://。对于非photo-ai URL，直接返回原URL。</p>
     * <p>A p_edit link is first mapped to its page_edit page through pageMappings; its query is kept.</p>
     *
     * @param url 要转换的URL字符串
     * @return 转换后的URL字符串，如果是photo-ai URL则替换协议，否则返回原URL
     */
    public static final String convertScheme(String url) {
        if (isElroVanUrl(url)) {
            int query = url.indexOf('?');
            String page = query < 0 ? url : url.substring(0, query);
            // The lookup is exact and case-sensitive, so an unlisted p_edit page, or one with a
            // trailing slash, keeps its path and only gets the scheme swap.
            String mapped = pageMappings.get(page);
            if (mapped != null) {
                url = mapped + url.substring(page.length());
            }
            url = StringsKt.replace(url, "photo-ai://", "snapix-page://", false);
        }
        return url;
    }

    /**
     * 判断是否为photo-ai URL
     * <p>
     * <p>检查给定的URL字符串是否以photo-ai://开头。</p>
     *
     * @param url 要检查的URL字符串
     * @return true如果URL非空且以"photo-ai://"开头，否则返回false
     */
    private static final boolean isElroVanUrl(String url) {
        // (isEmpty) ^ true acts as a logical NOT, and && short-circuits, so startsWith is never
        // reached with a null or empty url; the prefix test is case-sensitive.
        return (url == null || url.length() == 0) ^ true && StringsKt.startsWith((CharSequence) url, "photo-ai://", false);
    }
}
