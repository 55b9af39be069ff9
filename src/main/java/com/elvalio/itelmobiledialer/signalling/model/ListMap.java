package com.elvalio.itelmobiledialer.signalling.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A map from a key to the list of values put under it. */
public class ListMap<K, V> implements java.io.Serializable {
    private final HashMap<K, List<V>> map = new HashMap<>();

    public synchronized void put(K key, V value) {
        List<V> l = map.get(key);
        if (l == null) map.put(key, l = new ArrayList<>());
        l.add(value);
    }

    public synchronized List<V> get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized List<V> remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }
}
