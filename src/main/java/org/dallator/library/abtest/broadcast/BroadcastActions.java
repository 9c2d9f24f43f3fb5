package org.dallator.library.abtest.broadcast;

/**
 * Broadcast actions and extras used by the ab test sdk.
 */
public class BroadcastActions {

    /**
     * Request refresh ab test code.
     */
    public static final String ACTION_REQUEST_ABTESTING_CODE = "org.dallator.library.abtesting2.newVersion.ACTION_REQUEST_ABTESTING_CODE";
    /**
     * Boolean extra of {@link #ACTION_REQUEST_ABTESTING_CODE}: whether to force the refresh.
     * Defaults to false.
     */
    public static final String EXTRA_REQUEST_PARAM_FORCE = "REQUEST_PARAM_FORCE";
    /**
     * Get current ab test code.
     * The result will be send to receiver who registered with action {@link #ACTION_ABTESTING_INFO}
     */
    public static final String ACTION_GET_ABTESTING_CODE = "org.dallator.library.abtesting2.newVersion.ACTION_GET_ABTESTING_CODE";
    /**
     * Action to retrieve ab test code.
     * The action is send when request current ab test code, registered broadcast receiver would receive it.
     */
    public static final String ACTION_ABTESTING_INFO = "org.dallator.library.abtesting2.newVersion.ACTION_ABTESTING_INFO";
    /**
     * Receive this action means current ab test code changed.
     */
    public static final String ACTION_ABTESTING_NEW_JOINING = "org.dallator.library.abtesting2.newVersion.ACTION_ABTESTING_NEW_JOINING";
    /**
     * Carries ab test statistics events for other modules to post.
     */
    public static final String ACTION_EVENT_POST = "org.dallator.library.abtesting2.newVersion.ACTION_EVENT_POST";
}
