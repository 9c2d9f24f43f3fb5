/*
 * Fans writes and clears out to every wrapped store in list order, and merges their reads into one
 * list.
 */
package app.analytics.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 组合多个 PropertyStore，按属性名合并结果
public final class CompositePropertyStore implements PropertyStore {
    private final List<PropertyStore> stores;

    public CompositePropertyStore(List<PropertyStore> stores) {
        // The list is kept by reference, so later changes to the caller's list show up here.
        this.stores = stores;
    }

    @Override
    public List<UserProperty> getProperties() {
        // Keyed by name, so when two stores report the same name, the later store's entry replaces
        // the earlier one. The result follows HashMap order, not store order, and is empty when
        // there are no stores.
        final Map<String, UserProperty> properties = new HashMap<>();
        for (int i = 0; i < stores.size(); i++) {
            final List<UserProperty> userProperties = stores.get(i).getProperties();
            for (int k = 0; k < userProperties.size(); k++) {
                final UserProperty up = userProperties.get(k);
                properties.put(up.name, up);
            }
        }
        return new ArrayList<>(properties.values());
    }

    @Override
    public void setProperty(UserProperty property) {
        for (int i = 0; i < stores.size(); i++) {
            stores.get(i).setProperty(property);
        }
    }

    @Override
    public void clearProperty(String name) {
        for (int i = 0; i < stores.size(); i++) {
            stores.get(i).clearProperty(name);
        }
    }
}
