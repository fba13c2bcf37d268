/*
 * Runs the home screen. It shows each feature switch from stored settings and the SDK setting,
 * opens feature screens or permission dialogs when cards are tapped, and writes switch changes
 * back through PrefBinder. setUpScreen does the one-time setup, including the auto-start dialog
 * and the banner. refreshSwitch re-syncs one switch by key. updateStatusViews recomputes the
 * notification cards on every onResume. onClick and onCheckedChanged share the same permission
 * checks, and the showCallScreeningCard flag links the btnLater tap to later visibility updates.
 */
package com.ralnezo.calleridspeaker.ui.activities

import android.Manifest
import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.E_2
import app.ads.AdBanners
import ads.AdSize
import ads.AutoStartDialog
import base.BaseActivity
import com.calldorado.android.CalldoradoLog
import callbacks.HomeCallback
import callerid.CallerIdPermissionDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityHomeBinding
import com.ralnezo.calleridspeaker.home.menu.AboutActivity
import com.calldorado.Calldorado
import com.calldorado.SdkScreens
import com.calldorado.data.Setting
import app.data.SettingsStore
import app.dialog.AppAnnouncerPermissionsDialog
import app.dialog.CallAnnouncerPermissionsDialog
import app.dialog.TtsNotFoundDialog
import home.CallerIdToggle
import home.HomeSetupCoroutine
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.launch
import ads.AdLoader
import utils.MathUtils
import prefs.PrefBinder
import app.monitor.CommonUtils
import compat.RoleHelper
import role.RoleRequestFragment

