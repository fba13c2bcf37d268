/*
 * Holds typed, final references to the views of the activity_help layout: five question rows
 * llQue1 to llQue5 with answer texts tvAns1 to tvAns5, a contact button, the scroll container and
 * the binding of an included ad layout. ActivityHelpBindingImpl supplies the views through the
 * constructor. The static inflate and bind methods create or wrap a tree for
 * R.layout.activity_help and return it through ViewDataBinding.
 */
package com.ralnezo.calleridspeaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.ralnezo.calleridspeaker.R;

public abstract class ActivityHelpBinding extends ViewDataBinding {

    public final MaterialButton btnHelpContactUs;

    /**
     * A nested binding, not a view; the ad layout's views are reached through its own fields.
     */
    public final LayoutAdViewBinding included;

    public final LinearLayout llQue1;

    public final LinearLayout llQue2;

    public final LinearLayout llQue3;

    public final LinearLayout llQue4;

    public final LinearLayout llQue5;

    public final ScrollView scrollViewHelpActivity;

    public final TextView tvAns1;

    public final TextView tvAns2;

    public final TextView tvAns3;

    public final TextView tvAns4;

    public final TextView tvAns5;

    /**
     * The parameters are positional and many share a type, so the subclass must pass views in
     * exactly this order. _localFieldCount is 1 there, for included.
     */
    public ActivityHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton btnHelpContactUs, LayoutAdViewBinding included, LinearLayout llQue1,
        LinearLayout llQue2, LinearLayout llQue3, LinearLayout llQue4, LinearLayout llQue5,
        ScrollView scrollViewHelpActivity, TextView tvAns1, TextView tvAns2, TextView tvAns3,
        TextView tvAns4, TextView tvAns5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnHelpContactUs = btnHelpContactUs;
        this.included = included;
        this.llQue1 = llQue1;
        this.llQue2 = llQue2;
        this.llQue3 = llQue3;
        this.llQue4 = llQue4;
        this.llQue5 = llQue5;
        this.scrollViewHelpActivity = scrollViewHelpActivity;
        this.tvAns1 = tvAns1;
        this.tvAns2 = tvAns2;
        this.tvAns3 = tvAns3;
        this.tvAns4 = tvAns4;
        this.tvAns5 = tvAns5;
    }

    /**
     * root gives layout parameters, and it becomes the parent only when attachToRoot is true.
     */
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attachment, using the default component.
     */
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityHelpBinding>inflateInternal(inflater, R.layout.activity_help, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Equivalent to the four-argument form with a null root and attachToRoot false.
        return ViewDataBinding.<ActivityHelpBinding>inflateInternal(inflater, R.layout.activity_help, null, false, component);
    }

    /**
     * Wraps a tree already inflated from activity_help instead of inflating a new one.
     */
    public static ActivityHelpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityHelpBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view coming from activity_help, the layout id passed alongside
        // it.
        return (ActivityHelpBinding)bind(component, view, R.layout.activity_help);
    }
}
