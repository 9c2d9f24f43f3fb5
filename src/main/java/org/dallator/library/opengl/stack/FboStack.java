package org.dallator.library.opengl.stack;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;

/**
 * Undo history of a brush tool kept in frame buffers. Each step is drawn into one of the group's
 * step buffers, which follow the first flag textures (buffer index = flag + slot). At most size
 * steps are kept. With cover the group has size buffers and a new step past the limit takes the
 * buffer of the oldest step; without it there is one buffer more, so a free one always exists.
 * The current index is -1 while no step is applied.
 */
public class FboStack {

    private final int size;
    private final int flag;
    private final int slotCount;
    private final List<int[]> steps = new ArrayList<>();
    private final List<AbsBaseScrawlGroup.ScrawlMode> modes = new ArrayList<>();
    private int current = -1;

    public FboStack(int size, int flag, boolean cover) {
        this.size = size;
        this.flag = flag;
        this.slotCount = cover ? size : size + 1;
    }

    public int getCurrentFboIndex() {
        return current < 0 ? -1 : flag + steps.get(current)[0];
    }

    /**
     * The buffer the next step will be drawn into.
     */
    public int getNextFboIndex() {
        return flag + nextSlot();
    }

    private int nextSlot() {
        for (int slot = 0; slot < slotCount; slot++) {
            boolean used = false;
            for (int i = 0; i <= current; i++) {
                if (steps.get(i)[0] == slot) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return slot;
            }
        }
        return steps.get(0)[0];
    }

    /**
     * Records a step drawn in the given mode; steps that were undone are dropped.
     */
    public void addSteps(AbsBaseScrawlGroup.ScrawlMode mode) {
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1);
            modes.remove(modes.size() - 1);
        }
        int slot = nextSlot();
        if (steps.size() >= size) {
            steps.remove(0);
            modes.remove(0);
        }
        steps.add(new int[]{slot});
        modes.add(mode);
        current = steps.size() - 1;
    }

    /**
     * The number of steps applied (0 while none is).
     */
    public int getCurrentStep() {
        return current + 1;
    }

    public boolean canUndo() {
        return current >= 0;
    }

    public boolean canRedo() {
        return current < steps.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            current--;
        }
    }

    public void redo() {
        if (canRedo()) {
            current++;
        }
    }

    /**
     * True while at least one step is applied.
     */
    public boolean hasProcess() {
        return current >= 0;
    }

    /**
     * True when an applied step was drawn in the given mode.
     */
    public boolean hasIncludeStaMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        for (int i = 0; i <= current; i++) {
            if (modes.get(i) == mode) {
                return true;
            }
        }
        return false;
    }
}
