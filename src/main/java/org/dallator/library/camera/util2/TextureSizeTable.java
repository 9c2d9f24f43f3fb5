/*
 * Maps a texture-size level to SizeValue limits per aspect ratio, with the same sizes as the
 * strings RenderConfigFactory writes. Each call returns a new map.
 */
package org.dallator.library.camera.util2;

import java.util.HashMap;

import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SizeValue;

public class TextureSizeTable {

    public static HashMap<RatioKey,SizeValue> getTextureSizes(int textureSize) {

        HashMap<RatioKey,SizeValue> map = new HashMap<>(16);

        // Levels 0 to 2 give a 16:9 entry and a RatioKey.DEFAULT entry; for example, level 2 gives
        // 1280 by 720 and 1280 by 960. Level 3 gives only DEFAULT, set to UNBOUNDED. Any other
        // level, negative ones included, repeats level 1.
        switch (textureSize) {
            case 0:
                map.put(new RatioKey(16,9), new SizeValue(640,360));
                map.put(RatioKey.DEFAULT, new SizeValue(640,480));
                break;
            case 1:
                map.put(new RatioKey(16,9), new SizeValue(960,540));
                map.put(RatioKey.DEFAULT, new SizeValue(800,600));
                break;
            case 2:
                map.put(new RatioKey(16,9), new SizeValue(1280,720));
                map.put(RatioKey.DEFAULT, new SizeValue(1280,960));
                break;
            case 3:
                map.put(RatioKey.DEFAULT, SizeValue.UNBOUNDED);
                break;
            default:
                map.put(new RatioKey(16,9), new SizeValue(960,540));
                map.put(RatioKey.DEFAULT, new SizeValue(800,600));
        }

        return map;
    }

}
