/*
 * Shows the stored network events in a RecyclerView built in code. buildView saves the context and
 * the list view, loads the events through DebugUtils.loadNetworkList and sets a
 * NetworkInfoAdapter. refresh later reloads the events into a new adapter, once both fields are
 * set.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.NetworkInfoAdapter;

import com.calldorado.android.ui.debugDialogItems.DebugUtils;

/**
 * Debug tab listing the stored network callback events (DebugUtils.loadNetworkList), newest as
 * stored. refresh reloads the list.
 */
public class NetworkFragment extends DebugFragmentBase {

    public Context context;
    public RecyclerView recyclerView;

    /**
     * The title goes into the arguments bundle under the key title, while getTitle below returns a
     * fixed string.
     */
    public static NetworkFragment newInstance(String title) {
        NetworkFragment fragment = new NetworkFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return -1;
    }

    @Override
    public String getTitle() {
        return "Network";
    }

    @Override
    public void refresh() {
        // Does nothing until buildView has run and set both fields.
        if (recyclerView != null && context != null) {
            recyclerView.setAdapter(new NetworkInfoAdapter(context, DebugUtils.loadNetworkList(context)));
        }
    }

    @Override
    public View buildView(View view) {
        context = getContext();
        recyclerView = new RecyclerView(context);
        // Fills its parent in both directions.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new NetworkInfoAdapter(context, DebugUtils.loadNetworkList(context)));
        return recyclerView;
    }
}
