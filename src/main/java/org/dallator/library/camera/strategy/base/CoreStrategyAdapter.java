/*
 * Abstract adapter layer that only passes its Builder up to BaseStrategyAdapter.
 */
package org.dallator.library.camera.strategy.base;

public abstract class CoreStrategyAdapter extends BaseStrategyAdapter {

    public CoreStrategyAdapter(Builder builder) {
        super(builder);
    }

}
