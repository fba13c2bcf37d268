/*
 * Builds a debug screen entirely in code inside a scroll view. It shows the state of third-party
 * conditions and has buttons to send or fetch the config. Checkboxes write flags into the shared
 * ClientConfig, EmailPrefs or the default shared preferences, and two rows of buttons pick fan
 * layout 0 to 4 and fan zone 0 to 5. buildView must run before any listener fires, since it fills
 * context, application and clientConfig, which the listeners and the ServerFragment$4$4 connection
 * read. Turning staging mode on or off needs the showPasswordDialog check, which answers through
 * PasswordCallback.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calldorado.EmailPrefs;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.util.CalldoradoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerFragment extends DebugFragmentBase {

	/**
	 * The title is kept in the arguments under "title", but getTitle ignores it and always returns
	 * "Server".
	 */
	public static ServerFragment newInstance(String title) {
		ServerFragment fragment = new ServerFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * onConfirmed is called only when the typed text equals the expected date string; onCancelled
	 * covers empty input, a mismatch and a cancelled dialog.
	 */
	public interface PasswordCallback {
		void onConfirmed();
		void onCancelled();
	}

	public static final String TAG = ServerFragment.class.getSimpleName();

	/**
	 * decodeString reads this array as a run of deltas from offset*22+4, and buildView takes its
	 * keys from bytes 38 and 5, so changing any byte changes the names resolved by reflection.
	 */
	public static final byte[] encryptedKeyBytes = new byte[]{42, 7, 64, -73, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};

	/**
	 * Stays null until buildView runs; the listeners and the ServerFragment$4$4 connection read it
	 * afterwards.
	 */
	public Context context;
	/** Set in buildView once the fragment has a context. */
	public CalldoradoApplication application;
	/**
	 * Taken once in buildView; every listener below calls its setters through this one reference.
	 */
	public ClientConfig clientConfig;

	/**
	 * The zone loop in buildView fills these six fields so that a click on any zone can reset the
	 * other five to white.
	 */
	public Button fanZone0Button;
	public Button fanZone1Button;
	public Button fanZone2Button;
	public Button fanZone3Button;
	public Button fanZone4Button;
	public Button fanZone5Button;

	/**
	 * The layout loop in buildView fills these five fields so that a click on any level can reset
	 * the other four to white.
	 */
	public Button fanLevel0Button;
	public Button fanLevel1Button;
	public Button fanLevel2Button;
	public Button fanLevel3Button;
	public Button fanLevel4Button;


	@Override
	public int getLayoutRes() {
		// buildView creates every view in code and ignores baseView, so no layout id is supplied
		// here.
		return -1;
	}

	@Override
	public String getTitle() {
		return "Server";
	}

	@Override
	public View buildView(View baseView) {
		// These three assignments come first because every later listener reads them.
		context = getContext();
		application = CalldoradoApplication.getInstance(context);
		clientConfig = application.getClientConfig();

		ViewGroup scrollView = DebugUtils.createScrollView(context);

		LinearLayout verticalLayout = new LinearLayout(context);
		verticalLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		verticalLayout.setOrientation(LinearLayout.VERTICAL);


		TextView textView = new TextView(context);
		textView.setTextColor(Color.BLACK);

		// resolves a value from the context through reflection, with encoded class and method names
		String contextValue;
		try {
			byte[] keyBytes = encryptedKeyBytes;
			// The same byte is passed as offset, length key and start key for the class name.
			byte classKey = keyBytes[38];
			Class<?> targetClass = Class.forName(decodeString(classKey, classKey, classKey));
			// The method name uses byte 5 minus one as all three keys.
			byte methodKey = (byte) (keyBytes[5] - 1);
			contextValue = (String) targetClass.getMethod(decodeString(methodKey, methodKey, methodKey)).invoke(context);
		} catch (Throwable e) {
			// A reflective invoke wraps a failure of the called method in
			// InvocationTargetException, so its cause is rethrown when present and the throwable
			// itself otherwise.
			Throwable cause = e.getCause();
			if (cause != null) {
				throw sneakyThrow(cause);
			}
			throw sneakyThrow(e);
		}
		// This one comparison drives both the Tutela and P3 lines of the install protection
		// section, while Tenjin is always shown as true.
		boolean installProtectionMatch = contextValue.equals(clientConfig.getInstallProtectionValue());

		// Client acceptance for each partner means the accepted-conditions CSV contains all of
		// that partner's conditions, as checked by csvContainsAll.
		textView.setText("3rd party default conditions:" +
				"\n\nFROM SERVER (remote switch)" +
				"\nTutela: " + clientConfig.getTutelaRemoteSwitch() +
				"\nTenjin: " + clientConfig.getTenjinRemoteSwitch() +
				"\nP3: " + clientConfig.getP3RemoteSwitch() +

				"\n\nFROM CLIENT (accepted by user)" +
				"\nTutela: " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTutelaConditions()) +
				"\nTenjin: " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions()) +
				"\nP3: " + CalldoradoHelper.csvContainsAll(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions()) +

				"\n\nFROM INSTALL PROTECTION (first wins)" + "\nTutela: " + installProtectionMatch
				+ "\nTenjin: true" +
				"\nP3: " + installProtectionMatch
		);

		verticalLayout.addView(textView);
		verticalLayout.addView(createDivider());

		Button sendConfigButton = new Button(getContext());
		sendConfigButton.setText("Send config");
		sendConfigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onComplete restores the label and enabled state, so it must arrive after the two
				// lines below run; otherwise they leave the button disabled.
				DebugUtils.sendConfig(getContext(), new DebugUtils.DoneCallback() {
					@Override
					public void onComplete() {
						sendConfigButton.setEnabled(true);
						sendConfigButton.setText("Send config");
					}
				});

				sendConfigButton.setEnabled(false);
				sendConfigButton.setText("Sending config...");

			}
		});

		verticalLayout.addView(sendConfigButton);


