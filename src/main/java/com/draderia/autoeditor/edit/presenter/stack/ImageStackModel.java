/*
 * A serializable record that pairs a cache file number with an optional statistics mode for one
 * history step.
 */
package com.draderia.autoeditor.edit.presenter.stack;

import java.io.Serializable;

public class ImageStackModel implements Serializable {
    private static final long serialVersionUID = 3853552937251901862L;
    /**
     * Marks a step with no statistics mode. It is also the default from the one-argument
     * constructor.
     */
    public static final int MODE_NULL = -1;
    private int index;

    private int statisticsMode = MODE_NULL;

    public ImageStackModel(int index) {
        super();
        this.index = index;
    }


    public ImageStackModel(int index, int mode) {
        super();
        this.index = index;
        this.statisticsMode = mode;
    }

    public int getIndex() {
        return index;
    }

    public int getStatisticsMode() {
        return statisticsMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
