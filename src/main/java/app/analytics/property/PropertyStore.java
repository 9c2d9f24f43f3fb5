/*
 * Contract for reading, setting and clearing named user properties; UserProperty is a mutable
 * holder with public fields.
 */
package app.analytics.property;

import java.util.List;

public interface PropertyStore {

    List<UserProperty> getProperties();

    void setProperty(UserProperty property);

    void clearProperty(String name);

    class UserProperty {
        public String name;
        public Object value;
        public long triggerTime;
        public long creationTime;
    }
}
