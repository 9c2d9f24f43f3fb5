/*
 * Adapts ABTestingManager to AbTestProvider. Reads parse the manager's stored JSON string into
 * AbTestingCodes. Writes turn a comma-separated code string into a sparse array of enabled codes
 * and join them. Both directions swallow every failure, so callers see only null or no effect.
 */
package app.analytics.abtest;

import android.content.Context;
import android.util.SparseBooleanArray;

import org.dallator.library.abtest.ABTestingManager;
import org.json.JSONObject;

/**
 * {@link ABTestingManager} A／B 测试 代码提供器
 */
public class AbTestingManagerProvider implements AbTestProvider {
    private final Context context;

    public AbTestingManagerProvider(Context context) {
        this.context = context;
    }

    /**
     * 获取A/B 测试代码
     */
    @Override
    public AbTestingCodes getCodes() {
        try {
            String abTestCode = ABTestingManager.getABTestingCode(context);

            // A null or empty stored string means no test and gives null; malformed JSON also ends
            // in null through the catch.
            if (abTestCode != null && abTestCode.length() > 0) {
                final JSONObject json = new JSONObject(abTestCode);
                return new AbTestingCodes(json);
            }
        } catch (Throwable t) {
            // ignored
        }

        return null;
    }

    /**
     * 设置A/B 测试代码
     *
     * @param codes A/B 测试代码，逗号分隔，格式为<code>[0-9]+(,\s*[0-9]+)*</code>
     */
    @Override
    public void setCodes(String codes) {
        if (codes == null) {
            return;
        }

        try {
            // "101, 202,303" splits into 101, 202 and 303; a code listed twice is stored once in
            // the sparse array.
            final String[] codesArray = codes.split(",\\s*");
            if (codesArray.length > 0) {
                SparseBooleanArray testingSparseArray = new SparseBooleanArray(codesArray.length);

                for (int j = 0; j < codesArray.length; j++) {
                    // One non-numeric part throws before the join call, so nothing is joined; an
                    // empty input also fails here, since split yields a single empty part.
                    testingSparseArray.put(Integer.parseInt(codesArray[j]), true);
                }
                ABTestingManager.joinBySparseArray(context, testingSparseArray);
            }
        } catch (Throwable t) {
            // ignored
        }

    }
}
