package com.brirerex.gjxfmall.utils;

import java.util.HashMap;

/**
 * A map with typed reads: a nested JSON object is read back as its JSON text.
 */
public class ExtendMap<K, V> extends HashMap<K, V> {

    /**
     * The value as text, null for a missing key.
     */
    public String getString(K key) {
        V value = get(key);
        return value == null ? null : value.toString();
    }

    /**
     * A number, or numeric text, as an int.
     */
    public int getInt(K key) {
        V value = get(key);
        if (value instanceof Number) {
            // Fractions are truncated: 2.9 gives 2.
            return ((Number) value).intValue();
        }
        // A missing key reads as "null" and, like "2.9" or "", throws NumberFormatException.
        return Integer.parseInt(String.valueOf(value));
    }
}
