/*
 * Static helper that reports whether a weak reference still points to an object.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.util;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class AbstractWeakReferenceUtils
{
    public static <T> boolean isAlive(@Nullable WeakReference<T> reference)
    {
        // A null reference and a cleared reference both count as not alive.
        return reference != null && reference.get() != null;
    }
}
