/*
 * Shows five FAQ entries whose answers fade in and out when their questions are tapped, plus a
 * contact action and a lifecycle-bound banner ad. onCreate calls q.b0 with the faq string, makes
 * the activity the click listener of six views and stores the banner from AdHelper.showAd.
 */
package com.ralnezo.calleridspeaker.home.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.calldorado.feedback.AdHelper
import app.calldorado.feedback.sendFeedbackEmail
import app.util.q
import com.ralnezo.calleridspeaker.R
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : AppCompatActivity(), View.OnClickListener {

    // Hides the view only after the fade-out ends, so the answer keeps its space while fading and
    // then collapses.
    class HideAnswerListener(private val view: View) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
        }
    }

    // A visible answer fades to alpha 0 and then goes GONE. Any other state becomes visible at
    // alpha 0 and fades to 1. Clearing the listener on fade-in matters because a view reuses one
    // animator, so a leftover HideAnswerListener would hide the answer again.
    fun toggleAnswer(view: View) {
        if (view.visibility == View.VISIBLE) {
            view.animate()
                .alpha(0f)
                .setListener(HideAnswerListener(view))
        } else {
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.animate()
                .alpha(1f)
                .setListener(null)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each question layout toggles only its own answer.
            R.id.llQue1 -> toggleAnswer(tvAns1)
            R.id.llQue2 -> toggleAnswer(tvAns2)
            R.id.llQue3 -> toggleAnswer(tvAns3)
            R.id.llQue4 -> toggleAnswer(tvAns4)
            R.id.llQue5 -> toggleAnswer(tvAns5)
            R.id.helpContactUs -> sendFeedbackEmail(this, "Help - Caller ID & Speaker", true)
        }
    }

    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_help)

        q.b0(this, getString(R.string.faq))

        llQue1.setOnClickListener(this)
        llQue2.setOnClickListener(this)
        llQue3.setOnClickListener(this)
        llQue4.setOnClickListener(this)
        llQue5.setOnClickListener(this)
        helpContactUs.setOnClickListener(this)

        val adManager = AdHelper(this)
        adView =
            adManager.showAd("YOUR_HELP_AD_UNIT_ID", false)
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

}
