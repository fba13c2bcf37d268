package com.calldorado.util;

/**
 * Holder of the callback of a dialog with three action buttons.
 */
public final class ActionDialogCallbacks {

    private ActionDialogCallbacks() {
    }

    /** Cancel, first, third and second action of the dialog. */
    public interface Callback {
        void onCancel();

        void onFirstAction();

        void onThirdAction();

        void onSecondAction();
    }
}
