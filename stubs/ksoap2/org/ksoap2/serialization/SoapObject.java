// Stand-in for ksoap2's SoapObject (the library is served by no registry): written from this
// app's calls only. A method call: its namespace, its name and its parameters in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace, name;
    private final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Only the value's text is kept; ksoap2 keeps the value object itself.
        properties.add(new String[]{name, value == null ? "" : value.toString()});
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public List<String[]> getProperties() {
        return properties;
    }
}
