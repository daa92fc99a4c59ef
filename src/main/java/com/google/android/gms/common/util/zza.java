/*
 * A set that keeps each element as both key and value of an ArrayMap, so membership, removal, size
 * and iteration all come from the map's keys. add and remove look the element up first so they can
 * report whether the set changed. addAll copies another instance's map in one putAll call and
 * falls back to adding one element at a time for any other collection.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

@Deprecated
public final class zza<E> extends AbstractSet<E> {
    private final ArrayMap<E, E> map;

    public zza() {
        this.map = new ArrayMap();
    }

    public zza(int capacity) {
        this.map = new ArrayMap(capacity);
    }

    @Override
    public final boolean add(E e) {
        if (this.map.containsKey(e)) {
            return false;
        }
        this.map.put(e, e);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        if (!(collection instanceof zza)) {
            return super.addAll(collection);
        }
        int size = size();
        zza other = (zza) collection;
        // The cast selects the SimpleArrayMap overload; ArrayMap also has putAll(Map)
        this.map.putAll((SimpleArrayMap) other.map);
        // putAll adds only keys not yet present, so growth in size shows a change: 3 elements plus
        // 2 others, one of them shared, gives 4, and 4 > 3 returns true.
        return size() > size;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public final boolean remove(Object obj) {
        if (!this.map.containsKey(obj)) {
            return false;
        }
        this.map.remove(obj);
        return true;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
