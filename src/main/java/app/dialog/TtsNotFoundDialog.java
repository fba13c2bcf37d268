/*
 * Bottom sheet that cannot be cancelled, whose later and download buttons go to
 * TtsMarketClickListener variants 0 and 1. On resume, if pendingDismiss is set, it checks
 * E_2.hasTtsEngine. When that check passes, it obtains the TtsManager instance and dismisses
 * itself.
 */
package app.dialog;

import androidx.databinding.ViewDataBinding;

import app.ads.TtsManager;
import app.ui.BaseBottomSheetDialog;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.DialogTtsNotFoundBinding;

public final class TtsNotFoundDialog extends BaseBottomSheetDialog {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public boolean pendingDismiss;

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void bindViews(ViewDataBinding binding) {
        DialogTtsNotFoundBinding dialogTtsNotFoundBinding = (DialogTtsNotFoundBinding) binding;
        setCancelable(false);
        dialogTtsNotFoundBinding.btnLater.setOnClickListener(new TtsMarketClickListener(this, 0));
        dialogTtsNotFoundBinding.btnDownload.setOnClickListener(new TtsMarketClickListener(this, 1));
    }

    public TtsNotFoundDialog() {
        super(R.layout.dialog_tts_not_found, 0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (pendingDismiss) {
            if (androidx.work.E_2.hasTtsEngine(requireContext())) {
                TtsManager.initLock.getInstance(requireContext());
                dismiss();
            }
            // The flag is cleared whether or not an engine was found, so the next resume skips the
            // check unless the flag is set again.
            pendingDismiss = false;
        }
    }
}
