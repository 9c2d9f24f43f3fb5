/*
 * Holds per-region settings: a server URL and the names of two preference files. Two shared
 * instances exist, OVERSEAS and CHINA. They use the same server URL and differ only in the region
 * prefix on the file names.
 */
package org.dallator.library.gidsdk.util;

public class EndpointConfig {
    private static final String GID_PREFS_FILE = "GidPrefs" + ".mo";
    private static final String SHARE_PREFS_FILE = "SharePrefs" + ".mo";
    private static final String FILE_SUFFIX = ".mo";
    private static final String OVERSEAS_REGION = "oversease";
    private static final String CHINA_REGION = "china";

    private static final String GID_REFRESH_URL_CN = "https://gid-cn.example/refresh_gid";

    private static final String GID_REFRESH_URL_OVERSEAS = "https://gid-sg.example/refresh_gid";


    public static EndpointConfig OVERSEAS = new EndpointConfig("https://api.example/jjj", OVERSEAS_REGION + GID_PREFS_FILE, OVERSEAS_REGION + SHARE_PREFS_FILE);
    /**
     * Each file name is the region prefix joined to the base name, so CHINA's share file is
     * chinaSharePrefs.mo.
     */
    public static EndpointConfig CHINA = new EndpointConfig("https://api.example/jjj", CHINA_REGION + GID_PREFS_FILE, CHINA_REGION + SHARE_PREFS_FILE);

    private String serverUrl;
    private String gidPrefsFile;
    private String sharePrefsFile;

    /**
     * The constructor is package-private, so outside this package only the two shared instances
     * are available.
     */
    EndpointConfig(String serverUrl, String gidPrefsFile, String sharePrefsFile) {
        this.serverUrl = serverUrl;
        this.gidPrefsFile = gidPrefsFile;
        this.sharePrefsFile = sharePrefsFile;
    }

    public String getGidPrefsFile() {
        return gidPrefsFile;
    }

    public String getSharePrefsFile() {
        return sharePrefsFile;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
