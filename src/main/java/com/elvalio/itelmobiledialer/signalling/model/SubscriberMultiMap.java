/*
 * Maps each key to a sorted set of distinct string values, backed by a ConcurrentHashMap of
 * ConcurrentSkipListSets. put creates a key's set on first use and adds to it, so repeated values
 * collapse and each set iterates in natural string order. Methods that scan several entries or
 * create sets are synchronized on the instance; get and values hand out the live sets, while
 * keySet copies the keys. getStrValue, getNameKey, getMap and getData render a key's values as
 * text joined with " or ".
 */
package com.elvalio.itelmobiledialer.signalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class SubscriberMultiMap implements Serializable {
    private final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> mInternalMap;

    public SubscriberMultiMap() {
        mInternalMap = new ConcurrentHashMap<String, ConcurrentSkipListSet<String>>();
    }

    public synchronized void clear() {
        mInternalMap.clear();
    }

    public boolean containsKey(String key) {
        return mInternalMap.containsKey(key);
    }

    /**
     * The argument is matched against values, not keys, by scanning every key's set in turn.
     */
    public synchronized boolean containsValue(String key) {
        Set<String> valueList;
        Collection<ConcurrentSkipListSet<String>> allvalues = mInternalMap.values();
        for (Iterator<ConcurrentSkipListSet<String>> iter = allvalues.iterator(); iter.hasNext();) {
            valueList = iter.next();
            if (valueList.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live internal set, or null for an unknown key; adding to or removing from it
     * changes the map.
     */
    public Set<String> get(String key) {
        return mInternalMap.get(key);
    }

    /**
     * An unknown key gives ""; values {a, b} give "a or b".
     */
    public String getStrValue(String key) {
        Set<String> val = get(key);
        if (val == null)
            return "";
        else {
            StringBuilder builder = new StringBuilder();
            for (String str : val) {
                if (builder.length() > 0) {
                    builder.append(" or ");
                }
                builder.append(str);
            }
            return builder.toString();
        }
    }

    public boolean isEmpty() {
        return mInternalMap.isEmpty();
    }

    public synchronized Set<String> keySet() {
        return new HashSet<String>(mInternalMap.keySet());
    }

    /**
     * Synchronized so two callers putting the same new key cannot each create a set and have one
     * replace the other, losing its value. Returns the value passed in, whether or not it was
     * already present.
     */
    public synchronized String put(String key, String value) {
        ConcurrentSkipListSet<String> valueList = mInternalMap.get(key);
        if (valueList == null) {

            valueList = new ConcurrentSkipListSet<String>();
            mInternalMap.put(key, valueList);
        }
        valueList.add(value);

        return value;
    }

    public synchronized Set<String> remove(String key) {
        return mInternalMap.remove(key);
    }

    public int size() {
        return mInternalMap.size();
    }

    public synchronized List<Set<String>> values() {
        return new ArrayList<Set<String>>(mInternalMap.values());
    }

    public synchronized Map<String, String> getMap() {
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        for (Iterator<String> iterator = mInternalMap.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            map.put(key, getNameKey(key));
        }

        return map;
    }

    /**
     * For key k with values {a, b} this yields "a or b"<k>; an unknown key yields just <k>.
     */
    public String getNameKey(String key) {
        Set<String> val = get(key);
        if (val == null) {
            return "<" + key + ">";
        } else {
            StringBuilder builder = new StringBuilder();
            for (String str : val) {
                if (builder.length() > 0) {
                    builder.append(" or ");
                }
                builder.append(str);
            }
            return "\"" + builder.toString() + "\"<" + key + ">";
        }
    }

    public synchronized List<String> getData() {
        List<String> map = new ArrayList<String>();
        for (Iterator<String> iterator = mInternalMap.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            map.add(getNameKey(key));
        }

        return map;
    }
}
