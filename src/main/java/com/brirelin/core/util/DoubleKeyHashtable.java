package com.brirelin.core.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
 * Threadsafe hashtable with two keys (key1, key2) per value, built like java.util.Hashtable: one
 * bucket array, chained entries, the bucket taken from the XOR of both key hashes. Keys and values
 * must not be null. The unsynchronized variant is DoubleKeyHashtableUnsynced, which overrides the
 * operations and shares the fields, the entry class and the views.
 */
public class DoubleKeyHashtable implements Cloneable, Serializable {
    protected static final int KEYS = 0;
    protected static final int VALUES = 1;
    protected static final int ENTRIES = 2;

    protected Entry[] table;
    protected int count;
    protected int threshold;
    /**
     * Not final: hashCode() of the subclass negates it while it runs.
     */
    protected float loadFactor;
    protected transient int modCount = 0;
    protected transient Set keySet = null;
    protected transient Set entrySet = null;
    protected transient Collection values = null;

    public DoubleKeyHashtable(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        if ((loadFactor <= 0.0F) || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException("Illegal Load: " + loadFactor);
        }
        if (initialCapacity == 0) {
            initialCapacity = 1;
        }
        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        threshold = (int) (initialCapacity * loadFactor);
    }

    public DoubleKeyHashtable() {
        this(11, 0.75F);
    }

    public synchronized int size() {
        return count;
    }

    private static int indexFor(int compHash, int length) {
        return (compHash & 0x7FFFFFFF) % length;
    }

