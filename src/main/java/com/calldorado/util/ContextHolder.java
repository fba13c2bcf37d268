/*
 * Holds a Context given at construction together with a mutable label that starts as null.
 */
package com.calldorado.util;

import android.content.Context;

public final class ContextHolder {

    public ContextHolder(Context paramContext) {
        context = paramContext;
    }

    public Context context;
    public String label = null;

}