// set config
		LinearLayout horizontalLayout2 = new LinearLayout(getContext());

		horizontalLayout2.setOrientation(LinearLayout.HORIZONTAL);
		TextView helpTextView2 = new TextView(context);
		helpTextView2.setTextColor(Color.BLACK);
		helpTextView2.setText(" Debug config");


		CheckBox debugConfigCheckbox = new CheckBox(getContext());
		debugConfigCheckbox.setChecked(clientConfig.isDebugConfig());

		// Both states map to the same dark gray, so the tint is the same whichever state matches.
		// This list is reused for every checkbox below.
		int[][] states = new int[][]{
				new int[]{0},
				new int[]{1}
		};
		int[] colors = new int[]{Color.DKGRAY, Color.DKGRAY};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		// setButtonTintList needs API level 21 or newer.
		debugConfigCheckbox.setButtonTintList(colorStateList);
		debugConfigCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changes clientConfig at once, without waiting for the Update config button.
				clientConfig.setDebugConfig(isChecked);
			}
		});

		Button updateConfigButton = new Button(getContext());
		updateConfigButton.setText("Update config");
		updateConfigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as Send config: the button stays disabled and reads "Getting
				// config..." until onComplete.
				DebugUtils.updateConfig(getContext(), new DebugUtils.DoneCallback() {
					@Override
					public void onComplete() {
						updateConfigButton.setEnabled(true);
						updateConfigButton.setText("Update config");
					}
				});

				updateConfigButton.setEnabled(false);
				updateConfigButton.setText("Getting config...");

			}
		});


		horizontalLayout2.addView(helpTextView2);
		horizontalLayout2.addView(debugConfigCheckbox);
		horizontalLayout2.addView(updateConfigButton);

		verticalLayout.addView(horizontalLayout2);

		verticalLayout.addView(createDivider());


