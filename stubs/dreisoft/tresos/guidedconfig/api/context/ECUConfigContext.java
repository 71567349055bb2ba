// Stand-in for the host's API: the attributes of the ECU configuration being edited.
package dreisoft.tresos.guidedconfig.api.context;

import java.util.HashMap;
import java.util.Map;

public class ECUConfigContext {
    private static final ECUConfigContext INSTANCE = new ECUConfigContext();
    private final Map<String, Object> attributes = new HashMap<>();

    public static ECUConfigContext getInstance() {
        return INSTANCE;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
