package sheet

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's plain (unbound) bottom-sheet dialogs. */
typealias BaseDialogFragment = BottomSheetDialogFragment

/** The dialog a [BaseDialogFragment] creates. */
typealias BaseDialog = BottomSheetDialog
