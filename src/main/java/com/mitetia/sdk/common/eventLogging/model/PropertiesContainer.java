/*
 * Map from each key to a list of values, so adding the same key again appends instead of
 * replacing; adding "a"→1 and then "a"→2 leaves "a"→[1, 2]. addAll and the typed addProperty
 * overloads all go through addObjectForKey.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"PMD.ExcessiveMethodLength"})
public class PropertiesContainer extends HashMap<String, ArrayList<Object>> {

    public void addAll(HashMap<String, Object> properties) {
        for (String key : properties.keySet())
            addObjectForKey(key, properties.get(key));
    }

    void addObjectForKey(String key, Object value) {
        ArrayList<Object> objectList = this.get(key);
        // A list is created the first time a key is seen; for a key that already exists, put just
        // stores the same list again.
        objectList = null == objectList ? new ArrayList<Object>() : objectList;
        objectList.add(value);
        this.put(key, objectList);
    }

    public void addProperty(String key, Number value) {
        this.addObjectForKey(key, value);
    }

    public void addProperty(String key, String value) {
        this.addObjectForKey(key, value);
    }

    public void addProperty(String key, boolean value) {
        this.addObjectForKey(key, value);
    }

}
