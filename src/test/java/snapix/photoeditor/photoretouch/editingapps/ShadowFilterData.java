/*
 * Answers FilterData's native getters and setters from a map of values kept per handle in
 * ShadowFilterDataHelper.CONFIGS, looking the map up afresh on every call. nCreate registers an
 * empty map and nFinalizer drops it; after the drop, getters give their defaults and setters
 * change nothing. Values keep whatever type was put in, whether parser objects or boxed numbers
 * and strings, and are read back through their text, so a getter does not depend on the type its
 * setter stored.
 */
package snapix.photoeditor.photoretouch.editingapps;

import org.dallator.parse.FilterData;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in for the maker's native filter data object (FilterData's native methods in its native filter
 * library, which this host can't load): the values of a parsed configuration, kept under its handle by
 * ShadowFilterDataHelper, read and written by key; a new FilterData() starts empty. A missing value reads as 0, false
 * or null, FilterAlpha and MaleFilterAlpha as 1 (the whole filter, as the filter renderer starts). Texture and uniform changes, the phone type and the release are for the renderer, which the stand-in
 * renderers ignore. Registered in robolectric.properties.
 */
@Implements(FilterData.class)
public class ShadowFilterData {

    /**
     * Null both for a key never set and for a handle with no map, such as 0 or one already
     * finalized, so callers cannot tell the two apart.
     */
    private static Object get(long handle, String key) {
        Map<String, Object> values = ShadowFilterDataHelper.CONFIGS.get(handle);
        return values == null ? null : values.get(key);
    }

    /**
     * A write to an unknown handle is dropped rather than creating a map, so a finalized handle
     * stays empty.
     */
    private static void set(long handle, String key, Object value) {
        Map<String, Object> values = ShadowFilterDataHelper.CONFIGS.get(handle);
        if (values != null) values.put(key, value);
    }

    private static float number(long handle, String key) {
        return number(handle, key, 0f);
    }

    /**
     * Parses the value's trimmed text, so a stored Integer 5, a Float 5.0 and the string " 5 " all
     * read as 5f; text that does not parse reads as 0f, even where the missing default is 1f.
     */
    private static float number(long handle, String key, float missing) {
        Object value = get(handle, key);
        try {
            return value == null ? missing : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * True for the exact string "true" or for any value whose text parses to a non-zero number,
     * e.g. "1" or 0.5; "false", "0" and other text read as false.
     */
    private static boolean flag(long handle, String key) {
        Object value = get(handle, key);
        return value != null && ("true".equals(value) || number(handle, key) != 0f);
    }

    /**
     * The empty map gives a FilterData with every getter at its default: FilterID 0 and both
     * filter alphas 1.
     */
    @Implementation protected long nCreate() { return ShadowFilterDataHelper.create(new HashMap<>()); }
    /**
     * Later calls with this handle find no map.
     */
    @Implementation protected void nFinalizer(long h) { ShadowFilterDataHelper.CONFIGS.remove(h); }
    @Implementation protected boolean isNeedFaceData(long h) { return flag(h, "NeedFaceData"); }
    @Implementation protected boolean isNeedBodyMask(long h) { return flag(h, "NeedBodyMask"); }
    @Implementation protected boolean isNeedHairMask(long h) { return flag(h, "NeedHairMask"); }
    @Implementation protected String nGetDarkStyle(long h) { Object v = get(h, "DarkStyle"); return v == null ? null : v.toString(); }
    @Implementation protected void nSetDarkStyle(long h, String v) { set(h, "DarkStyle", v); }
    /**
     * The float is truncated toward zero, so a stored "12.7" reads back as 12.
     */
    @Implementation protected int nGetFilterID(long h) { return (int) number(h, "FilterID"); }
    @Implementation protected void nSetFilterID(long h, int v) { set(h, "FilterID", v); }
    /**
     * The default of 1 applies only when the key is absent, not when it holds 0.
     */
    @Implementation protected float nGetFilterAlpha(long h) { return number(h, "FilterAlpha", 1f); }
    @Implementation protected void nSetFilterAlpha(long h, float v) { set(h, "FilterAlpha", v); }
    @Implementation protected float nGetMaleFilterAlpha(long h) { return number(h, "MaleFilterAlpha", 1f); }
    @Implementation protected void nSetMaleFilterAlpha(long h, float v) { set(h, "MaleFilterAlpha", v); }
    @Implementation protected float nGetDarkAlpha(long h) { return number(h, "DarkAlpha"); }
    @Implementation protected void nSetDarkAlpha(long h, float v) { set(h, "DarkAlpha", v); }
    @Implementation protected float nGetSkinAlpha(long h) { return number(h, "SkinAlpha"); }
    @Implementation protected void nSetSkinAlpha(long h, float v) { set(h, "SkinAlpha", v); }
    @Implementation protected float nGetFuseAlpha(long h) { return number(h, "FuseAlpha"); }
    @Implementation protected void nSetFuseAlpha(long h, float v) { set(h, "FuseAlpha", v); }
    @Implementation protected float nGetWhiteAlpha(long h) { return number(h, "WhiteAlpha"); }
    @Implementation protected void nSetWhiteAlpha(long h, float v) { set(h, "WhiteAlpha", v); }
    @Implementation protected float nGetBlurAlongAlpha(long h) { return number(h, "BlurAlongAlpha"); }
    @Implementation protected void nSetBlurAlongAlpha(long h, float v) { set(h, "BlurAlongAlpha", v); }
    @Implementation protected float nGetDegreeValue(long h) { return number(h, "DegreeValue"); }
    @Implementation protected void nSetDegreeValue(long h, float v) { set(h, "DegreeValue", v); }
    @Implementation protected float nGetSubbrushLight(long h) { return number(h, "SubbrushLight"); }
    @Implementation protected void nSetSubbrushLight(long h, float v) { set(h, "SubbrushLight", v); }
    @Implementation protected float nGetSubbrushDetail(long h) { return number(h, "SubbrushDetail"); }
    @Implementation protected void nSetSubbrushDetail(long h, float v) { set(h, "SubbrushDetail", v); }
}
