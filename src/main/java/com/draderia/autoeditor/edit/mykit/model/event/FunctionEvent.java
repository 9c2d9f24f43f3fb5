/*
 * Immutable value that pairs a function model with an int event type, with Kotlin-style copy
 * helpers and value-based equality. The constructor and the instance copy reject a null model
 * through Intrinsics. The static copy first takes fields from an existing event, chosen by a bit
 * mask, and then delegates to the instance copy.
 */
package com.draderia.autoeditor.edit.mykit.model.event;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionEvent {
    private final BaseFunctionModel functionModel;
    private final int eventType;

    public FunctionEvent(BaseFunctionModel functionModel, int eventType) {
        // Throws when functionModel is null, so the getters never return null for an instance
        // built here.
        Intrinsics.checkParameterIsNotNull(functionModel, "functionModel");
        this.functionModel = functionModel;
        this.eventType = eventType;
    }

    public final BaseFunctionModel getFunctionModel() {
        return this.functionModel;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final FunctionEvent copy(BaseFunctionModel functionModel, int eventType) {
        Intrinsics.checkParameterIsNotNull(functionModel, "functionModel");
        return new FunctionEvent(functionModel, eventType);
    }

    // Bits in mask mark the arguments that take the source event's values instead
    public static FunctionEvent copy(FunctionEvent event, BaseFunctionModel functionModel, int eventType, int mask, Object unused) {
        // Example: mask 3 keeps both source values and gives an event equal to the source; mask 0
        // uses both arguments as passed. The trailing Object is never read.
        if ((mask & 1) != 0) {
            functionModel = event.functionModel;
        }

        if ((mask & 2) != 0) {
            eventType = event.eventType;
        }

        return event.copy(functionModel, eventType);
    }

    @Override
    public String toString() {
        return "FunctionEvent(functionModel=" + this.functionModel + ", eventType=" + this.eventType + ")";
    }

    /**
     * Returns the same value as getEventType, and getModel likewise mirrors getFunctionModel.
     */
    public int getType() {
        return this.eventType;
    }

    public BaseFunctionModel getModel() {
        return this.functionModel;
    }

    @Override
    public int hashCode() {
        BaseFunctionModel model = this.functionModel;
        // Example: a model hashing to 10 with event type 1 gives 10*31+1 = 311. This matches
        // equals, which compares the same two fields.
        return (model != null ? model.hashCode() : 0) * 31 + this.eventType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FunctionEvent) {
                FunctionEvent event = (FunctionEvent) other;
                if (Intrinsics.areEqual(this.functionModel, event.functionModel) && this.eventType == event.eventType) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
