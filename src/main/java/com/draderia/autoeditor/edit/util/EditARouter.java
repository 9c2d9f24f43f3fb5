/*
 * Turns page-edit route URLs into edit fragments and hands them to one registered fetcher. A
 * RouterBuilder assembles the URL from a path and flag parameters. navigate() passes that URL to
 * routeUrl, which parses the path segments and flags, asks the fragment factory for a fragment per
 * cumulative segment path and tags each with a level. dispatchFragments then delivers the
 * fragments in order. The single instance holds the fetcher and the last navigated URL, so
 * setFragmentFetcher must run before navigation; otherwise the fragments are dropped and a
 * NoFragmentFetcherEvent is posted instead.
 */
package com.draderia.autoeditor.edit.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.edit.view.event.NoFragmentFetcherEvent;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.library.common.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import router.page.edit.fragment.factory.EditFragmentFactory;

/**
 * 编辑页面ARouter
 */
public class EditARouter {
    private static EditARouter instance;
    private static final String logTag = "EditARouter";
    private EditFragmentFactory fragmentFactory = new EditFragmentFactory();
    /**
     * The only receiver of routed fragments. setFragmentFetcher sets it, and removeFragmentFetcher
     * clears it only when given this same instance.
     */
    private FragmentFetcher fragmentFetcher;
    //上一次跳转的路由url
    private String preRouterPath;

    private EditARouter() {

    }

    /**
     * The lock is taken only while no instance exists. The inner null check stops two threads that
     * both passed the outer test from each creating a router.
     */
    public static EditARouter getInstance() {
        if (instance == null) {
            synchronized (EditARouter.class) {
                if (instance == null) {
                    instance = new EditARouter();
                }
            }
        }
        return instance;
    }

    public interface FragmentFetcher {
        /**
         * isLast is true only for the fragment whose level value equals the number of fragments
         * dispatched in that call, which is the deepest one.
         */
        void onFetcherFragment(BaseEditFragment baseEditFragment, boolean isLast, boolean needImg2OriAnim, boolean needMapping, boolean needBackAndSave);
    }

    /**
     * 路由层级
     */
    public enum ARouterLevel {
        A_ROUTER_None(0), ARouter_L1(1), ARouter_L2(2);
        int value;

        ARouterLevel(int value) {
            this.value = value;
        }

