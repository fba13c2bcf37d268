/*
 * Shows a splash screen that either moves on by itself or first asks the user to accept terms.
 * onCreate may seed one preference and then reads the acceptance flag. When the flag is set, the
 * logo shows, SplashSetupRunnable runs off the main thread, and onStart schedules homeRunnable 700
 * ms later; onStop cancels it. Otherwise the terms text with two links and a continue button
 * handled by TermsAcceptClickListener are shown. A result for request code 50 turns off switches
 * whose permissions are missing, then opens HomeActivity or OverlayActivity.
 */
package com.ralnezo.calleridspeaker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.calldorado.AppPreferences
import app.calldorado.SplashDelayRunnable
import app.calldorado.SplashSetupRunnable
import app.calldorado.TermsAcceptClickListener
import app.calldorado.settings.CalldoradoController
import app.util.q
import com.ralnezo.calleridspeaker.home.HomeActivity
import kotlinx.android.synthetic.main.activity_splash_screen.*

class SplashScreen : AppCompatActivity() {

    // Created with the activity, so it posts to the main looper. Only homeRunnable is ever posted
    // to it.
    private val handler = Handler()
    private val homeRunnable = SplashDelayRunnable(this)
    lateinit var appPref: AppPreferences

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Finishing right after the start removes the splash, so Back from the home screen does not
    // return here. The finish override below also adds the fade.
    fun navigateToHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    // Every finish of this activity gets the fade in/out transition, including the one in
    // navigateToHome and the one after OverlayActivity starts.
    override fun finish() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen)

        appPref = AppPreferences.getInstance(this)

        // Writes false only when the key is absent and the device runs API 25. A stored value, or
        // any other version, is left as it is.
        if (!appPref.prefs.contains("call_reduce_ring_volume") && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            appPref.beginEdit()
            appPref.editor.putBoolean("call_reduce_ring_volume", false)
            appPref.applyPending()
        }
        // Chooses the path from the acceptance flag. When it is set, AsyncTask.execute runs
        // SplashSetupRunnable on a background thread.
        if (appPref.getBoolean("is_backtracking_terms_accepted")) {
            llGetStarted.visibility = View.GONE
            ivCompanyLogo.visibility = View.VISIBLE
            AsyncTask.execute(SplashSetupRunnable(this))
        } else {
            llGetStarted.visibility = View.VISIBLE
            ivCompanyLogo.visibility = View.GONE
            btnContinue.setOnClickListener(TermsAcceptClickListener(this))
            // The two URLs fill the placeholders of backtracking_terms in order. The result is
            // parsed as HTML so its links become spans, and LinkMovementMethod makes them
            // tappable.
            val description = getString(
                R.string.backtracking_terms,
                "http://speakerapp.example/privacy_policy.html",
                "https://speakerapp.example/terms_of_use.html"
            )
            tvBacktrackingTerms.movementMethod = LinkMovementMethod.getInstance()
            // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the
            // one-argument form.
            tvBacktrackingTerms.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(description)
            }
        }
    }

    // Only ever writes false, never turning a switch back on. granted, granted2 and granted3 hold
    // q.F for phone state, contacts and call log. Each write is its own beginEdit/applyPending
    // round.
    fun disableMissingPermissionSwitches(context: Context) {
        val granted =
            q.F(context, Manifest.permission.READ_PHONE_STATE)
        val granted2 =
            q.F(context, Manifest.permission.READ_CONTACTS)
        val granted3 =
            q.F(context, Manifest.permission.READ_CALL_LOG)
        // From API 28, call_announce_switch also depends on granted3. Example: on API 27 with call
        // log denied and the other two granted, the switch is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!granted2 || !granted || !granted3) {
                appPref.beginEdit()
                appPref.editor.putBoolean("call_announce_switch", false)
                appPref.applyPending()
            }
        } else if (!granted2 || !granted) {
            appPref.beginEdit()
            appPref.editor.putBoolean("call_announce_switch", false)
            appPref.applyPending()
        }
        if (!granted2) {
            appPref.beginEdit()
            appPref.editor.putBoolean("sms_announce_switch", false)
            appPref.applyPending()
        }
        if (!q.D(context)) {
            appPref.beginEdit()
            appPref.editor.putBoolean("flash_alert_switch", false)
            appPref.applyPending()
        }
        // Depends on granted alone, while flash_alert_switch above depends on q.D instead.
        if (!granted) {
            appPref.beginEdit()
            appPref.editor.putBoolean("flash_alert_switch_call", false)
            appPref.applyPending()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes get only the super call.
        if (requestCode == 50) {

            // When q.M over all grant results returns true, no switch is changed.
            if (!q.M(*grantResults)) {
                disableMissingPermissionSwitches(this)
            }
            // When q.E is true, the home screen opens and CalldoradoController is enabled.
            // Otherwise OverlayActivity starts and the splash finishes with the fade.
            if (q.E(this)) {
                navigateToHome()
                CalldoradoController.setCalldoradoEnabled(this, true)
            } else {
                //Navigate To Overlay Activity
                startActivity(Intent(this, OverlayActivity::class.java))
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // On a first run nothing is scheduled; only a start after the flag is set posts the delay.
        if (appPref.getBoolean("is_backtracking_terms_accepted")) {
            handler.postDelayed(homeRunnable, 700)
        }

    }

    // Leaving before the 700 ms pass drops the post, so returning at 500 ms restarts a full 700 ms
    // wait in onStart.
    override fun onStop() {
        handler.removeCallbacks(homeRunnable)
        super.onStop()
    }

}
