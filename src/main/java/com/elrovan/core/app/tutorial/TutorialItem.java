/*
 * Plain data for one tutorial tile, held in public fields that the binding reads. setCount returns
 * this so it can be chained after construction.
 */
package com.elrovan.core.app.tutorial;

public class TutorialItem {
    public int count;
    public int id;
    public int iconResId;
    public String label;
    public String name;

    public TutorialItem setCount(int count) {
        this.count = count;
        return this;
    }

    public TutorialItem(int id, int coverId, String label, String name) {
        this.id = id;
        // The coverId argument is stored as iconResId.
        this.iconResId = coverId;
        this.label = label;
        this.name = name;
    }

    public TutorialItem() {

    }


}
