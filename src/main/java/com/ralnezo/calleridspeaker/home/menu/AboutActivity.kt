/*
 * Shows the app version and four links, and keeps a banner ad in step with the activity lifecycle.
 * onCreate fills the version text, makes the activity the shared click listener of four text
 * views, and stores the banner from AdManager.loadBanner. onClick maps each view id to a URL
 * opened through Utility.openUrl: this package's store page, a developer page, the privacy policy
 * and the terms of use.
 */
package com.ralnezo.calleridspeaker.home.menu

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.feedback.AdManager
import app.util.Utility
import com.ralnezo.calleridspeaker.R
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : AppCompatActivity(), View.OnClickListener {

    // A null view or an unlisted id matches no branch, so nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCheckForUpdate -> Utility.openUrl(this, "market://details?id=$packageName")
            R.id.tvMoreApps ->
                Utility.openUrl(
                    this,
                    "https://play.google.com/store/apps/dev?id=0000000000000000000"
                )
            R.id.tvPrivacyPolicy -> Utility.openUrl(
                this,
                "http://speakerapp.example/privacy_policy.html"
            )
            R.id.tvTermsOfUse -> Utility.openUrl(
                this,
                "https://speakerapp.example/terms_of_use.html"
            )
        }
    }

    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        tvAppVersion.text = getString(R.string.app_version, "1.1.5")
        tvCheckForUpdate.setOnClickListener(this)
        tvMoreApps.setOnClickListener(this)
        tvPrivacyPolicy.setOnClickListener(this)
        tvTermsOfUse.setOnClickListener(this)

        val adManager = AdManager(this)
        adView =
            adManager.loadBanner("YOUR_ABOUT_AD_UNIT_ID", false)
    }

    // adView is assigned in onCreate, so these callbacks depend on onCreate having finished. Pause
    // runs before super and resume after it.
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