class HomeActivity : BaseActivity<ActivityHomeBinding>(R.layout.activity_home),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Picked at random each time an instance is created, so a recreated screen may roll
     * differently. Once btnLater sets it false, the call-screening card stays hidden for the rest
     * of this instance.
     */
    var showCallScreeningCard: Boolean = Random.nextBoolean()

    /**
     * Every tappable card, the two call-screening buttons and the DND status text go to onClick.
     * All six feature switches go to onCheckedChanged, which tells them apart by view id.
     */
    override fun bindClickListeners(binding: ActivityHomeBinding) {
        binding.clCallerId.setOnClickListener(this)
        binding.clCallAnnouncer.setOnClickListener(this)
        binding.clSmsAnnouncer.setOnClickListener(this)
        binding.clWhatsAppAnnouncer.setOnClickListener(this)
        binding.clBatteryAnnouncer.setOnClickListener(this)
        binding.clAnnounceSettings.setOnClickListener(this)
        binding.clFlashlightAlerts.setOnClickListener(this)
        binding.clCustomizeContacts.setOnClickListener(this)
        binding.clDoNotDisturb.setOnClickListener(this)
        binding.btnLater.setOnClickListener(this)
        binding.btnSetDefaultHome.setOnClickListener(this)
        binding.tvDNDStatus.setOnClickListener(this)

        binding.swCallAnnouncer.setOnCheckedChangeListener(this)
        binding.swSMSAnnouncer.setOnCheckedChangeListener(this)
        binding.swWhatsAppAnnouncer.setOnCheckedChangeListener(this)
        binding.swBatteryAnnouncer.setOnCheckedChangeListener(this)
        binding.swFlashAlerts.setOnCheckedChangeListener(this)
        binding.swCallerID.setOnCheckedChangeListener(this)
    }

    override fun setUpScreen(binding: ActivityHomeBinding, savedInstanceState: Bundle?) {
        setSupportActionBar(binding.topAppBar)

        if(!E_2.hasTtsEngine(this)) {
            CommonUtils.showDialogInActivity(TtsNotFoundDialog(), this)
        }

        // The WhatsApp and battery switches use the keys cis_35 and cis_pref_48, the same keys
        // refreshSwitch and onCheckedChanged use for them.
        binding.swCallAnnouncer.isChecked = settings!!.getBoolean("call_announce_switch")
        binding.swFlashAlerts.isChecked = settings!!.getBoolean("flash_alert_switch")
        binding.swSMSAnnouncer.isChecked = settings!!.getBoolean("sms_announce_switch")
        binding.swWhatsAppAnnouncer.isChecked = settings!!.getBoolean("cis_35")
        binding.swBatteryAnnouncer.isChecked = settings!!.getBoolean("cis_pref_48")
        // A RuntimeException from reading the SDK settings is logged and turned into null, so a
        // failing SDK leaves the caller ID switch off instead of stopping setup.
        val setting: Setting? = try {
            Calldorado.getSettings(applicationContext)
        } catch (e: RuntimeException) {
            CalldoradoLog.error(Calldorado.TAG, e.message)
            e.printStackTrace()
            null
        }
        // The switch is on only when a setting exists and isCallerIdDisabled() is false.
        binding.swCallerID.isChecked = if (setting == null) false else !setting.isCallerIdDisabled()
        // The call blocker and night lamp switches are always disabled here and get no change
        // listener in bindClickListeners.
        binding.swCallBlocker.isEnabled = false
        binding.swNightLamp.isEnabled = false

        // Only on a fresh start and not on recreation from saved state, so a rotation does not
        // offer the auto-start dialog again.
        if(savedInstanceState == null){
            val store = SettingsStore.getInstance(this)
            // The very first launch only records firstTimeRequest and shows nothing. On later
            // fresh starts the dialog is offered while OK has not been pressed or it was shown
            // fewer than 2 times. Example: OK pressed and a count of 1 still shows it; OK pressed
            // and a count of 2 skips it.
            if (!store.getBoolean("firstTimeRequest")) {
                store.put(true, "firstTimeRequest")
            } else if (!store.getBoolean("auto_start_dialog_ok_pressed") ||
                store.getInt("auto_start_dialog_show_count") < 2) {
                // Brands for which the auto-start dialog is offered
                val brands = listOf("asus", "honor", "huawei", "letv", "nokia", "oppo", "realme", "iqoo",
                    "vivo", "xiaomi")
                // Locale.ROOT keeps the lowercasing independent of the device language, and trim
                // drops surrounding spaces. Either the brand or the manufacturer matching is
                // enough; for example, a BRAND of " Vivo " becomes "vivo" and matches.
                val brand = Build.BRAND.lowercase(Locale.ROOT).trim()
                val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT).trim()
                if (brands.contains(brand) || brands.contains(manufacturer)) {
                    val dialogFragment = AutoStartDialog()
                    // Not cancelable, so back presses and outside taps do not dismiss it.
                    dialogFragment.isCancelable = false
                    dialogFragment.show(supportFragmentManager, "")
                }
            }
        }

        // Launched in lifecycleScope, so HomeSetupCoroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(block = HomeSetupCoroutine(this@HomeActivity))

        binding.included.cvAdContainer.minimumHeight = E_2.dpToPx(100)
        AdBanners.loadBannerAd("<HOME_AD_UNIT_ID>", AdSize.RECTANGLE, binding.included.cvAdContainer)
    }

    /**
     * Re-reads one stored key into its switch and ignores unknown keys. Here the caller ID switch
     * follows the stored is_calldorado_on value, while setUpScreen reads it from the SDK setting.
     * Once the listeners from bindClickListeners are attached, a state change here also runs
     * onCheckedChanged, which writes the value back or toggles caller ID.
     */
    override fun refreshSwitch(key: String) {
        when (key) {
            "call_announce_switch" -> binding.swCallAnnouncer.isChecked = settings!!.getBoolean(key)
            "flash_alert_switch" -> binding.swFlashAlerts.isChecked = settings!!.getBoolean(key)
            "sms_announce_switch" -> binding.swSMSAnnouncer.isChecked = settings!!.getBoolean(key)
            "cis_35" -> binding.swWhatsAppAnnouncer.isChecked = settings!!.getBoolean(key)
            "cis_pref_48" -> binding.swBatteryAnnouncer.isChecked = settings!!.getBoolean(key)
            "is_calldorado_on" -> binding.swCallerID.isChecked = settings!!.getBoolean(key)
        }
    }

    /**
     * Recomputes the notification area from current state and is called by onResume and btnLater.
     * Example: on API 29 or later, with the role not held and showCallScreeningCard true, the card
     * shows. If cis_pref_61 is false the DND line is gone, but the tvNotifications header stays
     * visible because one of the two is shown.
     */
    fun updateStatusViews(binding: ActivityHomeBinding) = with(binding) {
        clCallScreeningCard.visibility = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !CommonUtils.isRoleHeld(this@HomeActivity) && showCallScreeningCard) {
            View.VISIBLE
        } else {
            View.GONE
        }

        tvDNDStatus.visibility = if(settings!!.getBoolean("cis_pref_61")) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The summary text is built only while the DND line is visible, so a hidden line keeps its
        // old text.
        if(binding.tvDNDStatus.visibility == View.VISIBLE) {
            val dndSummary = AdLoader.getDndSummary(this@HomeActivity)
            val dndTimeSummary = AdLoader.getDndTimeSummary(this@HomeActivity)
            binding.tvDNDStatus.text = getString(R.string.dndActivatedDesc, dndSummary, dndTimeSummary)
        }

        // The header is hidden only when both the call-screening card and the DND line are gone.
        binding.tvNotifications.visibility = if(
            binding.clCallScreeningCard.visibility == View.GONE &&
            binding.tvDNDStatus.visibility == View.GONE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btnLater -> {
                // Clearing the flag keeps the card hidden when onResume runs updateStatusViews
                // again.
                showCallScreeningCard = false
                E_2.setGone(binding.clCallScreeningCard)
                updateStatusViews(binding)
            }
            R.id.btnSetDefaultHome -> {
                // The callback is stored before the request fragment is obtained, so the role
                // result reaches HomeCallback with argument 1.
                RoleRequestFragment.callback = HomeCallback(this@HomeActivity, 1)
                val fragment = RoleRequestFragment.getRoleFragment(supportFragmentManager)
                // RoleManager exists from API 29. On older versions the request ends at once:
                // false is reported to the callback, the callback is cleared, then the fragment
                // finishes.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val roleManager = ContextCompat.getSystemService(fragment.requireContext(), RoleManager::class.java)
                    val intent: Intent? = if (roleManager != null) RoleHelper.requestRoleIntent(roleManager) else null
                    fragment.roleLauncher.launch(intent)
                } else {
                    RoleRequestFragment.callback?.invoke(false)
                    RoleRequestFragment.callback = null
                    fragment.finishRequest()
                }
            }
            R.id.clCallerId -> {
                // With overlay permission the SDK settings screen opens, and a RuntimeException
                // from it is only logged. Without that permission, the permission dialog is shown
                // with no callback.
                if(MathUtils.canDrawOverlays(this)){
                    try {
                        SdkScreens.openSettings(this)
                    } catch (e: RuntimeException) {
                        CalldoradoLog.error(Calldorado.TAG, e.message)
                        e.printStackTrace()
                    }
                }
                else{
                    val dialog = CallerIdPermissionDialog()
                    dialog.callback = null
                    CommonUtils.showDialogInActivity(dialog, this)
                }
            }
            R.id.clCallBlocker, R.id.clNightLamp -> {
                Toast.makeText(this, "Coming Soon!", Toast.LENGTH_SHORT).show()
            }
            // Opens the call screen only when the call announcer permissions are held. Otherwise
            // it shows the same dialog that the call switch uses.
            R.id.clCallAnnouncer -> {
                if(android.support.v4.media.session.PermissionHelpers.hasCallAnnouncerPermissions(this)){ //permission granted for call announcer
                    val intent = Intent(this, CallActivity::class.java)
                    startActivity(intent)
                }else{
                    CommonUtils.showDialogInActivity(CallAnnouncerPermissionsDialog(), this)
                }
            }
            R.id.clSmsAnnouncer -> {
                if(MathUtils.hasNotificationAccess(this)){
                    val intent = Intent(this, SmsActivity::class.java)
                    startActivity(intent)
                }else {
                    val dialog = AppAnnouncerPermissionsDialog()
                    // The const_pref_1 argument names the preference key the dialog is for:
                    // sms_announce_switch here and cis_35 for WhatsApp.
                    dialog.arguments = CommonUtils.bundleOf(Pair("const_pref_1", "sms_announce_switch"))
                    CommonUtils.showDialogInActivity(dialog, this)
                }
            }
            R.id.clWhatsAppAnnouncer -> {
                if(MathUtils.hasNotificationAccess(this)){
                    val intent = Intent(this, WhatsAppActivity::class.java)
                    startActivity(intent)
                } else {
                    val dialog = AppAnnouncerPermissionsDialog()
                    dialog.arguments = CommonUtils.bundleOf(Pair("const_pref_1", "cis_35"))
                    CommonUtils.showDialogInActivity(dialog, this)
                }
            }
            R.id.clBatteryAnnouncer -> {
                val intent = Intent(this, BatteryActivity::class.java)
                startActivity(intent)
            }
            R.id.clAnnounceSettings -> {
                val intent = Intent(this, AnnounceSettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.clFlashlightAlerts -> {
                if(com.bumptech.glide.PermissionChecks.isGranted(this, Manifest.permission.CAMERA)){
                    val intent = Intent(this, FlashLightActivity::class.java)
                    startActivity(intent)
                }else{
                    E_2.requestPermissions(this, arrayOf(Manifest.permission.CAMERA)) {}
                }
            }
            R.id.clCustomizeContacts -> {
                if(com.bumptech.glide.PermissionChecks.isGranted(this, Manifest.permission.READ_CONTACTS)){
                    val intent = Intent(this, CustomizeContactsActivity::class.java)
                    startActivity(intent)
                } else {
                    // Unlike the camera request, the contacts request passes HomeCallback with
                    // argument 0 to receive the result.
                    E_2.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), HomeCallback(this@HomeActivity, 0))
                }
            }
            R.id.tvDNDStatus, R.id.clDoNotDisturb -> {
                val intent = Intent(this, DNDActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * When a switch is turned on without its permission, it is set back to false and a dialog or
     * request is shown. Setting isChecked to false re-enters this method with isChecked false,
     * which takes the else branch and stores false. Turning a switch off never checks a
     * permission.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(buttonView.id){
            // The new state goes straight to CallerIdToggle, with no permission check here.
            R.id.swCallerID -> CallerIdToggle.toggle(this, isChecked)
            R.id.swFlashAlerts -> {
                if(isChecked && !com.bumptech.glide.PermissionChecks.isGranted(this, Manifest.permission.CAMERA)){
                    binding.swFlashAlerts.isChecked = false
                    E_2.requestPermissions(this, arrayOf(Manifest.permission.CAMERA)) {}
                } else {
                    PrefBinder.setPref(settings, isChecked, "flash_alert_switch")
                }
            }
            R.id.swCallAnnouncer -> {
                if(isChecked && !android.support.v4.media.session.PermissionHelpers.hasCallAnnouncerPermissions(this)) {
                    binding.swCallAnnouncer.isChecked = false
                    CommonUtils.showDialogInActivity(CallAnnouncerPermissionsDialog(), this)
                }else{
                    PrefBinder.setPref(settings, isChecked, "call_announce_switch")
                }
            }
            R.id.swSMSAnnouncer -> {
                if(isChecked && !MathUtils.hasNotificationAccess(this)){
                    binding.swSMSAnnouncer.isChecked = false
                    val dialog = AppAnnouncerPermissionsDialog()
                    dialog.arguments = CommonUtils.bundleOf(Pair("const_pref_1", "sms_announce_switch"))
                    CommonUtils.showDialogInActivity(dialog, this)
                }else{
                    PrefBinder.setPref(settings, isChecked, "sms_announce_switch")
                }
            }
            R.id.swWhatsAppAnnouncer -> {
                if(isChecked && !MathUtils.hasNotificationAccess(this)){
                    binding.swWhatsAppAnnouncer.isChecked = false
                    val dialog = AppAnnouncerPermissionsDialog()
                    dialog.arguments = CommonUtils.bundleOf(Pair("const_pref_1", "cis_35"))
                    CommonUtils.showDialogInActivity(dialog, this)
                }else{
                    PrefBinder.setPref(settings, isChecked, "cis_35")
                }
            }
            R.id.swBatteryAnnouncer -> {
                // Stored directly, with no permission gate.
                PrefBinder.setPref(settings, isChecked, "cis_pref_48")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
       when(item.itemId){
           R.id.menuShareApp -> {
               // The shared text is the formatted shareMessage line, then the URL built from the
               // store prefix and this package name on a second line after trimIndent.
               val url = PrefBinder.buildShareUrl("https://play.google.com/store/apps/details?id=", packageName)
               val appName = getString(R.string.app_name)
               val shareBody = """
               ${getString(R.string.shareMessage, appName)}
               $url
               """.trimIndent()
               val intent = Intent(Intent.ACTION_SEND)
                   .setType("text/plain")
               intent.putExtra(Intent.EXTRA_TEXT, shareBody)
               try {
                   // The chooser is titled with the app name.
                   startActivity(Intent.createChooser(intent, appName))
               }
               catch (e: Exception) {
               }
               return true
           }
           R.id.menuHelp -> {
               startActivity(Intent(this, HelpActivity::class.java))
               return true
           }
           R.id.menuFeedback -> {
               startActivity(Intent(this, FeedbackActivity::class.java))
               return true
           }
           R.id.menuAbout -> {
               startActivity(Intent(this, AboutActivity::class.java))
               return true
           }
       }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Running updateStatusViews on every resume picks up changes made on other screens, such as
     * the role being granted or the DND preference changing.
     */
    override fun onResume() {
        super.onResume()
        updateStatusViews(binding)
    }
}
