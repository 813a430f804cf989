// Stand-in for Firebase Realtime Database (not served here): an immutable copy of one node of the
// JSON tree. Values are String, Long, Double, Boolean, Map (objects) or List (arrays); an absent
// node has the value null and no children. Children keep the order of the JSON text.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    /** The raw org.json node: JSONObject, JSONArray, String, Number, Boolean, or null. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String name) {
        Object childNode = null;
        if (node instanceof JSONObject) {
            childNode = ((JSONObject) node).opt(name);
        } else if (node instanceof JSONArray) {
            try {
                childNode = ((JSONArray) node).opt(Integer.parseInt(name));
            } catch (NumberFormatException e) {
                childNode = null;
            }
        }
        return new DataSnapshot(name, childNode);
    }

    public Iterable<DataSnapshot> getChildren() {
        return children();
    }

    public long getChildrenCount() {
        return children().size();
    }

    public Object getValue() {
        return toValue(node);
    }

    /** For String.class a number gives its text; numbers convert between Long, Integer and Double. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == String.class) {
                // Firebase's own mapper throws a DatabaseException when a number is read as
                // String; this stub returns the number's text instead.
                return (T) value.toString();
            } else if (valueType == Long.class) {
                return (T) Long.valueOf(number.longValue());
            } else if (valueType == Integer.class) {
                // intValue silently wraps a Long outside the int range, where Firebase throws a
                // DatabaseException.
                return (T) Integer.valueOf(number.intValue());
            } else if (valueType == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        // A plain cast only: a bean class gives ClassCastException here, while Firebase fills a
        // new instance from the node's fields.
        return valueType.cast(value);
    }

    private List<DataSnapshot> children() {
        // Firebase orders a snapshot's children by key by default; here they follow the JSON
        // object's key order.
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                children.add(child(name));
            }
        } else if (node instanceof JSONArray) {
            // Like the database, an array's null entries are not children.
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                if (!((JSONArray) node).isNull(i)) {
                    children.add(child(String.valueOf(i)));
                }
            }
        }
        return children;
    }

    private static Object toValue(Object node) {
        if (node instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, toValue(((JSONObject) node).opt(name)));
            }
            return map;
        } else if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                list.add(toValue(((JSONArray) node).opt(i)));
            }
            return list;
        } else if (node instanceof Integer) {
            return Long.valueOf(((Integer) node).longValue());
        } else if (node == JSONObject.NULL) {
            return null;
        }
        return node;
    }
}
