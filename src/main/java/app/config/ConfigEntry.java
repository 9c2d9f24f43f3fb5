package app.config;

import org.dallator.core.parse.MteDict;

/**
 * One item of an effect list plist, as PlistConfigParser fills it. For the int switches -1 means
 * the key was absent.
 */
public class ConfigEntry {
    public String configPath;
    public String filterPath;
    public int validRatio;
    public boolean multiFace;
    public int ignoreFace;
    public int changeFilterZorder;
    public boolean atMusic;
    public int arType;
    public boolean needResetBgm;
    public boolean needResetSound;
    public boolean backLightAlpha;
    public boolean needFaceLiftChange;
    public String messageType;
    public String messageWhat;
    public int specialFace;
    public int specialStaticMakeup;
    public int disableTouch;
    public int changeCamera;
    public int filterAlpha;
    public MteDict dict;
}
