// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the data at a path at
// one moment; getValue maps it onto the given class through its setters.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;
    private final String orderBy;

    DataSnapshot(String key, Object value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Sorted by key, or by the query's orderByChild field (a number; missing first), then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue(), null));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing((DataSnapshot s) -> (Long) s.field(orderBy),
                    Comparator.nullsFirst(Comparator.<Long>naturalOrder())));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) BeanMapper.fromStored(value, valueType);
    }

    private Object field(String name) {
        return value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
    }
}
