/*
 * Data holder for one ad entry: an id, an InLine part, and a map for properties that have no field
 * of their own.
 */
package com.ixrario.sdk.json;

import java.util.HashMap;
import java.util.Map;

public class Ad {

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private String id;
    private InLine InLine;

    /**
     * Returns the live map, not a copy, so changes made by callers show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getId() {
        return id;
    }

    public InLine getInLine() {
        return InLine;
    }

    /**
     * A repeated name overwrites the earlier value, as HashMap.put does.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInLine(InLine inLine) {
        this.InLine = inLine;
    }

}
