// Stand-in for Firebase Realtime Database's class mapping (see FirebaseDatabase): a bean goes in as a
// map of its getX getters, nulls left out; Strings stay, int and Long are stored as Long. Reading
// builds the class with its no-argument constructor and fills each stored key through setX; keys
// with no setter are skipped.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class BeanMapper {
    private BeanMapper() {
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (name.startsWith("get") && name.length() > 3 && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                    Object stored = toStored(m.invoke(value));
                    if (stored != null) {
                        map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), stored);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot store " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    static Object fromStored(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == String.class) return value;
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        m.invoke(bean, fromStored(e.getValue(), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read a " + type.getName() + " from the database", e);
        }
    }
}
