package com.calldorado.util;

/**
 * Holder of the callback of a dialog with three action buttons.
 */
public final class Itz {

    private Itz() {
    }

    /** Cancel (a), first (b), third (c) and second (d) action of the dialog. */
    public interface uue {
        void a();

        void b();

        void c();

        void d();
    }
}
