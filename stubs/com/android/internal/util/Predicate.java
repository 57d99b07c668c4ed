/*
 * Stand-in for the hidden framework interface com.android.internal.util.Predicate, which
 * Fresco 1.3.0 needs and android-all 15 no longer has (a piece of the host that this host lacks).
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
