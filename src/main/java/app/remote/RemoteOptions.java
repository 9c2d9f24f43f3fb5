/*
 * Reads and validates the remote app id and base URL, normally from string resources through
 * fromContext, and derives a project number from the app id. The constructor rejects a blank id
 * and a base URL ending in a slash, and substitutes a default URL when none is given.
 */
package app.remote;

import android.content.Context;
import android.text.TextUtils;

import app.remote.device.ResourceUtils;
import app.util.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RemoteOptions {
    /**
     * matches() needs the whole id to fit: text without colons, a colon, digits, a colon, android,
     * ios or web, a colon, then lowercase hex digits. For example 1:123456:android:ab12 gives
     * group 1 = 123456; any id that does not fit gives a null project number.
     */
    private static final Pattern APP_ID_PATTERN = Pattern.compile("^[^:]+:([0-9]+):(android|ios|web):([0-9a-f]+)");

    private final String applicationId;
    private final String baseUrl;
    private final String projectNumber;


    private RemoteOptions(String options, String to) {
        Preconditions.checkState(!isBlank(options), "ApplicationId must be set.");
        this.applicationId = options;

        // A null or empty base URL falls back to the default; a non-empty one must not end in a
        // slash.
        if (TextUtils.isEmpty(to)) {
            to = "https://api.remote-config.example";
        } else if (to.endsWith("/")) {
            throw new IllegalArgumentException("请移除 base url 末尾的 `/` 字符");
        }
        this.baseUrl = to;

        this.projectNumber = parseProjectNumber(options);
    }


    /**
     * Returns null rather than throwing: no resources, a missing or empty app-id resource, or any
     * exception from the constructor, such as a base URL ending in a slash, all end as null. A
     * failing base-URL lookup alone is ignored and leads to the default URL.
     */
    public static RemoteOptions fromContext(Context context) {
        if (context.getResources() == null) {
            return null;
        }

        try {
            String applicationId = ResourceUtils.getString(context, "meitu_remote_app_id");
            String baseUrl = null;
            try {
                baseUrl = ResourceUtils.getString(context, "meitu_remote_base_url");
            } catch (Exception ignore) {
            }

            if (TextUtils.isEmpty(applicationId)) {
                return null;
            }

            return new RemoteOptions(applicationId, baseUrl);
        } catch (Exception e) {
            return null;
        }
    }

    private static String parseProjectNumber(String appId) {
        Matcher matcher = APP_ID_PATTERN.matcher(appId);
        return matcher.matches() ? matcher.group(1) : null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getProjectNumber() {
        return projectNumber;
    }
}
