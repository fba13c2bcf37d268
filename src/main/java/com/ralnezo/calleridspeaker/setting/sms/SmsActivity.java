/*
 * Settings screen for spoken SMS announcements. Each switch and subtitle is filled from
 * AppPreferences, and changes are written straight back under the same keys. Switch changes go
 * through onCheckedChanged, which saves the value and passes dependent rows to updateSubOptions or
 * q.p. Row clicks go through onClick, which either toggles the matching switch or hands a subtitle
 * view and preference key to a q helper. Request code 200 ties the contacts permission request in
 * onCreate to both result callbacks, and the banner AdView follows the activity lifecycle.
 */
package com.ralnezo.calleridspeaker.setting.sms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.util.q;

import app.calldorado.AppPreferences;
import app.feedback.AdManager;

import com.ralnezo.calleridspeaker.R;
import com.google.android.gms.ads.AdView;

public class SmsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Passed alongside repeatTimesList, with the key sms_announce_repeat_times, to q.z and q.P.
	 */
	public final int[] repeatTimeValues = new int[]{1, 2, 3, 4, 5};

	public LinearLayout container;

	public AppPreferences prefs;

	public RelativeLayout initialDelayRow, repeatTimeRow, delayBetweenRow, announceUnknownRow, customizeUnknownRow, readContentRow,
			nameOnlyRow, textBeforeRow, textAfterRow;

	public SwitchCompat announceSwitch, announceUnknownSwitch, readContentSwitch, nameOnlySwitch;

	public TextView initialDelaySubtitle, repeatSubtitle, delayBetweenSubtitle, unknownSubtitle,
			textBeforeSubtitle, textAfterSubtitle;

	public String[] repeatTimesList;

	// AdView
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_setting);

		q.b0(this, getString(R.string.sms_announcer));

		prefs = AppPreferences.getInstanceWithContext(this);
		container = findViewById(R.id.ll_sms_activity_container);
		initialDelayRow = findViewById(R.id.rl_initial_delay_sms);
		repeatTimeRow = findViewById(R.id.rl_sms_repeat_time);
		delayBetweenRow = findViewById(R.id.rl_sms_delay_between);
		announceUnknownRow = findViewById(R.id.rl_sms_announce_unknown);
		customizeUnknownRow = findViewById(R.id.rl_sms_customize_unknown_number);
		readContentRow = findViewById(R.id.rl_read_sms_content);
		nameOnlyRow = findViewById(R.id.rl_sms_announce_name_only);
		textBeforeRow = findViewById(R.id.rl_sms_text_before);
		textAfterRow = findViewById(R.id.rl_sms_text_after);

		announceSwitch = findViewById(R.id.switch_sms_announce);
		announceUnknownSwitch = findViewById(R.id.switch_sms_announce_unknown);
		readContentSwitch = findViewById(R.id.switch_read_sms_content);
		nameOnlySwitch = findViewById(R.id.switch_sms_announce_name_only);

		initialDelaySubtitle = findViewById(R.id.tv_initial_delay_subtitle_sms);
		repeatSubtitle = findViewById(R.id.tv_sms_repeat_subtitle);
		delayBetweenSubtitle = findViewById(R.id.tv_sms_delay_between_subtitle);
		unknownSubtitle = findViewById(R.id.tv_sms_customize_unknown_subtitle);
		textBeforeSubtitle = findViewById(R.id.tv_sms_text_before_subtitle);
		textAfterSubtitle = findViewById(R.id.tv_sms_text_after_subtitle);

		// Switch states are restored before any listener is attached, so these setChecked calls
		// write nothing back to preferences.
		announceSwitch.setChecked(prefs.getBoolean("sms_announce_switch"));
		announceUnknownSwitch.setChecked(prefs.getBoolean("sms_announce_unknown_number_switch"));
		readContentSwitch.setChecked(prefs.getBoolean("sms_read_content"));
		nameOnlySwitch.setChecked(prefs.getBoolean("sms_speak_name_only"));

		repeatTimesList = getResources().getStringArray(R.array.repeat_times_sms_list);

		String initialDelayItem = q.x(this, R.plurals.dialog_time_delay,
				prefs.getInt("sms_initial_delay"));
		String delayBetweenItem = q.x(this, R.plurals.dialog_time_delay,
				prefs.getInt("sms_delay_between"));

		initialDelaySubtitle.setText(initialDelayItem);
		repeatSubtitle.setText(q.z(repeatTimesList, repeatTimeValues, "sms_announce_repeat_times"));
		delayBetweenSubtitle.setText(delayBetweenItem);
		textBeforeSubtitle.setText(prefs.getString("sms_text_before"));
		textAfterSubtitle.setText(prefs.getString("sms_text_after"));

		String announceNumberItem = getString(R.string.announce_number);
		// When speaking the number of unknown senders is on, the subtitle shows the generic
		// announce-number text. Otherwise it shows the stored custom name.
		String unknownNumberTitle = prefs.getBoolean("sms_speak_number_of_unknown_number_switch")
				? announceNumberItem : prefs.getString("sms_name_for_unknown_number");

		unknownSubtitle.setText(unknownNumberTitle);

		// Applied once for the restored state here, because the listeners attached below only
		// react to later changes.
		updateSubOptions(announceSwitch.isChecked());

		initialDelayRow.setOnClickListener(this);
		repeatTimeRow.setOnClickListener(this);
		delayBetweenRow.setOnClickListener(this);
		announceUnknownRow.setOnClickListener(this);
		customizeUnknownRow.setOnClickListener(this);
		readContentRow.setOnClickListener(this);
		nameOnlyRow.setOnClickListener(this);
		textBeforeRow.setOnClickListener(this);
		textAfterRow.setOnClickListener(this);

		announceSwitch.setOnCheckedChangeListener(this);
		announceUnknownSwitch.setOnCheckedChangeListener(this);
		nameOnlySwitch.setOnCheckedChangeListener(this);
		readContentSwitch.setOnCheckedChangeListener(this);

		// Request code 200 must match the checks in onActivityResult and
		// onRequestPermissionsResult.
		if (!q.F(this, Manifest.permission.READ_CONTACTS))
			q.Z(this, 200);

		AdManager adManager = new AdManager(this);
		adView = adManager.loadBanner("YOUR_AD_UNIT_ID_SMS", false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		boolean contactPermissionEnabled = q.F(this,
				Manifest.permission.READ_CONTACTS);

		// On return with code 200 the permission is checked again. If it is now held, the master
		// switch is turned on, which also saves it through onCheckedChanged when the state
		// actually changes. Otherwise q.m is called with the message and the same code.
		if(requestCode == 200) {
			if (contactPermissionEnabled)
				announceSwitch.setChecked(true);
			else {
				String msg = getString(R.string.dialog_msg_permissions, getString(R.string.contacts));
				q.m(this, msg, 200);
			}
		}
	}

	/**
	 * When announcing is on, the container gets true. textBeforeRow and textAfterRow then get
	 * false if name-only is on, and customizeUnknownRow gets false if announcing unknown numbers
	 * is off. For example, name-only on and unknown off sends true for the container and false for
	 * all three rows. When announcing is off, only the container gets false. The argument must not
	 * be null, since it is unboxed.
	 */
	public final void updateSubOptions(Boolean prefValue) {
		if (prefValue) {
			q.p(container, true);
			if (nameOnlySwitch.isChecked()) {
				q.p(textBeforeRow, false);
				q.p(textAfterRow, false);
			}
			if (!announceUnknownSwitch.isChecked())
				q.p(customizeUnknownRow, false);
		} else
			q.p(container, false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every case uses the same order: openEditor, put the value on prefs.editor, applyEdit,
		// then adjust rows. The read-content switch has no dependent rows.
		switch (buttonView.getId()) {

			case R.id.switch_sms_announce:
				prefs.openEditor();
				prefs.editor.putBoolean("sms_announce_switch", isChecked);
				prefs.applyEdit();
				updateSubOptions(isChecked);
				break;

			case R.id.switch_sms_announce_name_only:
				prefs.openEditor();
				prefs.editor.putBoolean("sms_speak_name_only", isChecked);
				prefs.applyEdit();
				// Passes the opposite of the switch to the text-before and text-after rows, the
				// same rule updateSubOptions applies.
				q.p(textBeforeRow, !isChecked);
				q.p(textAfterRow, !isChecked);
				break;

			case R.id.switch_read_sms_content:
				prefs.openEditor();
				prefs.editor.putBoolean("sms_read_content", isChecked);
				prefs.applyEdit();
				break;

			case R.id.switch_sms_announce_unknown:
				prefs.openEditor();
				prefs.editor.putBoolean("sms_announce_unknown_number_switch", isChecked);
				prefs.applyEdit();
				// The customize row follows this switch directly, matching the unknown-number rule
				// in updateSubOptions.
				q.p(customizeUnknownRow, isChecked);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When q.M returns true for the grant results, the master switch is turned on. Otherwise
		// sms_announce_switch is stored as false and the screen closes, so announcing is not left
		// enabled without the contacts grant.
		if(requestCode == 200) {
			if (q.M(grantResults))
				announceSwitch.setChecked(true);
			else {
				prefs.openEditor();
				prefs.editor.putBoolean("sms_announce_switch", false);
				prefs.applyEdit();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Context context = SmsActivity.this;

		switch (v.getId()) {
			// Delay, repeat, unknown-name and text rows pass their subtitle view and the
			// preference key read in onCreate to q helpers.
			case R.id.rl_initial_delay_sms:
				q.n(this, getString(R.string.initial_time_delay_title),
						initialDelaySubtitle, "sms_initial_delay");
				break;

			case R.id.rl_sms_repeat_time:
				q.P(this, repeatTimesList, repeatTimeValues,
						getString(R.string.repeat_time), repeatSubtitle, "sms_announce_repeat_times");
				break;

			case R.id.rl_sms_delay_between:
				q.n(this, getString(R.string.delay_between_announcement),
						delayBetweenSubtitle, "sms_delay_between");
				break;

			// performClick toggles the switch, so the change goes through onCheckedChanged and is
			// saved there.
			case R.id.rl_sms_announce_unknown:
				announceUnknownSwitch.performClick();
				break;

			case R.id.rl_sms_customize_unknown_number:
				q.o(this, unknownSubtitle,
						"sms_speak_number_of_unknown_number_switch", "sms_name_for_unknown_number");
				break;

			case R.id.rl_read_sms_content:
				readContentSwitch.performClick();
				break;

			case R.id.rl_sms_announce_name_only:
				nameOnlySwitch.performClick();
				break;

			case R.id.rl_sms_text_before:
				q.Q(this, getString(R.string.text_before_sms),
						textBeforeSubtitle, "sms_text_before");
				break;

			case R.id.rl_sms_text_after:
				q.Q(this, getString(R.string.text_after_sms),
						textAfterSubtitle, "sms_text_after");
		}
	}

	@Override
	public void onDestroy() {
		// The null checks here and below cover a banner that loadBanner did not return.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Paused before super.onPause and resumed after super.onResume, mirroring the lifecycle
		// order.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}
}
