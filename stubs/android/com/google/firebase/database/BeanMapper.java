// Stand-in for Firebase Realtime Database's class mapping (see FirebaseDatabase): a bean goes in as a
// map of its getters (getX/isX) and public fields, nulls left out; numbers are stored as Long or
// Double. Reading builds the class with its no-argument constructor and fills each stored key
// through setX or a public field; keys with neither are skipped.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class BeanMapper {
    private BeanMapper() {
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putIfSet(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            try {
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        putIfSet(map, f.getName(), f.get(value));
                    }
                }
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    int prefix = name.startsWith("get") ? 3
                            : name.startsWith("is") && (m.getReturnType() == boolean.class
                            || m.getReturnType() == Boolean.class) ? 2 : 0;
                    if (prefix > 0 && name.length() > prefix && m.getParameterCount() == 0
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        putIfSet(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1),
                                m.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot store " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    static Object fromStored(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class || type == int.class) return ((Number) value).intValue();
        if (type == Long.class || type == long.class) return ((Number) value).longValue();
        if (type == Double.class || type == double.class) return ((Number) value).doubleValue();
        if (type == Float.class || type == float.class) return ((Number) value).floatValue();
        if (type == String.class || type == Boolean.class || type == boolean.class) return value;
        if (type == Object.class || Map.class.isAssignableFrom(type)) return plain(value);
        Map<?, ?> map = (Map<?, ?>) value;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                boolean done = false;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        m.invoke(bean, fromStored(e.getValue(), m.getParameterTypes()[0]));
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    for (Field f : type.getFields()) {
                        if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers())) {
                            f.set(bean, fromStored(e.getValue(), f.getType()));
                        }
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read a " + type.getName() + " from the database", e);
        }
    }

    /** A stored node as plain Java values: nested HashMaps and the leaves. */
    private static Object plain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) e.getKey(), plain(e.getValue()));
        }
        return copy;
    }
}
