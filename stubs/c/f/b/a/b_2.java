package c.f.b.a;

import android.content.Context;

import billing.sdk.core.api.Logger2;

import org.dallator.global.billing.net.http.BaseParams;
import org.dallator.global.billing.net.http.ParamManager;

/**
 * Stand-in for the entry point of the maker's purchase SDK (no public artifact): keeps the logger and hands
 * the network parameters to the in-tree ParamManager. It records no purchase, so the user stays unpaid.
 */
public final class b_2 {
    private static Logger2 logger;

    private b_2() {
    }

    /** Sets the SDK's logger. */
    public static void a(Logger2 logger2) {
        logger = logger2;
    }

    /** Initializes the SDK with the app context and its network parameters. */
    public static void a(Context ctx, BaseParams params) {
        ParamManager.getInstance().setParamSource(params);
        if (logger != null) {
            logger.info("PurchaseSdk", "init");
        }
    }
}
