// Stand-in for Firebase Realtime Database's DataSnapshot (not served by the registries here): one child of
// the in-memory tree, read back as String, numbers, Boolean, enums by name or objects by their public fields
// (keys from @PropertyName where given).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(convert(value, type));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == Object.class) {
            return value;
        }
        if (type == String.class) {
            return value instanceof String ? value : String.valueOf(value);
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == Float.class || type == float.class) {
            return ((Number) value).floatValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return value;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, (String) value);
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value + " to " + type.getName());
        }
        Map<String, Object> map = (Map<String, Object>) value;
        try {
            Object object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    Object child = map.get(DatabaseReference.keyOf(field));
                    if (child != null) {
                        field.set(object, convert(child, field.getType()));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't create " + type.getName() + ": " + e);
        }
    }

    static class DatabaseException extends RuntimeException {
        DatabaseException(String message) {
            super(message);
        }
    }
}