// forcing the new aftercall-layout
		LinearLayout horizontalLayout5 = new LinearLayout(getContext());
		horizontalLayout5.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox forceAftercallLayout = new CheckBox(getContext());
		// Always starts checked, whatever is stored. The preference is written only on a change,
		// so the first uncheck stores false.
		forceAftercallLayout.setChecked(true);
		forceAftercallLayout.setText("New Aftercall Layout ");
		forceAftercallLayout.setTextColor(Color.BLACK);
		forceAftercallLayout.setButtonTintList(colorStateList);
		forceAftercallLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

				// apply updates the in-memory preferences at once and writes them to disk in the
				// background.
				sharedPrefs.edit().putBoolean("forceAftercallLayout", isChecked).apply();
			}
		});


		horizontalLayout5.addView(forceAftercallLayout);
		verticalLayout.addView(horizontalLayout5);

		verticalLayout.addView(createDivider());

		LinearLayout emailTogglerLayout = new LinearLayout(getContext());
		emailTogglerLayout.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox emailToggler = new CheckBox(getContext());
		emailToggler.setChecked(clientConfig.isSupportEmailEnabled());
		emailToggler.setText("Support Email enabled");
		emailToggler.setTextColor(Color.BLACK);
		emailToggler.setButtonTintList(colorStateList);
		emailToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The literal "address" is never empty and the fixed sample address matches the
				// pattern, so checking the box enables email with that sample. Unchecking goes to
				// the else branch, which disables it with an empty address and logs the warning.
				if (isChecked && !TextUtils.isEmpty("address") && Patterns.EMAIL_ADDRESS.matcher("test@mail.example").matches()) {
					EmailPrefs.setEnabled(context, isChecked, "test@mail.example");
				} else {
					EmailPrefs.setEnabled(context, false, "");
					CalldoradoLog.warn("DebugSdk", "Not a valid Email address.");
				}

			}
		});

		emailTogglerLayout.addView(emailToggler);
		verticalLayout.addView(emailTogglerLayout);
		verticalLayout.addView(createDivider());

		// staging

		LinearLayout horizontalLayout3 = new LinearLayout(getContext());

		horizontalLayout3.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox stagingCheckbox = new CheckBox(getContext());
		stagingCheckbox.setChecked(clientConfig.isStagingMode());
		stagingCheckbox.setTextColor(Color.BLACK);
		stagingCheckbox.setButtonTintList(colorStateList);
		stagingCheckbox.setText(stagingCheckbox.isChecked() ? "Switch to production" : "Switch to staging");
		stagingCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				// A box put back to the stored state needs no password.
				if (isChecked == clientConfig.isStagingMode()) {
					return;
				}
				// The box has already toggled when this runs. onCancelled sets it back to the
				// stored state, which re-enters this listener, returns early above and so opens no
				// second dialog.
				showPasswordDialog(new PasswordCallback() {
					@Override
					public void onConfirmed() {
						// The box already shows isChecked, so this call causes no change and does
						// not re-enter the listener.
						stagingCheckbox.setChecked(isChecked);
						stagingCheckbox.setText(isChecked ? "Switch to production" : "Switch to staging");
						clientConfig.setStagingMode(isChecked);
						// Staging points both the server URL and the stats URL at one staging
						// host, while production uses a separate host for each.
						CalldoradoApplication.serverUrl = isChecked
								? "https://staging-traffic.service.example"
								: "https://traffic.service.example";
						clientConfig.setStatsUrl(isChecked
								? "https://staging-traffic.service.example"
								: "https://stats.service.example/r/Report.ashx"
						);
						clientConfig.setConfigUpdated(false);
					}

					@Override
					public void onCancelled() {
						stagingCheckbox.setChecked(!isChecked);
					}
				});

			}
		});

		horizontalLayout3.addView(stagingCheckbox);

		verticalLayout.addView(horizontalLayout3);

		verticalLayout.addView(createDivider());


		// set demo mode

		LinearLayout horizontalLayout = new LinearLayout(getContext());

		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox demoModeCheckBox = new CheckBox(getContext());
		demoModeCheckBox.setChecked(clientConfig.isDemoMode());
		demoModeCheckBox.setText("Demo mode ");
		demoModeCheckBox.setTextColor(Color.BLACK);
		demoModeCheckBox.setButtonTintList(colorStateList);
		demoModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clientConfig.setDemoMode(isChecked);
				if (isChecked) {
					// applyConfig runs before the loop, so every loading request below is made
					// after the queue has the demo-mode config.
					clientConfig.setDemoModeValue(-1);
					CalldoradoApplication.getInstance(context).getAdQueue().applyConfig(clientConfig);
					// Sends 20 requests in a row with the same reason as the service connection.
					// On API 26 and above each one goes through the job helper; below that, each
					// starts the service directly.
					for (int i = 0; i < 20; i++) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							AdLoadingJobService.scheduleAdLoadingJob(context, "REBOOT_INTENT");
						} else {
							AdLoadingService.start(context, "REBOOT_INTENT");
						}
					}
				} else {
					clientConfig.setDemoModeValue(0);
					CalldoradoLog.debug(TAG, "Nothing in demo-mode when above lollipop here");
				}
			}
		});

		horizontalLayout.addView(demoModeCheckBox);

		verticalLayout.addView(horizontalLayout);

		verticalLayout.addView(createDivider());

		// set delayed response mode

		LinearLayout horizontalLayout4 = new LinearLayout(getContext());

		horizontalLayout4.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox delayedResponseModeCheckbox = new CheckBox(getContext());
		delayedResponseModeCheckbox.setChecked(clientConfig.isDelayedResponseMode());
		delayedResponseModeCheckbox.setText("Delayed response ");
		delayedResponseModeCheckbox.setTextColor(Color.BLACK);
		delayedResponseModeCheckbox.setButtonTintList(colorStateList);
		delayedResponseModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				clientConfig.setDelayedResponseMode(isChecked);
			}
		});

		horizontalLayout4.addView(delayedResponseModeCheckbox);

		verticalLayout.addView(horizontalLayout4);

		verticalLayout.addView(createDivider());

