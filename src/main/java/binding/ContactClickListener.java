package binding;

import android.util.SparseArray;

/**
 * Names of the data-binding BR ids, for DataBinderMapperImpl.convertBrIdToString. The app's
 * layouts declare no variables, so only the "_all" id (0) exists.
 */
public final class ContactClickListener {
    public static final SparseArray<String> idToName = new SparseArray<>(1);

    static {
        idToName.put(0, "_all");
    }
}
