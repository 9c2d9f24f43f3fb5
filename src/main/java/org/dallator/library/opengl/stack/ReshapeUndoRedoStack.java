package org.dallator.library.opengl.stack;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo history of a mesh warp tool. The original step (the unwarped mesh) stays at the bottom;
 * at most maxCount steps are kept above it, the oldest dropped first. Each step carries the mode
 * it was made in.
 */
public class ReshapeUndoRedoStack {

    private final int maxCount;
    private final List<ReshapeVertexModel> steps = new ArrayList<>();
    private final List<Integer> modes = new ArrayList<>();
    private int current = -1;

    public ReshapeUndoRedoStack(int maxCount, boolean showAll) {
        this.maxCount = maxCount;
    }

    public void addOriStep(ReshapeVertexModel model) {
        steps.clear();
        modes.clear();
        steps.add(model);
        modes.add(0);
        current = 0;
    }

    /**
     * Pushes a step; steps that were undone are dropped.
     */
    public void addStep(ReshapeVertexModel model, int mode) {
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1);
            modes.remove(modes.size() - 1);
        }
        steps.add(model);
        modes.add(mode);
        if (steps.size() > maxCount + 1) {
            steps.remove(1);
            modes.remove(1);
        }
        current = steps.size() - 1;
    }

    /**
     * Replaces the current step (a gesture still going on).
     */
    public void updateStep(ReshapeVertexModel model, int mode) {
        if (current <= 0) {
            addStep(model, mode);
            return;
        }
        steps.set(current, model);
        modes.set(current, mode);
    }

    public ReshapeVertexModel getCurrentStepModel() {
        return current < 0 ? null : steps.get(current);
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean canRedo() {
        return current < steps.size() - 1;
    }

    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        current--;
        return true;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        current++;
        return true;
    }

    /**
     * True while a step above the original is applied.
     */
    public boolean hasProcess() {
        return current > 0;
    }

    public boolean hasIncludeStaMode(int mode) {
        for (int i = 1; i <= current; i++) {
            if (modes.get(i) == mode) {
                return true;
            }
        }
        return false;
    }
}