// Fan Levels
		LinearLayout fanLayoutLayout = new LinearLayout(context);
		fanLayoutLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		fanLayoutLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams textViewParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);


		TextView fanLayoutText = new TextView(context);
		fanLayoutText.setLayoutParams(textViewParams);
		fanLayoutText.setText("FAN Layout: ");
		fanLayoutText.setTextColor(Color.BLACK);

		fanLayoutLayout.addView(fanLayoutText);

		// Makes buttons 0 to 4 and reads the stored layout again on every pass. For example, if
		// getFanLayout returns 2, button 2 starts green and the rest white; a stored value outside
		// 0 to 4 leaves all five white.
		for (int i = 0; i < 5; i++) {
			final int level = i;
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(CalldoradoHelper.dpToPxAbs(context, 40),
							LinearLayout.LayoutParams.WRAP_CONTENT);

			int currentLevel = CalldoradoApplication.getInstance(context).getClientConfig().getFanLayout();

			final Button levelBtn = new Button(context);
			levelBtn.setLayoutParams(layoutParams);
			levelBtn.setText(String.valueOf(level));
			if (currentLevel == level) {
				levelBtn.setTextColor(Color.GREEN);
			} else {
				levelBtn.setTextColor(Color.WHITE);
			}

			levelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null checks guard fields not yet assigned; once buildView has finished,
					// all five are set.
					if (fanLevel0Button != null) {
						fanLevel0Button.setTextColor(Color.WHITE);
					}
					if (fanLevel1Button != null) {
						fanLevel1Button.setTextColor(Color.WHITE);
					}
					if (fanLevel2Button != null) {
						fanLevel2Button.setTextColor(Color.WHITE);
					}
					if (fanLevel3Button != null) {
						fanLevel3Button.setTextColor(Color.WHITE);
					}
					if (fanLevel4Button != null) {
						fanLevel4Button.setTextColor(Color.WHITE);
					}
					// Tapping button 4 when 2 was green whitens all five, greens 4 and stores 4 as
					// the fan layout.
					levelBtn.setTextColor(Color.GREEN);
					CalldoradoApplication.getInstance(context).getClientConfig().setFanLayout(level);
				}
			});

			// Case i stores the button labelled i, so each listener can reach all of its siblings
			// through the fields.
			switch (i){
				case 0:
					fanLevel0Button = levelBtn;
					break;
				case 1:
					fanLevel1Button = levelBtn;
					break;
				case 2:
					fanLevel2Button = levelBtn;
					break;

				case 3:
					fanLevel3Button = levelBtn;
					break;

				case 4:
					fanLevel4Button = levelBtn;
					break;
			}
			fanLayoutLayout.addView(levelBtn);

		}
		verticalLayout.addView(fanLayoutLayout);

		verticalLayout.addView(createDivider());

		// Fan Zones
		LinearLayout fanZoneLayout = new LinearLayout(context);
		fanZoneLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		fanZoneLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams zoneTextViewParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView fanZoneText = new TextView(context);
		fanZoneText.setLayoutParams(zoneTextViewParams);
		fanZoneText.setText("FAN Zones: ");
		fanZoneText.setTextColor(Color.BLACK);

		fanZoneLayout.addView(fanZoneText);

		// Same scheme as the layout row, with six buttons for zones 0 to 5 and the six fanZone
		// fields.
		for (int i = 0; i < 6; i++) {
			final int zone = i;
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(CalldoradoHelper.dpToPxAbs(context, 40),
							LinearLayout.LayoutParams.WRAP_CONTENT);

			int currentZone = CalldoradoApplication.getInstance(context).getClientConfig().getFanZone();

			final Button zoneBtn = new Button(context);
			zoneBtn.setLayoutParams(layoutParams);
			zoneBtn.setText(String.valueOf(zone));
			if (currentZone == zone) {
				zoneBtn.setTextColor(Color.GREEN);
			} else {
				zoneBtn.setTextColor(Color.WHITE);
			}

			zoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whitens all six zone buttons before greening the tapped one, so at most one
					// stays green.
					if (fanZone0Button != null) {
						fanZone0Button.setTextColor(Color.WHITE);
					}
					if (fanZone1Button != null) {
						fanZone1Button.setTextColor(Color.WHITE);
					}
					if (fanZone2Button != null) {
						fanZone2Button.setTextColor(Color.WHITE);
					}
					if (fanZone3Button != null) {
						fanZone3Button.setTextColor(Color.WHITE);
					}
					if (fanZone4Button != null) {
						fanZone4Button.setTextColor(Color.WHITE);
					}
					if (fanZone5Button != null) {
						fanZone5Button.setTextColor(Color.WHITE);
					}
					zoneBtn.setTextColor(Color.GREEN);
					CalldoradoApplication.getInstance(context).getClientConfig().setFanZone(zone);
				}
			});

			// Each case stores the button whose label matches i.
			switch (i) {
				case 0:
					fanZone0Button = zoneBtn;
					break;
				case 1:
					fanZone1Button = zoneBtn;
					break;
				case 2:
					fanZone2Button = zoneBtn;
					break;

				case 3:
					fanZone3Button = zoneBtn;
					break;

				case 4:
					fanZone4Button = zoneBtn;
					break;

				case 5:
					fanZone5Button = zoneBtn;
					break;
			}

			fanZoneLayout.addView(zoneBtn);

		}

		verticalLayout.addView(fanZoneLayout);

		verticalLayout.addView(createDivider());

		// Show the config client sees:

		TextView configTextView = new TextView(context);
		configTextView.setTextColor(Color.BLACK);

		// refresh is empty, so this text and the status text above keep their values from when
		// buildView ran.
		configTextView.setText(clientConfig.toString());

		verticalLayout.addView(configTextView);

		scrollView.addView(verticalLayout);
		return scrollView;
	}

	@Override
	public void refresh() {

	}

	/**
	 * setCancelable(true) lets a back press or an outside touch cancel the dialog, and the cancel
	 * listener then calls onCancelled.
	 */
	private void showPasswordDialog(final PasswordCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Restricted");
		builder.setMessage("Enter the password");

		// Set up the input
		final EditText input = new EditText(getContext());
		builder.setView(input);

		// Set up the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String inputPassword = input.getText().toString();

				// Empty input is rejected before any comparison and counts as a cancel.
				if(TextUtils.isEmpty(inputPassword)){
					Toast.makeText(getContext(), "Wrong empty", Toast.LENGTH_SHORT).show();
					if (callback != null) {
						callback.onCancelled();
					}
					return;
				}

				StringBuilder realValueBuilders = new StringBuilder();
				Date now = new Date();

				// The expected text is the current date with the pattern ddMMEyy in the default
				// locale: two-digit day, two-digit month, short weekday name and two-digit year.
				// So the accepted text changes at midnight, and its weekday part depends on the
				// device language.
				String todaysDate = realValueBuilders.append(new SimpleDateFormat("ddMMEyy").format(now)).toString();
				if(todaysDate.equals(inputPassword)){
					Toast.makeText(getContext(), "Match!", Toast.LENGTH_SHORT).show();
					if (callback != null) {
						callback.onConfirmed();
					}

				}else{
					Toast.makeText(getContext(), "Wrong no match", Toast.LENGTH_SHORT).show();
					if (callback != null) {
						callback.onCancelled();
					}
				}
			}
		});
		builder.setCancelable(true);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onCancelled();
				}
			}
		});

		builder.show();
	}


	/**
	 * Produces 23 - lengthKey*9 bytes. The first is startKey*6+97, and each next one subtracts
	 * data[index]+8 from a running int, reading data from offset*22+4 onward. A length of zero
	 * makes the first write fail, and a negative one makes the array allocation fail.
	 */
	public static String decodeString(byte offset, byte lengthKey, short startKey) {
		int index = offset * 22 + 4;
		byte[] data = ServerFragment.encryptedKeyBytes;
		int length = 23 - lengthKey * 9;
		int value = startKey * 6 + 97;
		byte[] result = new byte[length];
		int last = length - 1;
		int position = 0;
		if (data == null) {
			value = value - index - 8;
			index++;
		}
		while(true) {
			result[position] = (byte) value;
			if(position == last) {
				// The String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
				// the char of its low eight bits, read as unsigned.
				return new String(result, 0);
			}

			// The running value may leave the byte range; the cast above keeps only its low eight
			// bits.
			value += -data[index++] - 8;
			position++;
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast performs no check and a checked exception passes the compiler.
		// The RuntimeException return type only lets callers write throw sneakyThrow(...), since
		// nothing is ever returned.
		throw (T) thrown;
	}

}
