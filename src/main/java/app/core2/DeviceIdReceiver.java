/*
 * Handles device-ID sync broadcasts as one link in a receiver chain. onReceive takes the two ID
 * actions, and takes the second one only when whitelabel IDs are enabled in device config; it
 * passes every other intent to the next link. syncDeviceId reads the sender's device ID, calling
 * tag and source package from the intent extras. Depending on those values it adopts the peer's
 * ID, creates a random UUID after a 3-second delay, or replies through PriorityBroadcaster.
 * logAndForward calls dispatch or proceed only while deviceIdSyncPending is set, and clears that
 * flag first.
 */
package app.core2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.k1_2;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.configs.DeviceConfig;
import com.calldorado.receivers.chain.AbstractReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DeviceIdReceiver extends AbstractReceiver
{
	private static final String TAG = "POh";

	private String deviceId;
	private String callingPackage;
	private String sourcePackage;

	public DeviceIdReceiver(Context context)
	{
		super(context);
	}

	@Override
	public void onReceive(Intent i)
	{
		// A matching intent stops here. Any other intent goes to the next receiver, and is dropped
		// if this is the last link.
		if (i.getAction().equals("com.calldorado.android.intent.CDOID")
				|| (i.getAction().equals("WHITELABEL_ID") && CalldoradoApplication.get(context).configs.getDeviceConfig().whitelabelIdEnabled))
		{
			SdkLog.debug(TAG, "Processing intent ..." + i.getAction());

			// The intent is stored in the inherited field because syncDeviceId and logAndForward
			// read it later, including from timer threads.
			intent = i;
			syncDeviceId();
		}
		else if (this.next != null)
		{
			next.onReceive(i);
		}
	}

	public void syncDeviceId()
	{
		// Prefixed extras are read first. Each unprefixed key is used only when its prefixed twin
		// is absent, so a sender that fills both gets the prefixed value.
		deviceId = this.intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_4");

		callingPackage = this.intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_5");
		sourcePackage = this.intent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_6");

		if (deviceId == null)
		{
			deviceId = this.intent.getStringExtra("PACKAGES_EXTRA_4");
		}
		if (callingPackage == null)
		{
			callingPackage = this.intent.getStringExtra("PACKAGES_EXTRA_5");
		}
		if (sourcePackage == null)
		{
			sourcePackage = this.intent.getStringExtra("PACKAGES_EXTRA_6");
		}

		ComponentName componentName = intent.getComponent();

		if (componentName != null)
		{
			SdkLog.debug(TAG, "Received component = " + componentName.toString());
		}

		final Configs config = CalldoradoApplication.get(context).configs;

		// Without a source package the sender cannot be classified, so nothing is stored, sent or
		// forwarded.
		if (sourcePackage == null)
		{
			return;
		}
		if (sourcePackage.equals(context.getPackageName()))
		{
			SdkLog.info(TAG, "From ITSELF... " + callingPackage);

			// Generation waits 3000 ms and checks for an ID again inside the task. An ID copied
			// from another app during the wait is therefore kept instead of being overwritten by a
			// new UUID.
			if (config.getDeviceConfig().getDeviceId() == null)
			{
				Timer timerOne = new Timer();
				timerOne.schedule(new TimerTask() {
					@Override
					public void run()
					{
						if (config.getDeviceConfig().getDeviceId() == null)
						{
							DeviceConfig deviceConfig = config.getDeviceConfig();
							// The assignment sets the in-memory field and also yields the value
							// saved under "adidString".
							deviceConfig.saveString("adidString", deviceConfig.deviceId =
									UUID.randomUUID().toString(), true, true);

							logAndForward("INIT - deviceId ORIGINAL " + config.getDeviceConfig().getDeviceId());
						}
					}
				}, 3000);
			}
			else if (isKnownCaller())
			{
				// When an ID already exists, only a known caller leads to the delayed
				// logAndForward; any other tag from this app does nothing.
				Timer timerTwo = new Timer();
				{
				timerTwo.schedule(new TimerTask() {
					@Override
					public void run()
					{
						logAndForward("Resuming UPGRADE " + callingPackage);
					}
				}, 3000);}
			}
		}
		else
		{
			SdkLog.info(TAG, "From OTHER app = " + sourcePackage + ", called from = " + callingPackage);
			// The peer sent no ID, so the reply reuses the incoming action and carries this app's
			// ID, addressed with the caller's tag.
			if (deviceId == null)
			{
				SdkLog.debug(TAG, "App with NULL deviceId " + callingPackage);
				new PriorityBroadcaster(context, callingPackage, this.intent.getAction());
			}
			else if (isKnownCaller())
			{
				// A known caller whose ID matches is only logged. A different ID triggers a reply
				// tagged with this class's TAG instead of the caller's tag.
				if (deviceId.equals(config.getDeviceConfig().getDeviceId()))
				{
					k1_2.v(new StringBuilder("Apps with SAME deviceId "), callingPackage, TAG);
				}
				else
				{
					SdkLog.debug(TAG, "Apps with DIFFERENT deviceIds " + callingPackage);
					new PriorityBroadcaster(context, TAG, this.intent.getAction());
				}
			}
			else if (config.getDeviceConfig().getDeviceId() == null)
			{
				// An unknown caller and no local ID yet means the peer's ID is adopted and saved.
				DeviceConfig deviceConfig = config.getDeviceConfig();
				deviceConfig.saveString("adidString", deviceConfig.deviceId = deviceId, true, true);
				logAndForward("INIT - deviceId COPIED " + deviceId);
			}
			else if (!deviceId.equals(config.getDeviceConfig().getDeviceId()))
			{
				// An unknown caller whose ID differs from the local one replaces the local ID. An
				// equal ID falls through with no action.
				DeviceConfig deviceConfig = config.getDeviceConfig();
				deviceConfig.saveString("adidString", deviceConfig.deviceId = deviceId, true, true);
				k1_2.v(new StringBuilder("UPGRADE - deviceId REPLACED  "), deviceId, TAG);
			}
		}
	}

	/**
	 * Only these two exact tags count as known; a null callingPackage gives false.
	 */
	public boolean isKnownCaller()
	{
		return "mcg".equals(callingPackage) || "CalldoradoJobSchedulerService".equals(callingPackage);
	}

	/**
	 * The body runs at most once per pending sync: the flag is cleared before forwarding, so a
	 * later timer or intent does nothing. Tag "a86" dispatches the stored intent; every other tag
	 * calls proceed.
	 */
	private void logAndForward(String strLog)
	{
		Configs config = CalldoradoApplication.get(context).configs;

		if (config.getDeviceConfig().deviceIdSyncPending)
		{
			SdkLog.debug(TAG, strLog);
			config.getDeviceConfig().setDeviceIdSyncPending(false);
			if ("a86".equals(callingPackage))
			{
				dispatch(context, this.intent);
			}
			else
			{
				proceed();
			}
		}
	}

}
