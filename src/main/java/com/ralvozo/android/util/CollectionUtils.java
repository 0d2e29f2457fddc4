/*
 * Static helpers that build, test and transform collections: size and emptiness checks, factory
 * methods for lists, sets, maps and deques, filtering and mapping through the Function interface,
 * and removing a node by id from sectioned lists. Each helper that returns a collection builds a
 * new one, except remove, which changes the given sections' item lists in place and returns the
 * same list it was given.
 */
package com.ralvozo.android.util;

import android.util.Pair;

import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.model.section.BaseListSection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe collection helpers. A null collection counts as empty everywhere.
 */
public class CollectionUtils {

    /**
     * Serves both as a mapper and, with a Boolean result, as a filter; wherever it filters, a null
     * Boolean counts as false.
     */
    public interface Function<F, T> {
        T apply(F in);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> ArrayList<T> newArrayList(int capacity) {
        return new ArrayList<T>(capacity);
    }

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... items) {
        // Sized to the argument count; passing an explicit null array throws instead of giving an
        // empty list.
        ArrayList<T> list = new ArrayList<T>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    @SafeVarargs
    public static <T> HashSet<T> newHashSet(T... items) {
        // Duplicate arguments collapse into one element.
        return new HashSet<T>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <K, V> HashMap<K, V> newHashMap(Pair<K, V>... pairs) {
        HashMap<K, V> map = new HashMap<K, V>();
        for (Pair<K, V> pair : pairs) {
            // A later pair with the same key replaces the earlier value, and null keys and values
            // are stored as given.
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static <T> ArrayDeque<T> newArrayDeque() {
        return new ArrayDeque<T>();
    }

    public static <T> ArrayDeque<T> newArrayDeque(int capacity) {
        return new ArrayDeque<T>(capacity);
    }

    /**
     * Pairs of arguments become entries: toMap("a", "1", "b", "2") gives {a=1, b=2}. A trailing
     * key without a value is dropped.
     */
    public static Map<String, String> toMap(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        // The i + 1 bound stops before an unpaired last element, so an odd count never indexes
        // past the end.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Adds the item unless it is null.
     */
    public static <T> void add(Collection<T> collection, T item) {
        if (item != null) {
            collection.add(item);
        }
    }

    public static <T> boolean contains(Collection<T> collection, T item) {
        // A null collection gives false, even for a null item.
        return collection != null && collection.contains(item);
    }

    /**
     * Returns null when the position is outside the list.
     */
    public static <T> T getItem(List<T> list, int position) {
        // Both bounds are checked, so a negative position returns null instead of throwing; a null
        // element stored in the list also returns null, the same as an out-of-range position.
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    /**
     * Keeps the items for which the function returns true, in their order.
     */
    public static <T> ArrayList<T> reject(Collection<? extends T> collection, Function<? super T, Boolean> function) {
        ArrayList<T> kept = new ArrayList<T>();
        if (collection != null) {
            for (T item : collection) {
                // Boolean.TRUE.equals treats a null function result as false instead of unboxing
                // it and throwing.
                if (Boolean.TRUE.equals(function.apply(item))) {
                    kept.add(item);
                }
            }
        }
        return kept;
    }

    public static <T> ArrayList<T> reject(T[] items, Function<? super T, Boolean> function) {
        return reject(Arrays.asList(items), function);
    }

    public static <F, T> ArrayList<T> map(Collection<? extends F> collection, Function<? super F, ? extends T> function) {
        return map(collection, function, null);
    }

    /**
     * Maps the items the filter keeps (all of them when the filter is null), in their order.
     */
    public static <F, T> ArrayList<T> map(Collection<? extends F> collection, Function<? super F, ? extends T> function, Function<? super F, Boolean> filter) {
        // The capacity comes from size, which gives 0 for a null collection.
        ArrayList<T> mapped = new ArrayList<T>(size(collection));
        if (collection != null) {
            for (F item : collection) {
                if (filter == null || Boolean.TRUE.equals(filter.apply(item))) {
                    // A null mapped value is added as null, so the result holds one entry for each
                    // item the filter keeps.
                    mapped.add(function.apply(item));
                }
            }
        }
        return mapped;
    }

    /**
     * Maps each item by the key the function gives it; a later item with the same key wins.
     */
    public static <K, V> Map<K, V> addToMap(Function<? super V, K> keyFunction, Collection<? extends V> collection) {
        Map<K, V> map = new HashMap<K, V>();
        if (collection != null) {
            for (V item : collection) {
                // A null key is stored like any other, since HashMap accepts it.
                map.put(keyFunction.apply(item), item);
            }
        }
        return map;
    }

    /**
     * Removes the item with the given id from every section's items.
     */
    public static <S extends BaseListSection<? extends BaseNode>> List<S> remove(List<S> sections, String id) {
        // The sections list must not be null, and id must not be null once any section holds a
        // non-null item, because id.equals is called on it; a match in a list without removal
        // support makes iterator.remove throw.
        for (S section : sections) {
            List<? extends BaseNode> items = section.getItems();
            if (items != null) {
                Iterator<? extends BaseNode> iterator = items.iterator();
                while (iterator.hasNext()) {
                    BaseNode item = iterator.next();
                    // Every match is removed, not just the first, and null items are skipped.
                    if (item != null && id.equals(item.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
        return sections;
    }
}
