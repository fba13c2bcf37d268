/*
 * Holds a SpinnerAdapter and a row index fixed when the listener is built. A click passes that
 * index unchanged, so the reported index is the one captured at construction even if rows have
 * moved since.
 */
package app.debug.listeners;

import android.view.View;

import com.calldorado.android.ui.debugDialogItems.waterfall.SpinnerAdapter;

/**
 * Click handler that reports one fixed row position to the adapter's deleteListener.
 */
public final class SpinnerSelectFieldListener implements View.OnClickListener {

    public final SpinnerAdapter adapter;

    public final int position;

    public SpinnerSelectFieldListener(SpinnerAdapter spinnerAdapter, int position) {
        this.adapter = spinnerAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.deleteListener.onDeleteClick(this.position);
    }
}
