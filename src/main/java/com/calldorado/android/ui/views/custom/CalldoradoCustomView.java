/*
 * Gives custom views a base `View` with shared helpers: converting dp to whole pixels, reading and
 * writing typed values in the private "feature_config" `SharedPreferences` file, and creating new
 * layout groups. It also holds a snack-bar container and a second `Context` for subclasses.
 * `getPhoneNumber` and `getContactName` both read that same preferences file through
 * `getConfigValue` with an empty-string default, so they only see values written under those keys
 * by `setConfigValue` or elsewhere.
 */
package com.calldorado.android.ui.views.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;


public class CalldoradoCustomView extends View
{

    public static String TAG = CalldoradoCustomView.class.getName();
    public ViewGroup snackBarContainer;
    public Context calldoradoContext;

    public CalldoradoCustomView(Context context)
    {
        super(context);
    }

    public int dpToPx(int dp)
    {
        // Rounds up instead of truncating. For example, 10 dp at density 1.5 gives 15.0 and so 15
        // px, but at density 1.33 it gives 13.3 and so 14 px.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics()));
    }


    // Integer, Boolean, Long and Float defaults are read as their own type, everything else as String
    public Object getConfigValue(String name, Object defaultVal)
    {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        if (defaultVal instanceof Integer)
        {
            return sharedPreferences.getInt(name, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean)
        {
            return sharedPreferences.getBoolean(name, (Boolean) defaultVal);
        } else if (defaultVal instanceof Long)
        {
            return sharedPreferences.getLong(name, (Long) defaultVal);
        } else if (defaultVal instanceof Float)
        {
            return sharedPreferences.getFloat(name, (Float) defaultVal);
        }
        // Any other non-String default fails this String cast with ClassCastException. A key
        // that setConfigValue stored as a Boolean, Long or Float makes getString throw
        // ClassCastException too.
        return sharedPreferences.getString(name, (String) defaultVal);

    }

    /**
     * Each value is stored under the preference type that matches its runtime type. A value of any
     * other type, or null, puts nothing, but the `commit` still runs. `commit` writes
     * synchronously, so the value can be read back as soon as this returns.
     */
    public void setConfigValue(String name, Object value)
    {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Integer)
            editor.putInt(name, (Integer) value);
        else if (value instanceof String)
        {
            editor.putString(name, (String) value);
        } else if (value instanceof Boolean)
        {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Long)
        {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Float)
        {
            editor.putFloat(name, (Float) value);
        }
        editor.commit();
    }

    @SuppressWarnings("NullableProblems")
    public void setSnackBarContainer(ViewGroup snackBarContainer)
    {
        this.snackBarContainer = snackBarContainer;
    }

    public String getPhoneNumber()
    {
        // Returns "" rather than null when the key has never been stored.
        return (String) getConfigValue("phone_number", "");
    }

    public String getContactName()
    {
        return (String) getConfigValue("contact_name", "");
    }

    /**
     * Each call builds a new, unattached layout bound to this view's context; the caller must add
     * it to a parent.
     */
    public LinearLayout getLinearViewGroup()
    {
        return new LinearLayout(getContext());
    }

    public RelativeLayout getRelativeViewGroup()
    {
        return new RelativeLayout(getContext());
    }

    public Context getCalldoradoContext()
    {
        // Kept separately from `getContext()`; it is null until `setCalldoradoContext` assigns it.
        return calldoradoContext;
    }

    public void setCalldoradoContext(Context calldoradoContext)
    {
        this.calldoradoContext = calldoradoContext;
    }
}
