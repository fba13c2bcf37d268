package com.ralnezo.calleridspeaker.ui.activities

import ads.AdLoader
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import base.BaseActivity
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityAboutBinding

/**
 * About screen: the app version and links to the store page, the developer's other apps, the
 * privacy policy and the terms of use.
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>(R.layout.activity_about), View.OnClickListener {

    override fun setUpScreen(binding: ActivityAboutBinding, savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolBarAbout)
        // The version shown is this fixed string, not a value read from the installed package.
        binding.tvAppVersion.text = getString(R.string.app_version, "1.1.5")
        AdLoader.loadBanner(binding.included.cvAdContainer, "YOUR_ABOUT_AD_UNIT_ID")
    }

    override fun bindClickListeners(binding: ActivityAboutBinding) {
        binding.tvCheckForUpdate.setOnClickListener(this)
        binding.tvMoreApps.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvTermsOfUse.setOnClickListener(this)
    }

    // A null view or an id not listed here does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCheckForUpdate -> openUrl("market://details?id=$packageName")
            R.id.tvMoreApps -> openUrl("https://play.google.com/store/apps/dev?id=0000000000000000000")
            R.id.tvPrivacyPolicy -> openUrl("http://speakerapp.example/privacy_policy.html")
            R.id.tvTermsOfUse -> openUrl("https://speakerapp.example/terms_of_use.html")
        }
    }

    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(applicationContext, getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show()
        }
    }
}
