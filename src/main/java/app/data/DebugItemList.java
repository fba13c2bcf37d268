/*
 * List of debug fragment items that can also report whether a given index lies below its size.
 */
package app.data;

import java.util.ArrayList;

import com.calldorado.android.ui.debugDialogItems.debugFragments.DebugFragmentBase;

public final class DebugItemList extends ArrayList<DebugFragmentBase>
{

    public final boolean hasIndex(int i)
    {
        return size() >= i + 1;
    }

}
