package com.mitetia.sdk.common.utils;

import java.util.Collection;

public class Functional {
    public interface Predicate<T> {
        Boolean apply(T item);
    }

    /**
     * True when some item of the collection satisfies the predicate; false for an empty one.
     */
    public static <T> boolean contains(Collection<T> items, Predicate<T> predicate) {
        for (T item : items) {
            if (predicate.apply(item)) {
                return true;
            }
        }
        return false;
    }
}
