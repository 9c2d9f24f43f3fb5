package app.analytics.abtest;

/**
 * {@link ABTestingManager} 不可用
 */
public class NoOpAbTestProvider implements AbTestProvider {

    /**
     * 获取A/B 测试代码
     */
    @Override
    public AbTestingCodes getCodes() {
        // This is the same null the real provider returns when no codes are stored.
        return null;
    }

    /**
     * 设置A/B 测试代码
     *
     * @param codes A/B 测试代码，逗号分隔，格式为<code>[0-9]+(,\s*[0-9]+)*</code>
     */
    @Override
    public void setCodes(String codes) {
        // ignored
    }
}
