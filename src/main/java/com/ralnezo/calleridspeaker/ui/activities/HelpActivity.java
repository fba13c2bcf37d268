/*
 * Shows a help screen with five collapsible question rows, a contact button and a banner ad.
 * BaseActivity is given the layout and passes the inflated binding to initViews, which sets up the
 * toolbar and registers this activity as the click listener for all six views. onClick routes by
 * view id. Each question row toggles its own answer view, and the contact button sends feedback.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import base.BaseActivity;

import ads.AdLoader;

import app.feedback.FeedbackEmailKt;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.work.E_2;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.databinding.ActivityHelpBinding;

public final class HelpActivity extends BaseActivity implements View.OnClickListener {
    public HelpActivity() {
        super(R.layout.activity_help);
    }

    @Override
    public final void initViews(ViewDataBinding viewDataBinding, Bundle bundle) {
        ActivityHelpBinding binding = (ActivityHelpBinding) viewDataBinding;
        // The toolbar is looked up by id rather than through the binding. It gets the help title
        // before it becomes the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.help));
        setSupportActionBar(toolbar);
        binding.llQue1.setOnClickListener(this);
        binding.llQue2.setOnClickListener(this);
        binding.llQue3.setOnClickListener(this);
        binding.llQue4.setOnClickListener(this);
        binding.llQue5.setOnClickListener(this);
        binding.btnHelpContactUs.setOnClickListener(this);
        // The banner loads into the included card container, and a zero radius gives it square
        // corners.
        AdLoader.loadBanner(binding.included.cvAdContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        binding.included.cvAdContainer.setRadius(0.0f);
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, so none of the branches below run.
        Integer viewId;
        if (view != null) {
            viewId = Integer.valueOf(view.getId());
        } else {
            viewId = null;
        }
        // Each row id is paired with the answer view of the same number, for example ll_que3 with
        // tvAns3.
        if (viewId != null && viewId.intValue() == R.id.ll_que1) {
            E_2.toggleVisibility(((ActivityHelpBinding) getBinding()).tvAns1);
        } else if (viewId != null && viewId.intValue() == R.id.ll_que2) {
            E_2.toggleVisibility(((ActivityHelpBinding) getBinding()).tvAns2);
        } else if (viewId != null && viewId.intValue() == R.id.ll_que3) {
            E_2.toggleVisibility(((ActivityHelpBinding) getBinding()).tvAns3);
        } else if (viewId != null && viewId.intValue() == R.id.ll_que4) {
            E_2.toggleVisibility(((ActivityHelpBinding) getBinding()).tvAns4);
        } else if (viewId != null && viewId.intValue() == R.id.ll_que5) {
            E_2.toggleVisibility(((ActivityHelpBinding) getBinding()).tvAns5);
        } else if (viewId != null && viewId.intValue() == R.id.btn_help_contact_us) {
            // Sends feedback with a fixed subject; other ids fall through and do nothing.
            FeedbackEmailKt.sendFeedbackEmail(this, "Help - Caller ID & Speaker", true);
        }
    }
}