    public synchronized Object get(Object key1, Object key2) {
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        Entry tab[] = table;
        for (Entry e = tab[indexFor(hash1 ^ hash2, tab.length)]; e != null; e = e.next) {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2)) {
                return e.value;
            }
        }
        return null;
    }

    public synchronized Object get(Entry keyEntry) {
        return get(keyEntry.key, keyEntry.key2);
    }

    protected void rehash() {
        Entry oldMap[] = table;
        int newCapacity = (oldMap.length * 2) + 1;
        Entry newMap[] = new Entry[newCapacity];
        modCount++;
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;
        for (int i = oldMap.length; i-- > 0;) {
            for (Entry old = oldMap[i]; old != null;) {
                Entry e = old;
                old = old.next;
                int index = indexFor(e.hash ^ e.hash2, newCapacity);
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    /**
     * Returns the previous value of the pair, or null.
     */
    public synchronized Object put(Object key1, Object key2, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        Entry tab[] = table;
        int index = indexFor(hash1 ^ hash2, tab.length);
        for (Entry e = tab[index]; e != null; e = e.next) {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }
        modCount++;
        if (count >= threshold) {
            rehash();
            tab = table;
            index = indexFor(hash1 ^ hash2, tab.length);
        }
        tab[index] = new Entry(hash1, key1, hash2, key2, value, tab[index]);
        count++;
        return null;
    }

    /**
     * Returns the value the pair had, or null when it was not there.
     */
    public synchronized Object remove(Object key1, Object key2) {
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        Entry tab[] = table;
        int index = indexFor(hash1 ^ hash2, tab.length);
        for (Entry e = tab[index], prev = null; e != null; prev = e, e = e.next) {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2)) {
                modCount++;
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                Object oldValue = e.value;
                e.value = null;
                return oldValue;
            }
        }
        return null;
    }

    /**
     * Removes the pair with the keys of the given entry.
     */
    public synchronized Object remove(Entry aEntry) {
        return remove(aEntry.key, aEntry.key2);
    }

    /**
     * Removes every pair whose secondary key equals the argument and returns how many there were.
     */
    public synchronized int removeSecondary(Object key) {
        Vector toRemove = new Vector();
        for (Enumeration en = getEnumeration(KEYS); en.hasMoreElements();) {
            Entry e = (Entry) en.nextElement();
            if (e.key2.equals(key)) {
                toRemove.add(e);
            }
        }
        for (int i = 0; i < toRemove.size(); i++) {
            remove((Entry) toRemove.get(i));
        }
        return toRemove.size();
    }

    /**
     * The values of every pair whose primary key is identical or equal to the argument.
     */
    public synchronized List getPrimary(Object key) {
        Vector result = new Vector();
        for (Enumeration en = getEnumeration(KEYS); en.hasMoreElements();) {
            Entry e = (Entry) en.nextElement();
            if ((e.key == key) || e.key.equals(key)) {
                result.add(e.value);
            }
        }
        return result;
    }

    public synchronized void clear() {
        Entry tab[] = table;
        modCount++;
        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        }
        count = 0;
    }

    /**
     * Set view of the entries (DoubleKeyHashtable.Entry, a Map.Entry whose getKey() is the primary
     * key). Removing through the view or its iterator removes from the table.
     */
    public synchronized Set entrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    /**
     * KEYS and ENTRIES both give the Entry objects (a pair has no single key); VALUES the values.
     */
    protected Enumeration getEnumeration(int type) {
        return new Enumerator(type, false);
    }

    protected Iterator getIterator(int type) {
        return new Enumerator(type, true);
    }

    /**
     * One pair: both keys with their hash codes, the value and the next entry of the bucket.
     */
    public static class Entry implements Map.Entry, Cloneable, Serializable {
        protected int hash;
        protected int hash2;
        protected Object key;
        protected Object key2;
        protected Object value;
        protected Entry next;

        protected Entry(int hash, Object key, int hash2, Object key2, Object value, Entry next) {
            this.hash = hash;
            this.key = key;
            this.hash2 = hash2;
            this.key2 = key2;
            this.value = value;
            this.next = next;
        }

        /**
         * Copies the entry and, through next, the rest of its chain.
         */
        protected Object clone() {
            return new Entry(hash, key, hash2, key2, value, (next == null) ? null : (Entry) next.clone());
        }

        public Object getKey() {
            return key;
        }

        public Object getKey2() {
            return key2;
        }

        public Object getValue() {
            return value;
        }

        public Object setValue(Object value) {
            if (value == null) {
                throw new NullPointerException();
            }
            Object oldValue = this.value;
            this.value = value;
            return oldValue;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry e = (Entry) o;
            return key.equals(e.key) && key2.equals(e.key2)
                    && ((value == null) ? (e.value == null) : value.equals(e.value));
        }

        public int hashCode() {
            return hash ^ hash2 ^ ((value == null) ? 0 : value.hashCode());
        }

        public String toString() {
            return key + ";" + key2 + "=" + value;
        }
    }

    protected class EntrySet extends AbstractSet {
        public Iterator iterator() {
            return getIterator(ENTRIES);
        }

        public boolean contains(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry e = (Entry) o;
            Object value = DoubleKeyHashtable.this.get(e.key, e.key2);
            return (value != null) && value.equals(e.value);
        }

        public boolean remove(Object o) {
            return contains(o) && (DoubleKeyHashtable.this.remove((Entry) o) != null);
        }

        public int size() {
            return count;
        }

        public void clear() {
            DoubleKeyHashtable.this.clear();
        }
    }

    protected class ValueCollection extends AbstractCollection {
        public Iterator iterator() {
            return getIterator(VALUES);
        }

        public int size() {
            return count;
        }

        public void clear() {
            DoubleKeyHashtable.this.clear();
        }
    }

    /**
     * Walks the buckets from the end, as Hashtable does. As an iterator it fails fast on a change
     * made other than through its own remove().
     */
    private class Enumerator implements Enumeration, Iterator {
        private final Entry[] tab = table;
        private int index = tab.length;
        private Entry entry = null;
        private Entry lastReturned = null;
        private final int type;
        private final boolean iterator;
        private int expectedModCount = modCount;

        Enumerator(int type, boolean iterator) {
            this.type = type;
            this.iterator = iterator;
        }

        public boolean hasMoreElements() {
            while ((entry == null) && (index > 0)) {
                entry = tab[--index];
            }
            return entry != null;
        }

        public Object nextElement() {
            if (!hasMoreElements()) {
                throw new NoSuchElementException("DoubleKeyHashtable Enumerator");
            }
            Entry e = lastReturned = entry;
            entry = e.next;
            return (type == VALUES) ? e.value : e;
        }

        public boolean hasNext() {
            return hasMoreElements();
        }

        public Object next() {
            if (iterator && (modCount != expectedModCount)) {
                throw new ConcurrentModificationException();
            }
            return nextElement();
        }

        public void remove() {
            if (!iterator) {
                throw new UnsupportedOperationException();
            }
            if (lastReturned == null) {
                throw new IllegalStateException("DoubleKeyHashtable Enumerator");
            }
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
            DoubleKeyHashtable.this.remove(lastReturned);
            expectedModCount = modCount;
            lastReturned = null;
        }
    }
}
