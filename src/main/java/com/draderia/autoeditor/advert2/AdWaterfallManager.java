/*
 * Keeps one chain of ad loaders for each ConfigSource and starts that chain when ads are
 * requested. initWaterfall must run for a type before loadAds does anything for it: it reads the
 * order of sources from JSON and links the loaders. loadAds then starts the head, and each failure
 * passes control down the chain. Nothing is loaded after a purchase, or while some link is Loading
 * or holds an unexpired result.
 */
package com.draderia.autoeditor.advert2;

import android.text.TextUtils;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.dallator.library.application.BaseApplication;

public class AdWaterfallManager {
    private HashMap<WaterfallAdLoader.ConfigSource, WaterfallAdLoader> loaders;

    /**
     * Used when no configured "Waterfall" array is found. Its single name matches neither known
     * source, so it yields a FallbackAdLoader.
     */
    private static String defaultWaterfallJson = "[\"Mobpower\"]";

    private AdWaterfallManager() {
        this.loaders = new LinkedHashMap(2);
    }

    public void loadAds(WaterfallAdLoader.ConfigSource type) {
        if (isAdFree())
            return;

        WaterfallAdLoader loader = this.loaders.get(type);
        if (isLoaded(loader)) {
            return;
        }


        if (loader != null) {
            // The head is always a FallbackAdLoader, so this call fails at once and the next link
            // starts.
            loader.load();
        }
    }

    // True when any loader in the chain is loading or has loaded
    private boolean isLoaded(WaterfallAdLoader loader) {
        if (loader == null)
            return false;
        if (loader.getState() != WaterfallAdLoader.LoadState.Fail)
            return true;
        return isLoaded(loader.nextLoader);
    }

    /**
     * Appends one loader for each remaining name after the given loader, matching names
     * case-insensitively; any other name becomes a FallbackAdLoader. Example: ["Facebook","Admob"]
     * after the head gives Fallback -> Facebook -> AdMob.
     */
    private void buildChain(Iterator<JsonElement> iterator, WaterfallAdLoader loader, WaterfallAdLoader.ConfigSource type) {
        if (!iterator.hasNext()) {
            return;
        }
        JsonElement source = iterator.next();
        if (source.getAsString().equalsIgnoreCase("Facebook")) {
            loader.nextLoader = new FacebookAdLoader(BaseApplication.getApplication(), type);
        } else if (source.getAsString().equalsIgnoreCase("Admob")) {
            loader.nextLoader = new AdMobLoader(BaseApplication.getApplication(), type);
        } else {
            loader.nextLoader = new FallbackAdLoader(BaseApplication.getApplication(), type);
        }
        buildChain(iterator, loader.nextLoader, type);
    }


    public void initWaterfall(WaterfallAdLoader.ConfigSource type, String configs) {
        JsonArray waterfall = null;
        try {
            JsonParser parser = new JsonParser();
            // The default is parsed first, so a malformed configs string, or an object without
            // "Waterfall", still leaves a usable order.
            waterfall = parser.parse(defaultWaterfallJson).getAsJsonArray();
            if (!TextUtils.isEmpty(configs)) {
                JsonArray configured = parser.parse(configs).getAsJsonObject().getAsJsonArray("Waterfall");
                if (configured != null) {
                    waterfall = configured;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calling this again for the same type replaces its whole chain.
        this.loaders.put(type, new FallbackAdLoader(BaseApplication.getApplication(), type));
        buildChain(waterfall.iterator(), this.loaders.get(type), type);
    }

    private static AdWaterfallManager instance;

    public static AdWaterfallManager getInstance() {
        if (instance == null) {
            synchronized (AdWaterfallManager.class) {
                if (instance == null) {
                    instance = new AdWaterfallManager();
                }
            }
        }


        return instance;
    }

    public boolean isAdFree() {
        return ProxyManager.getGate().isPurchased();
    }
}
