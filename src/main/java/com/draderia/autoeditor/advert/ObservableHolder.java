/*
 * Read-only holder of a primary and a secondary name, an enabled flag and a label, with no
 * setters; ActivityInfoManager passes lists of these to the seller as product infos.
 */
package com.draderia.autoeditor.advert;

public class ObservableHolder {

    private ObservableName primary;
    private ObservableName secondary;
    private boolean enabled;
    private String label;

    public ObservableName getPrimary() {
        return primary;
    }

    public ObservableName getSecondary() {
        return secondary;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class ObservableName {

        private String name;

        public String getName() {
            return name;
        }
    }
}
