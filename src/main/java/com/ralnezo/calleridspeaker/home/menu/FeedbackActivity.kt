/*
 * Offers report, suggestion, rating and contact actions, and keeps a banner ad in step with the
 * activity lifecycle. onCreate calls q.b0 with an empty string, makes the activity the click
 * listener of four views and stores the banner from AdHelper.showAd. onClick sends a feedback
 * email whose subject names the action. Report passes true as the third argument, while suggestion
 * and contact pass false. The rate view calls q.R with this package's store URI.
 */
package com.ralnezo.calleridspeaker.home.menu

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.calldorado.feedback.AdHelper
import app.calldorado.feedback.sendFeedbackEmail
import app.util.q
import com.ralnezo.calleridspeaker.R
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : AppCompatActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReportIssue -> sendFeedbackEmail(this, "Issue - Caller ID & Speaker", true)
            R.id.tvGiveSuggestion -> sendFeedbackEmail(
                this,
                "Suggestion - Caller ID & Speaker",
                false
            )
            R.id.tvRateUs -> q.R(this, "market://details?id=$packageName")
            R.id.btnContactUs -> sendFeedbackEmail(
                this,
                "Contact Us - Caller ID & Speaker",
                false
            )
        }
    }

    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)

        q.b0(this, "")

        tvReportIssue.setOnClickListener(this)
        tvGiveSuggestion.setOnClickListener(this)
        tvRateUs.setOnClickListener(this)
        btnContactUs.setOnClickListener(this)

        val adManager = AdHelper(this)
        adView =
            adManager.showAd("YOUR_FEEDBACK_AD_UNIT_ID", false)
    }

    // adView must have been set by onCreate before destroy, pause or resume reach it.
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
