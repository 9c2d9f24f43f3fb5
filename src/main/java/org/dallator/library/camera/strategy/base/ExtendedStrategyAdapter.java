/*
 * Abstract adapter layer that only forwards its Builder to BaseStrategyAdapter, adding no state or
 * methods.
 */
package org.dallator.library.camera.strategy.base;

public abstract class ExtendedStrategyAdapter extends BaseStrategyAdapter {

    public ExtendedStrategyAdapter(Builder builder) {
        super(builder);
    }

}
