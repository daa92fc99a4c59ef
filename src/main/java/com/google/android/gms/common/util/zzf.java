/*
 * Builds read-only sets and maps from a handful of elements or key/value pairs. Each public
 * builder fills a mutable collection from newSet or newMap, then wraps it with
 * Collections.unmodifiableSet or unmodifiableMap. Those helpers pick an ArrayMap-based structure
 * for up to 256 entries and a hash structure above that. zzb hands zero and one element to the
 * JDK's empty and singleton sets, which are already immutable, and sends three elements to the
 * three-argument zza.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class zzf {
    // Small sets are backed by an array map, larger ones by a hash set
    private static <T> Set<T> newSet(int capacity, boolean flag) {
        if (capacity <= 256) {
            return new zza(capacity);
        }
        // With load factor 1.0 the hash table's resize threshold equals its capacity, so adding
        // the requested number of elements never rehashes; 300 gives a 512-bucket table that grows
        // only past 512 entries.
        return new HashSet(capacity, 1.0f);
    }

    public static <T> Set<T> zzb(T... elements) {
        Set set;
        switch (elements.length) {
            case 0:
                set = Collections.emptySet();
                break;
            case 1:
                set = Collections.singleton(elements[0]);
                break;
            case 2:
                set = newSet(2, false);
                // Duplicate arguments collapse, so zzb("a", "a") holds one element.
                Collections.addAll(set, elements);
                set = Collections.unmodifiableSet(set);
                break;
            case 3:
                set = zza(elements[0], elements[1], elements[2]);
                break;
            case 4:
                set = newSet(4, false);
                Collections.addAll(set, elements);
                set = Collections.unmodifiableSet(set);
                break;
            default:
                // Five or more elements size the structure by their count, so more than 256 switch
                // it to a HashSet.
                set = newSet(elements.length, false);
                Collections.addAll(set, elements);
                set = Collections.unmodifiableSet(set);
                break;
        }
        return set;
    }

    public static <T> Set<T> zza(T first, T second, T third) {
        Set set = newSet(3, false);
        set.add(first);
        set.add(second);
        set.add(third);
        return Collections.unmodifiableSet(set);
    }

    // Small maps are backed by an array map, larger ones by a hash map
    private static <K, V> Map<K, V> newMap(int capacity, boolean flag) {
        if (capacity <= 256) {
            return new ArrayMap(capacity);
        }
        return new HashMap(capacity, 1.0f);
    }

    public static <K, V> Map<K, V> zza(K key1, V value1, K key2, V value2) {
        Map map = newMap(2, false);
        map.put(key1, value1);
        // An equal key passed twice keeps the later value, leaving a map with one entry.
        map.put(key2, value2);
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> zza(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map map = newMap(6, false);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        map.put(key6, value6);
        return Collections.unmodifiableMap(map);
    }
}
