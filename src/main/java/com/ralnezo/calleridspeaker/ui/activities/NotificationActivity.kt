/*
 * Shows the list of apps whose notifications can be announced, with a select-all checkbox.
 * setUpScreen sets up the toolbar and list, restores the checkbox from
 * notification_select_all_switch, then loads the apps in a lifecycle coroutine. appsAdapter is
 * lateinit and is not set in setUpScreen, so code that uses it checks isAppsAdapterReady first.
 */
package com.ralnezo.calleridspeaker.ui.activities

import app.adapters.ContactAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import callbacks.LoadNotificationAppsCoroutine
import callbacks.NotificationSelectAllListener
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityNotificationBinding
import kotlinx.coroutines.launch
import ads.AdLoader

class NotificationActivity : BaseActivity<ActivityNotificationBinding>(R.layout.activity_notification) {

    internal lateinit var appsAdapter: ContactAdapter

    /**
     * Reading appsAdapter before it is set throws UninitializedPropertyAccessException, and this
     * check lets callers avoid that.
     */
    fun isAppsAdapterReady() = ::appsAdapter.isInitialized

    companion object{
        const val DEFAULT_VALUE = 0x0
    }

    @SuppressLint("InflateParams")
    override fun setUpScreen(binding: ActivityNotificationBinding, savedInstanceState: Bundle?) {
        // The !! makes setup fail at once if the layout has no tbNotification toolbar.
        val toolbar = findViewById<Toolbar>(R.id.tbNotification)!!
        toolbar.title = getString(R.string.activity_notification)
        setSupportActionBar(toolbar)

        val layoutManager = LinearLayoutManager(this)
        binding.rvNotificationApps.layoutManager = layoutManager
        binding.rvNotificationApps.setHasFixedSize(true)
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger NotificationSelectAllListener.
        binding.cbSelectAllApps.isChecked = settings!!.getBoolean("notification_select_all_switch")
        binding.cbSelectAllApps.setOnCheckedChangeListener(NotificationSelectAllListener(this@NotificationActivity, 0))

        lifecycleScope.launch { LoadNotificationAppsCoroutine(binding, this@NotificationActivity)() }
        AdLoader.loadAd(binding.included.cvAdContainer, "<NOTIFICATION_AD_UNIT_ID>")
        binding.included.cvAdContainer.radius = 0f
    }
}
