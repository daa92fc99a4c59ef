/*
 * Checks the collection helpers of zzf and the set class zza. The factory calls drop repeated
 * elements, and a map built from key and value pairs keeps the value given last for a repeated
 * key. Every set or map they return throws on change. zza reports through its return values
 * whether add, addAll or remove changed it.
 */
package com.google.android.gms.common.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ZzfTest {

    /**
     * Passes only when adding throws UnsupportedOperationException; a set that accepts the element
     * reaches fail.
     */
    private static void assertUnmodifiable(Set<String> set) {
        try {
            set.add("z");
            fail("modifiable");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void setsOfEverySizeCollapseEqualElements() {
        assertTrue(zzf.zzb().isEmpty());
        assertEquals(set("a"), zzf.zzb("a"));
        assertEquals(set("a"), zzf.zzb("a", "a"));
        assertEquals(set("a", "b"), zzf.zzb("a", "b", "a"));
        assertEquals(set("a", "b", "c"), zzf.zza("a", "c", "b"));
        assertEquals(set("a", "b", "c"), zzf.zzb("a", "b", "c", "b"));
        assertEquals(set("a", "b", "c", "d"), zzf.zzb("a", "b", "c", "d", "a"));
        List<String> many = new ArrayList<>();
        // i % 299 gives n0 to n298, then i = 299 wraps back to n0, so 300 inputs hold 299 distinct
        // strings.
        for (int i = 0; i < 300; i++) {
            many.add("n" + (i % 299));
        }
        Set<String> large = zzf.zzb(many.toArray(new String[0]));
        assertEquals(299, large.size());
        // Covers the empty, one-, two- and three-element calls and the large varargs set.
        for (Set<String> set : Arrays.asList(zzf.<String>zzb(), zzf.zzb("a"), zzf.zzb("a", "b"), zzf.zza("a", "b", "c"), large)) {
            assertUnmodifiable(set);
        }
    }

    @Test
    public void mapsKeepTheLaterValueOfAnEqualKey() {
        Map<String, Integer> two = zzf.zza("k", 1, "k", 2);
        assertEquals(1, two.size());
        assertEquals(Integer.valueOf(2), two.get("k"));
        // Key a comes in pairs one and four, so six pairs give five keys, and a maps to 4.
        Map<String, Integer> six = zzf.zza("a", 1, "b", 2, "c", 3, "a", 4, "d", 5, "e", 6);
        assertEquals(5, six.size());
        assertEquals(Integer.valueOf(4), six.get("a"));
        assertEquals(Integer.valueOf(6), six.get("e"));
        try {
            six.put("f", 7);
            fail("modifiable");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void arraySetAddsRemovesAndMergesOnce() {
        zza<String> first = new zza<>();
        assertTrue(first.add("a"));
        assertFalse(first.add("a"));
        zza<String> second = new zza<>(2);
        second.add("a");
        // second holds only a, which first already has, so nothing changes and addAll returns
        // false; once b is added, the same call returns true.
        assertFalse(first.addAll(second));
        second.add("b");
        assertTrue(first.addAll(second));
        assertTrue(first.addAll(Arrays.asList("c", "a")));
        assertEquals(set("a", "b", "c"), first);
        assertTrue(first.remove("b"));
        assertFalse(first.remove("b"));
        assertEquals(2, first.size());
    }

    private static Set<String> set(String... elements) {
        return new HashSet<>(Arrays.asList(elements));
    }
}
