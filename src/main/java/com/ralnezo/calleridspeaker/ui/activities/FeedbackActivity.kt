/*
 * Feedback screen with four tappable rows: an issue report, a suggestion and a contact row each
 * start a feedback email with its own subject, and the rating row opens the app's store page. It
 * extends AppCompatActivity directly, so every view is looked up by id in onCreate, and each !!
 * throws if the layout lacks that id.
 */
package com.ralnezo.calleridspeaker.ui.activities

import ads.AdLoader
import app.feedback.sendFeedbackEmail
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralnezo.calleridspeaker.R
import com.google.android.material.card.MaterialCardView

class FeedbackActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.send_feedback)
        setSupportActionBar(toolbar)

        // Setup click listeners
        findViewById<TextView>(R.id.tvOpenEmailApp)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSuggestion)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvRating)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tvContactUs)!!.setOnClickListener(this)

        val cvAdContainer = findViewById<MaterialCardView>(R.id.cvAdContainer)!!
        AdLoader.load(cvAdContainer, "YOUR_AD_UNIT_ID")
        // The card's corner radius is cleared after the ad load is started on it.
        cvAdContainer.radius = 0f
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the issue report passes true as the third argument; the suggestion and contact
            // rows pass false.
            R.id.tvOpenEmailApp -> sendFeedbackEmail(
                this,
                "Issue - Caller ID & Speaker",
                true
            )
            R.id.tvSuggestion -> sendFeedbackEmail(
                this,
                "Suggestion - Caller ID & Speaker",
                false
            )
            R.id.tvRating -> {
                // The market scheme needs an app that handles it. If there is none, startActivity
                // throws, and the broad catch turns that into a toast instead of a crash.
                val uri = "market://details?id=$packageName"
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(uri)
                    })
                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        getString(R.string.unable_open_playstore),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            R.id.tvContactUs -> sendFeedbackEmail(this, "Contact Us - Caller ID & Speaker", false)
        }
    }
}