        /**
         * Scans the constants linearly and returns null for any number other than 0, 1 or 2; for
         * example, value(3) is null.
         */
        public static ARouterLevel value(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].value) {
                    return values()[i];
                }
            }
            return null;
        }
    }

    /**
     * 创建路由构建器，url 不带 snapix-page://page_edit 前缀
     *
     * @param path 页面路径
     */

    public RouterBuilder createBuilder(String path) {
        // This builder starts with an empty URL, so path is used exactly as given, and routeUrl
        // only acts if path itself contains the scheme and page_edit prefix.
        return new RouterBuilder(this, path);
    }

    public String getPreRouterPath() {
        return preRouterPath;
    }

    public String getRouterPath() {
        return getPreRouterPath();
    }

    public RouterBuilder build(String path) {
        // Goes through createPageBuilder, which adds the scheme and page_edit, so path must start
        // with a slash segment such as "/a/b".
        return createPageBuilder(path);
    }

    public void setFragmentFetcher(FragmentFetcher fragmentFetcher) {
        this.fragmentFetcher = fragmentFetcher;
    }

    /**
     * 路由分发
     *
     * @param routerUrl 形如 snapix-page://page_edit/xxx/yyy?needImg2OriAnim=true&subsLast=false&needMapping=true 的路由url
     */
    public void routeUrl(String routerUrl, Bundle bundle) {
        // A null or empty URL dispatches nothing and posts no event.
        if (TextUtils.isEmpty(routerUrl)) {
            return;
        }
        // Groups are: 1 scheme, 2 page_edit, 3 first segment, 4 further segments, 5 to 8 the four
        // flags. The flags are optional but are only recognized in this fixed order, so
        // "?subsLast=true&needImg2OriAnim=true" keeps subsLast and loses needImg2OriAnim.
        // RouterBuilder.navigate writes the flags in this order.
        String routerUrlRegex = "(snapix-page://){1}(page_edit){1}(/[\\w]+)((?:/[\\w]+)*)\\??(needImg2OriAnim=(?:false|true))?&?(subsLast=(?:false|true))?&?(needMapping=(?:false|true))?&?(needBackAndSave=(?:false|true))?";

        Pattern pattern = Pattern.compile(routerUrlRegex);
        Matcher matcher = pattern.matcher(routerUrl);
        // A URL that does not contain the pattern dispatches nothing.
        if (matcher.find()) {
            int count = matcher.groupCount();
            List<BaseEditFragment> fragments = new ArrayList<>();
            StringBuilder baseUrlBuilder = new StringBuilder();
            boolean subsLast = false;
            boolean needImg2OriAnim = false;
            // These are the defaults when a flag is absent: mapping on, the other three off.
            boolean needMapping = true;
            boolean needBackAndSave = false;
            for (int i = 0; i <= count; i++) {
                String routerBaseUrl = matcher.group(i);
                Logger.logWarning(logTag, "routerBaseUrl :" + routerBaseUrl);
                // Skips groups 0 to 2 (whole match, scheme, page_edit). An optional group that did
                // not match is null and is skipped by the isEmpty check.
                if (i > 2) {
                    if (!TextUtils.isEmpty(routerBaseUrl)) {
                        if (routerBaseUrl.contains("needImg2OriAnim=")) {
                            // The group is exactly name=true or name=false, so the text after '='
                            // parses to that boolean.
                            needImg2OriAnim = Boolean.parseBoolean(routerBaseUrl.split("=")[1]);
                        } else if (routerBaseUrl.contains("subsLast=")) {
                            subsLast = Boolean.parseBoolean(routerBaseUrl.split("=")[1]);
                        } else if (routerBaseUrl.contains("needMapping=")) {
                            needMapping = Boolean.parseBoolean(routerBaseUrl.split("=")[1]);
                        } else if (routerBaseUrl.contains("needBackAndSave=")) {
                            needBackAndSave = Boolean.parseBoolean(routerBaseUrl.split("=")[1]);
                        } else if (!TextUtils.isEmpty(routerBaseUrl)) {
                            // Segments accumulate across groups 3 and 4. For /a/b/c the factory is
                            // asked for /a, then /a/b, then /a/b/c, and a null result for a path
                            // simply adds no fragment.
                            Matcher segmentMatcher = Pattern.compile("/[\\w]+").matcher(routerBaseUrl);
                            while (segmentMatcher.find()) {
                                baseUrlBuilder.append(segmentMatcher.group());
                                BaseEditFragment fragment = fragmentFactory.createFragment(baseUrlBuilder.toString(), bundle);
                                if (fragment != null) {
                                    fragments.add(fragment);
                                }
                            }
                        }
                    }
                }
            }
            // With subsLast only the deepest created fragment is kept; for example, three
            // fragments collapse to the one for the full path, which then gets level 1.
            if (subsLast && fragments.size() >= 2) {
                BaseEditFragment fragment = fragments.get(fragments.size() - 1);
                fragments.clear();
                fragments.add(fragment);
            }
            int index = 0;
            for (BaseEditFragment fragment : fragments) {
                index++;
                // Levels follow list position starting at 1. Every fragment gets the same full URL
                // of the deepest path, not its own prefix.
                fragment.attachARouterLevel(ARouterLevel.value(index), "snapix-page://page_edit" + baseUrlBuilder.toString());
            }
            dispatchFragments(fragments, needImg2OriAnim, needMapping, needBackAndSave);
        }
    }

    public RouterBuilder createPageBuilder(String path) {
        RouterBuilder routerBuilder = new RouterBuilder(path, this);
        routerBuilder.appendPageEdit();
        return routerBuilder;
    }

    private void dispatchFragments(List<BaseEditFragment> fragments, boolean needImg2OriAnim, boolean needMapping, boolean needBackAndSave) {
        // Without a fetcher the fragments are dropped and only an event is posted on the default
        // EventBus.
        if (fragmentFetcher == null) {
            EventBus.getDefault().post(new NoFragmentFetcherEvent());
        }

        if (fragmentFetcher != null) {
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                BaseEditFragment fragment = fragments.get(i);
                // isLast compares the level value to the list size; with two fragments, levels 1
                // and 2 give false and then true.
                fragmentFetcher.onFetcherFragment(fragment, fragment.aRouterLevel.value == size, needImg2OriAnim, needMapping, needBackAndSave);
            }
        }
    }

    public void removeFragmentFetcher(FragmentFetcher finder) {
        // Compares by identity, so a caller holding an older fetcher cannot clear one registered
        // later.
        if (fragmentFetcher == finder) {
            fragmentFetcher = null;
        }
    }

    public void updatePreRouterPath(String newPath) {
        // Paths containing HairDyeFineTuneFragment leave preRouterPath at the previous URL.
        if (isHairDyeFineTuneFragment(newPath)) return;
        preRouterPath = newPath;
        Logger.logDebug(logTag, "preRouterPath = " + newPath);
    }

    private boolean isHairDyeFineTuneFragment(String path) {
        return !TextUtils.isEmpty(path) && path.contains("HairDyeFineTuneFragment");
    }

    public static final class RouterBuilder {
        private String path;
        private StringBuilder urlBuilder = new StringBuilder();
        /**
         * Keeps flags in insertion order. Calling the same setter again overwrites the earlier
         * value for that key.
         */
        private Map<String, String> params = new LinkedHashMap<>(4);
        /**
         * Passed to the factory for every fragment this navigation creates.
         */
        private Bundle bundle;
        private EditARouter router;

        public RouterBuilder(EditARouter router, String path) {
            this.path = path;
            this.router = router;
        }

        public RouterBuilder(String path, EditARouter editARouter) {
            this.path = path;
            this.router = editARouter;
            // Only this constructor adds the scheme. appendPageEdit then adds page_edit with no
            // slash, so path must supply the leading slash.
            urlBuilder.append("snapix-page://");
        }

        private void appendPageEdit() {
            urlBuilder.append("page_edit");
        }

        public RouterBuilder withBundle(Bundle args) {
            bundle = args;
            return this;
        }

        public RouterBuilder setParams(Bundle args) {
            return withBundle(args);
        }

        // Callers name the query flags in several ways: animation / primary flag =
        // needImg2OriAnim, back stack / secondary flag = needBackAndSave, full screen / keep state /
        // single top = subsLast.
        public RouterBuilder withAnimation(boolean value) {
            return setNeedImg2OriAnim(value);
        }

        public RouterBuilder setAnimated(boolean value) {
            return setNeedImg2OriAnim(value);
        }

        public RouterBuilder withFlag(boolean value) {
            return setNeedImg2OriAnim(value);
        }

        public RouterBuilder withOption(boolean value) {
            return setNeedImg2OriAnim(value);
        }

        public RouterBuilder setPrimaryFlag(boolean value) {
            return setNeedImg2OriAnim(value);
        }

        public RouterBuilder setSecondaryFlag(boolean value) {
            return setNeedBackAndSave(value);
        }

        public RouterBuilder withBackStack(boolean value) {
            return setNeedBackAndSave(value);
        }

        public RouterBuilder addToBackStack(boolean value) {
            return setNeedBackAndSave(value);
        }

        public RouterBuilder setAddToBackStack(boolean value) {
            return setNeedBackAndSave(value);
        }

        public RouterBuilder withFullScreen(boolean value) {
            return setSubsLast(value);
        }

        public RouterBuilder setFullScreen(boolean value) {
            return setSubsLast(value);
        }

        public RouterBuilder withKeepState(boolean value) {
            return setSubsLast(value);
        }

        public RouterBuilder setSingleTop(boolean value) {
            return setSubsLast(value);
        }

        public void navigation() {
            // Same as navigate().
            navigate();
        }

        public RouterBuilder putParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RouterBuilder setNeedImg2OriAnim(boolean needImg2OriAnim) {
            return putParam("needImg2OriAnim", "" + needImg2OriAnim);
        }

        public RouterBuilder setNeedMapping(boolean needMapping) {
            return putParam("needMapping", "" + needMapping);
        }

        public RouterBuilder setSubsLast(boolean subsLast) {
            return putParam("subsLast", "" + subsLast);
        }

        public RouterBuilder setNeedBackAndSave(boolean needBackAndSave) {
            return putParam("needBackAndSave", "" + needBackAndSave);
        }

        public void navigate() {
            urlBuilder.append(path);
            if (params.size() > 0) {
                int index = 0;
                urlBuilder.append("?");
                // Known flags come first, in the order routeUrl's pattern expects, then any other
                // keys in insertion order. putAll leaves keys that are already present in place,
                // so setSubsLast(true) followed by setNeedImg2OriAnim(false) gives
                // "?needImg2OriAnim=false&subsLast=true".
                Map<String, String> ordered = new LinkedHashMap<>();
                for (String orderedKey : new String[]{"needImg2OriAnim", "subsLast", "needMapping", "needBackAndSave"}) {
                    if (params.containsKey(orderedKey)) {
                        ordered.put(orderedKey, params.get(orderedKey));
                    }
                }
                ordered.putAll(params);
                for (String key : ordered.keySet()) {
                    urlBuilder.append(key + "=" + ordered.get(key));
                    index++;
                    // ordered has the same keys as params, so '&' goes after every entry except
                    // the last.
                    if (index <= params.size() - 1) {
                        urlBuilder.append("&");
                    }
                }
            }
            router.routeUrl(urlBuilder.toString(), bundle);
            // Records the full URL, query included, through the shared instance after routing.
            EditARouter.getInstance().updatePreRouterPath(urlBuilder.toString());
        }
    }
}
