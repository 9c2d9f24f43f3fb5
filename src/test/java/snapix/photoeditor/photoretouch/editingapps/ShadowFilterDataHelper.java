package snapix.photoeditor.photoretouch.editingapps;

import android.content.res.AssetManager;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;
import org.dallator.parse.FilterDataHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in for the maker's native filter-configuration parser (FilterDataHelper.nParserFilterData in its
 * native filter library, which this host can't load): reads the filter's configuration plist (a file, or else an
 * asset) and keeps its values under a handle, which ShadowFilterData reads and writes. The values are the plist's
 * root dict (or the first dict of a root array) by key: FilterID, FilterAlpha, MaleFilterAlpha, DarkStyle, DarkAlpha,
 * SkinAlpha, FuseAlpha, WhiteAlpha, BlurAlongAlpha, DegreeValue, SubbrushLight, SubbrushDetail, NeedFaceData,
 * NeedBodyMask, NeedHairMask. A configuration that can't be read (a missing file) gives 0, no data, as the code
 * expects. Registered in robolectric.properties.
 */
@Implements(FilterDataHelper.class)
public class ShadowFilterDataHelper {

    private static final AtomicLong NEXT = new AtomicLong(1);
    static final Map<Long, Map<String, Object>> CONFIGS = new ConcurrentHashMap<>();

    /** A new handle holding these values. */
    static long create(Map<String, Object> values) {
        long handle = NEXT.getAndIncrement();
        CONFIGS.put(handle, values);
        return handle;
    }

    @Implementation
    protected static long nParserFilterData(String resPath, String confPath, int isEncryptMode, int isFigure) {
        if (confPath == null || confPath.isEmpty()) return 0;
        File file = new File(confPath);
        AssetManager assets = file.isAbsolute() && file.exists() ? null : RuntimeEnvironment.getApplication().getAssets();
        MteDict root = new MtePlistParser().parse(confPath, assets);
        if (root != null && root.type() == MteDict.DICT_TYPE.TYPE_ARRAY) {
            root = root.size() > 0 && root.objectForIndex(0) instanceof MteDict ? (MteDict) root.objectForIndex(0) : null;
        }
        if (root == null || root.type() != MteDict.DICT_TYPE.TYPE_DICT) return 0;
        Map<String, Object> values = new HashMap<>();
        for (String key : new String[]{"FilterID", "FilterAlpha", "MaleFilterAlpha", "DarkStyle", "DarkAlpha", "SkinAlpha",
                "FuseAlpha", "WhiteAlpha", "BlurAlongAlpha", "DegreeValue", "SubbrushLight", "SubbrushDetail",
                "NeedFaceData", "NeedBodyMask", "NeedHairMask"}) {
            if (root.objectForKey(key) != null) values.put(key, root.objectForKey(key));
        }
        return create(values);
    }
}
