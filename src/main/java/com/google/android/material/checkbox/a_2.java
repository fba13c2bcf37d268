/*
 * Holds a c_2 reference fixed at construction and a settable AnimationCallback.
 */
package com.google.android.material.checkbox;

import graphics.AnimationCallback;

public final class a_2 {

    public final c_2 b;
    public AnimationCallback a;

    public a_2(c_2 observer) {
        this.b = observer;
    }
}
