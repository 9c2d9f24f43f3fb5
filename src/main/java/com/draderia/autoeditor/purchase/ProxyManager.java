/*
 * Lazily builds two process-wide singletons, a SubscriptionManager and a PremiumChecker, each
 * returned as a java.lang.reflect.Proxy of its interface whose calls all go through a
 * DelegatingInvocationHandler wrapping a new concrete implementation. Both getters use
 * double-checked locking on the same ProxyManager.class monitor over volatile fields. The first
 * caller on any thread builds the object once, and later callers skip the lock.
 */
package com.draderia.autoeditor.purchase;

import com.draderia.autoeditor.premium.DefaultPremiumChecker;
import com.draderia.autoeditor.premium.DelegatingInvocationHandler;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.subscription.SubscriptionManager;
import com.draderia.autoeditor.purchase.subscription.SubscriptionManagerImpl;

import java.lang.reflect.Proxy;

public class ProxyManager {

    private static volatile SubscriptionManager seller;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a proxy. The volatile field makes the finished proxy visible to threads that never
     * take the lock.
     */
    public static SubscriptionManager getSeller() {
        if (seller == null) {
            synchronized (ProxyManager.class) {
                if (seller == null) {
                    DelegatingInvocationHandler invocationHandler =
                            new DelegatingInvocationHandler(new SubscriptionManagerImpl());
                    seller = (SubscriptionManager) Proxy.newProxyInstance(SubscriptionManager.class.getClassLoader(),
                            new Class[]{SubscriptionManager.class}, invocationHandler);
                }
            }
        }
        return seller;
    }

    private static volatile PremiumChecker gate;

    public static PremiumChecker getGate() {

        if (gate == null) {
            synchronized (ProxyManager.class) {
                if (gate == null) {
                    DelegatingInvocationHandler invocationHandler =
                            new DelegatingInvocationHandler(new DefaultPremiumChecker());
                    gate = (PremiumChecker) Proxy.newProxyInstance(PremiumChecker.class.getClassLoader(),
                            new Class[]{PremiumChecker.class}, invocationHandler);
                }
            }
        }

        return gate;
    }

    /**
     * Alias of getGate. It returns the same shared PremiumChecker proxy, as getInstance below
     * does.
     */
    public static PremiumChecker getUserPermission() {
        return getGate();
    }

    public static PremiumChecker getInstance() {
        return getGate();
    }


}
