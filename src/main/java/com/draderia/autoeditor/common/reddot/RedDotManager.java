/*
 * Keeps the set of red dots currently shown, in one map guarded by the RedDotManager class lock. A
 * dot is added only while the preference under its key is not true. Removing a dot writes true
 * under that key, which keeps it hidden from then on, and posts the removed dot on the default
 * EventBus for subscribers. Keys are class names for built-in dots and the pack or makeup name for
 * item dots.
 */
package com.draderia.autoeditor.common.reddot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterEffectDot;
import com.draderia.autoeditor.common.reddot.RedDot.MakeupDot.MakeupItemDot;
import com.draderia.autoeditor.common.reddot.RedDot.PackDot;
import com.draderia.autoeditor.common.reddot.RedDot.PackDot.PackDotItem;

public final class RedDotManager {
    public static final RedDotManager instance = new RedDotManager();
    // Built on first access
    private static HashMap<String, RedDot> redDots;

    private RedDotManager() {
    }

    /**
     * Skips a dot whose class name is already marked hidden.
     */
    private void addRedDot(HashMap<String, RedDot> dotMap, RedDot redDot) {
        String it = redDot.getClass().getName();
        if (!isHidden(it, false)) {
            dotMap.put(it, redDot);
        }
    }

    private boolean isHidden(String uniqueId, boolean defaultHidden) {
        return AppConfig.getPreferences().getBoolean(uniqueId, defaultHidden);
    }

    private HashMap<String, RedDot> getRedDots() {
        synchronized (RedDotManager.class) {
            if (redDots == null) {
                redDots = createRedDots();
            }
            return redDots;
        }
    }

    /**
     * Only FilterEffectDot is seeded here; pack and makeup dots are added later through addPackDot
     * and addMakeupItemDot.
     */
    private HashMap<String, RedDot> createRedDots() {
        HashMap<String, RedDot> redDots = new HashMap<>();
        this.addRedDot(redDots, new FilterEffectDot());
        return redDots;
    }

    /**
     * Entries are removed through the iterator so the map can shrink while it is walked. Each
     * removed pack dot is hidden by its key and then posted; e.g. a PackDotItem named "retro"
     * writes retro=true, so a later addPackDot for "retro" is ignored.
     */
    public void removeAllPackDots() {
        synchronized (RedDotManager.class) {
            Iterator<Map.Entry<String, RedDot>> redDotsIterator = this.getRedDots().entrySet().iterator();
            while (redDotsIterator.hasNext()) {
                Class<PackDot> targetClass = PackDot.class;
                Map.Entry<String, RedDot> redDotEntry = redDotsIterator.next();
                if (targetClass.isAssignableFrom(redDotEntry.getValue().getClass())) {
                    AppConfig.getPreferences().putBoolean(redDotEntry.getKey(), true);
                    RedDot removedDot = this.getRedDots().get(redDotEntry.getKey());
                    redDotsIterator.remove();
                    EventBus.getDefault().post(removedDot);
                }
            }
        }
    }

    public void addPackDot(PackDotItem newFilterPackage) {
        if (!this.isHidden(newFilterPackage.getPackName(), false)) {
            this.getRedDots().put(newFilterPackage.getPackName(), newFilterPackage);
        }
    }

    public void addMakeupItemDot(MakeupItemDot newFilterPackage) {
        if (!this.isHidden(newFilterPackage.getMakeupName(), false)) {
            this.getRedDots().put(newFilterPackage.getMakeupName(), newFilterPackage);
        }
    }

    /**
     * manager.getClass() is RedDotManager.class, the same lock that getRedDots takes. Matching
     * uses isAssignableFrom, so a parent type matches a dot of any of its subclasses.
     */
    public <T> boolean hasRedDotOfType(Class<T> clazz) {
        RedDotManager manager = RedDotManager.instance;
        boolean found;
        synchronized (manager.getClass()) {
            found = false;
            for (Map.Entry<String, RedDot> redDotEntry : manager.getRedDots().entrySet()) {
                if (clazz.isAssignableFrom(redDotEntry.getValue().getClass())) {
                    found = true;
                }
            }
        }
        return found;
    }

    public boolean isMakeupHidden(String makeupName) {
        return this.isHidden(makeupName, false);
    }

    public boolean hasDot(String makeupName) {
        return this.getRedDots().get(makeupName) != null;
    }

    /**
     * Takes any key, not only class names, so it also removes pack and makeup item dots by name.
     * The hidden flag is written only if a dot was present.
     */
    public void removeDot(String className) {
        RedDotManager redDotManager = RedDotManager.instance;
        synchronized (redDotManager.getClass()) {
            RedDot removedDot = redDotManager.getRedDots().remove(className);
            if (removedDot != null) {
                EventBus.getDefault().post(removedDot);
                AppConfig.getPreferences().putBoolean(className, true);
            }
        }
    }

}
