/*
 * Shared base for strategy adapters: it holds an active flag, a theme as primary key, a scene as
 * secondary key, the strategy config and a list of registered child strategies. The constructor
 * copies the Builder's values and then calls the subclass's init, keeping its result as the
 * initialized flag. Later theme and scene changes are normalised to defaults and pushed to every
 * registered child.
 */
package org.dallator.library.camera.strategy.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.camera.setting.DefaultKeys;
import org.dallator.library.camera.setting.StrategyConfig;
import org.dallator.library.camera.strategy.BaseStrategy;
import org.dallator.library.camera.util2.StrategyLog;

public abstract class BaseStrategyAdapter {
    private static final String TAG = "BaseStrategyAdapter";

    private boolean active;
    private boolean initialized;

    // 主题场景 主键
    private String theme;
    // 细分场景 次键
    private String scene;

    private StrategyConfig config;

    /**
     * The list is created by its initializer before the constructor body runs, so init can already
     * call registerAdapter.
     */
    private List<BaseStrategy> sceneAdapters = new ArrayList<>();

    protected BaseStrategyAdapter(Builder builder) {
        this.active = builder.active;
        this.config = builder.config;
        this.theme = builder.theme;
        this.scene = builder.scene;
        // init runs inside this constructor, before any subclass constructor body or field
        // initializer. Subclass fields assigned in init must therefore not have initializers of
        // their own, or those initializers would reset them afterwards.
        this.initialized = init(config);
    }


    /**
     * Self-typed builder: setConfig and setActive return this cast to T, so a subclass builder
     * keeps its own type when chaining. setScene and setTheme return nothing and cannot be
     * chained.
     */
    public static class Builder<T> {
        private boolean active = true;
        // 主题场景 主键
        private String theme = DefaultKeys.getTypeDefault();
        // 细分场景 次键
        private String scene = DefaultKeys.getSubtypeDefault();

        private StrategyConfig config;

        public T setConfig(StrategyConfig config) {
            this.config = config;
            return (T) this;
        }

        public T setActive(boolean active) {
            this.active = active;
            return (T) this;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

    }

    protected abstract boolean init(StrategyConfig config);


    public String getScene() {
        return scene;
    }


    /**
     * A null or empty scene is replaced by the default subtype, and each registered strategy gets
     * the stored value as its fallback name. The theme is left unchanged.
     */
    public void setScene(String scene) {
        this.scene = scene;
        if (TextUtils.isEmpty(scene)) {
            this.scene = DefaultKeys.getSubtypeDefault();
        }
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  setScene theme:" + theme + " scene:" + scene);
        for (int i = 0; i < sceneAdapters.size(); i++) {
            BaseStrategy sceneAdapter = sceneAdapters.get(i);
            sceneAdapter.setFallbackName(this.scene);
        }
    }

    /**
     * Both keys are normalised to their defaults when null or empty, and then every registered
     * strategy receives the pair through setNames.
     */
    public void setThemeScene(String theme, String scene) {
        this.theme = theme;
        if (TextUtils.isEmpty(theme)) {
            this.theme = DefaultKeys.getTypeDefault();
        }
        this.scene = scene;
        if (TextUtils.isEmpty(scene)) {
            this.scene = DefaultKeys.getSubtypeDefault();
        }
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  setThemeScene theme:" + theme + " scene:" + scene);
        for (int i = 0; i < sceneAdapters.size(); i++) {
            BaseStrategy sceneAdapter = sceneAdapters.get(i);
            sceneAdapter.setNames(this.theme, this.scene);
        }
    }

    /**
     * Entries are never removed and duplicates are kept, so a strategy added twice is updated
     * twice.
     */
    protected void registerAdapter(BaseStrategy baseStrategy) {
        this.sceneAdapters.add(baseStrategy);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTheme() {
        return theme;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
