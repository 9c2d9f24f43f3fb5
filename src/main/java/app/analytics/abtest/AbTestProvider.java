/*
 * Defines how A/B test codes are read and written, plus the value types a read returns. A read
 * yields an AbTestingCodes built from JSON of the form {"version": ..., "ab_codes": [{"code": n,
 * "count": m}, ...]}, where each array element becomes an AbCode. joinCodes turns the codes back
 * into the comma-separated form that setCodes accepts.
 */
package app.analytics.abtest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A/B 测试代码提供器
 */
public interface AbTestProvider {
    /**
     * 获取A/B 测试代码
     */
    AbTestingCodes getCodes();

    /**
     * 设置A/B 测试代码
     *
     * @param codes A/B 测试代码，逗号分隔，格式为<code>[0-9]+(,\s*[0-9]+)*</code>
     */
    void setCodes(String codes);

    final class AbTestingCodes {
        private final String version;
        private final AbCode[] codes;

        AbTestingCodes(String version, AbCode... codes) {
            this.version = version;
            this.codes = codes;
        }

        AbTestingCodes(JSONObject json) throws JSONException {
            // getString and getJSONArray throw JSONException when a key is absent, so a missing
            // field fails construction instead of leaving nulls.
            this(json.getString("version"), AbCode.parseCodes(json.getJSONArray("ab_codes")));
        }

        /**
         * 将所有的 A/B 测试代码连接起来，用逗号分隔
         */
        public String joinCodes() {
            // No codes gives null rather than an empty string.
            if (codes.length == 0) return null;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < codes.length; i++) {
                builder.append(codes[i].code);
                // Commas go only between items: codes 12 and 34 give "12,34", with no trailing
                // comma.
                if (i + 1 < codes.length) {
                    builder.append(',');
                }
            }
            return builder.toString();
        }
    }

    final class AbCode {
        private final int code;
        private final int count;

        AbCode(int code, int count) {
            this.code = code;
            this.count = count;
        }

        AbCode(JSONObject json) throws JSONException {
            this(json.getInt("code"), json.getInt("count"));
        }

        static AbCode[] parseCodes(JSONArray json) throws JSONException {
            // Null or empty input gives an empty array, which joinCodes then maps to null.
            if (json == null || json.length() == 0) return new AbCode[0];

            AbCode[] result = new AbCode[json.length()];
            for (int i = 0; i < json.length(); i++) {
                result[i] = new AbCode(json.getJSONObject(i));
            }
            return result;
        }
    }

}
