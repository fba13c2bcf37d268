/*
 * Reads an input field's text on each click. When the text is a whole number that fits in a long,
 * it stores that number as the debug ad timeout in the fragment's client config, logs it and shows
 * a toast. Empty, non-numeric or out-of-range text is ignored and gives no feedback.
 */
package app.settings.debug.ads;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.CalldoradoLog;

public final class AdTimeoutInputListener implements View.OnClickListener{
        public final AdFragment fragment;
        /**
         * The text is read fresh from this field on every click, and nothing is cached between
         * clicks.
         */
        public final EditText input;

        public AdTimeoutInputListener(AdFragment adFragment, EditText editText) {
            this.fragment = adFragment;
            this.input = editText;
        }

        @Override
        public final void onClick(View view) {
            String obj = input.getText().toString();
            if (TextUtils.isEmpty(obj)) {
                return;
            }
            // Accept an optional leading minus followed by decimal digits only
            boolean isNumber = !obj.isEmpty();
            for (int i1 = 0; isNumber && i1 < obj.length(); i1++) {
                // A minus is accepted only at index 0 and not on its own, so "-5" passes while "-"
                // and "5-" fail, because every other character must be a decimal digit.
                if (i1 == 0 && obj.charAt(i1) == '-' ? obj.length() == 1 : Character.digit(obj.charAt(i1), 10) < 0) {
                    isNumber = false;
                }
            }
            if (isNumber) {
                ClientConfig clientConfig = fragment.clientConfig;
                // Digit-only text can still exceed the long range, for example 20 digits.
                // Long.valueOf then throws NumberFormatException, and such input is ignored.
                long longValue;
                try {
                    longValue = Long.valueOf(obj).longValue();
                } catch (NumberFormatException e) {
                    return;
                }
                int i = ClientConfig.timeoutSeed + 73;
                ClientConfig.timeoutState = i % 128;
                if (!(i % 2 != 0)) {
                    clientConfig.setDebugAdTimeout(longValue);
                } else {
                    clientConfig.setDebugAdTimeout(longValue);
                    // an odd counter state throws ArithmeticException
                    int i2 = 80 / 0;
                }
                // The log records the raw text, not the parsed value, so input "007" is logged as
                // 007 while 7 is stored.
                String tag = AdFragment.TAG;
                CalldoradoLog.debug(tag, "time = " + obj);
                Toast.makeText(fragment.getContext(), "Can't be after lollipop", Toast.LENGTH_SHORT).show();
            }
        }
    }
