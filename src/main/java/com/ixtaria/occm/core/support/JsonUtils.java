/*
 * Turns JSON text into typed collections with Gson, one method per target type. Every method
 * returns a new empty collection for null or empty input and otherwise lets Gson build the result
 * from a TypeToken, which keeps the generic element types that erasure would lose. Malformed JSON
 * makes Gson throw JsonSyntaxException, and text such as "null" yields null rather than an empty
 * collection.
 */
package com.ixtaria.occm.core.support;

import com.ixtaria.occm.core.data.runtime.new_pojos.Credentials;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtils {
    public static List<Integer> parseIntegerList(String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // Example: "[3,1,3]" becomes the list [3, 1, 3], keeping both duplicates and order.
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public static List<String> parseStringList(String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public static Map<Integer, Integer> parseIntegerMap(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        // JSON object keys are strings, so Gson converts each key through the Integer adapter;
        // {"8080":1} becomes a map from 8080 to 1.
        Type type = new TypeToken<Map<Integer, Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public static Map<String, Integer> parseStringIntegerMap(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        Type type = new TypeToken<Map<String, Integer>>() {}.getType();
        return new Gson().fromJson(json, type);

    }

    public static Map<String, Map<String, Credentials>> parseCredentialsMap(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        Type type = new TypeToken<Map<String, Map<String, Credentials>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public static Map<String, Set<Credentials>> parseCredentialsSetMap(String json) {
        if (json == null || json.isEmpty()) {
            return new HashMap<>();
        }
        Type type = new TypeToken<Map<String, Set<Credentials>>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public static Set<Integer> parseIntegerSet(String json) {
        if (json == null || json.isEmpty()) {
            return new HashSet<>();
        }
        // Repeated numbers collapse, so "[5,5,7]" yields a two-element set; PortRegistryImpl reads
        // its stored ports through this method.
        Type type = new TypeToken<Set<Integer>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

}
