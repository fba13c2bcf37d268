/*
 * Sends sync broadcasts as explicit intents, one per matching receiver. The two-argument
 * constructor sends an encrypted payload (user profile plus SDK settings) under a current and a
 * legacy action. The three-argument constructor sends this app's device ID, a tag and the package
 * name. It uses the given action, or both ID actions that DeviceIdReceiver handles when action is
 * null. All work happens inside the constructor, so creating an instance is the whole call.
 */
package app.core2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.widget.k1_2;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.crypt.EncryptionPool;

import java.security.SecureRandom;
import java.util.List;

public class PriorityBroadcaster
{
	private static final String TAG = "QPl";

	/**
	 * from is only logged; this mode sends no tag or device ID.
	 */
	public PriorityBroadcaster(Context context, String from)
	{
		k1_2.s("from = ", from, TAG);

		broadcast(context, null, null, true);
	}

	public PriorityBroadcaster(Context context, String from, String action)
	{
		SdkLog.debug(TAG, "from 2 tag = " + from + ", action = " + action);

		broadcast(context, from, action, false);
	}

	/**
	 * precemaker selects payload mode; tag and action are read only when it is false.
	 */
	private void broadcast(Context context, String tag, String action, boolean precemaker)
	{
		SdkLog.info(TAG, "*****************Broadcasting prio change********************");
		if (precemaker)
		{
			UserProfile userProfile = CalldoradoApplication.get(context).getProfileManager().getUserProfile();
			SdkSettings sdkSettings = CalldoradoApplication.get(context).configs.getServerConfig().getSdkSettings();

			ConfigPayload payload = new ConfigPayload();

			payload.setUserProfile(userProfile);
			payload.setSdkSettings(sdkSettings);

			String key = "ENCRYPTION_KEY_PLACEHOLDER";
			String salt = "ENCRYPTION_SALT_PLACEHOLDER";

			// Each broadcast gets a fresh 16-byte random salt. The salt is passed to the
			// encryption and also sent in the _2 extra next to the ciphertext it was used for.
			SecureRandom random = new SecureRandom();
			byte[] saltBytes = new byte[16];
			random.nextBytes(saltBytes);

			EncryptionPool encryption = EncryptionPool.create(key, salt.getBytes(),
					saltBytes);

			byte[] encryptedPayload = encryption.encrypt(ConfigPayload.toJson(payload).toString()
					.getBytes());

			Intent broadcastIntent = new Intent("com.calldorado.android.intent.PACEMAKER");
			broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA", encryptedPayload);
			broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_2", saltBytes);
			broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_3",
					CalldoradoApplication.get(context).configs.getClientConfig().getPackagesExtra());

			sendToReceivers(context, broadcastIntent);

			// The same ciphertext and salt go out again on the legacy action with unprefixed keys,
			// so both kinds of listener receive identical data.
			Intent legacyBroadcastIntent = new Intent("PACEMAKER");
			legacyBroadcastIntent.putExtra("PACKAGES_EXTRA", encryptedPayload);
			legacyBroadcastIntent.putExtra("PACKAGES_EXTRA_2", saltBytes);
			legacyBroadcastIntent.putExtra("PACKAGES_EXTRA_3",
					CalldoradoApplication.get(context).configs.getClientConfig().getPackagesExtra());

			sendToReceivers(context, legacyBroadcastIntent);
		}
		else
		{
			Configs config = CalldoradoApplication.get(context).configs;

			// A given action is the reply path used by DeviceIdReceiver, which reuses the incoming
			// action.
			if (action != null)
			{
				Intent broadcastIntent = new Intent(action);
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_4",
						config.getDeviceConfig().getDeviceId());
				// Each value is written under both the prefixed and the unprefixed key, matching
				// the fallback reads in DeviceIdReceiver.
				broadcastIntent.putExtra("PACKAGES_EXTRA_4", config.getDeviceConfig().getDeviceId());
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
				broadcastIntent.putExtra("PACKAGES_EXTRA_5", tag);
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_6",
						context.getPackageName());
				broadcastIntent.putExtra("PACKAGES_EXTRA_6", context.getPackageName());

				sendToReceivers(context, broadcastIntent);
			}
			else
			{
				// With no action, the ID is announced on both ID actions in turn.
				Intent broadcastIntent = new Intent("com.calldorado.android.intent.CDOID");
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_4",
						config.getDeviceConfig().getDeviceId());
				broadcastIntent.putExtra("PACKAGES_EXTRA_4", config.getDeviceConfig().getDeviceId());
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
				broadcastIntent.putExtra("PACKAGES_EXTRA_5", tag);
				broadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_6",
						context.getPackageName());
				broadcastIntent.putExtra("PACKAGES_EXTRA_6", context.getPackageName());
				sendToReceivers(context, broadcastIntent);

				Intent legacyBroadcastIntent = new Intent("WHITELABEL_ID");
				legacyBroadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_4",
						config.getDeviceConfig().getDeviceId());
				legacyBroadcastIntent.putExtra("PACKAGES_EXTRA_4", config.getDeviceConfig().getDeviceId());
				legacyBroadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
				legacyBroadcastIntent.putExtra("PACKAGES_EXTRA_5", tag);
				legacyBroadcastIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_6",
						context.getPackageName());
				legacyBroadcastIntent.putExtra("PACKAGES_EXTRA_6", context.getPackageName());
				sendToReceivers(context, legacyBroadcastIntent);
			}
		}
	}

	/**
	 * queryBroadcastReceivers lists manifest-declared receivers for the intent. Setting the
	 * component makes each send explicit to one receiver. The same Intent object is changed on
	 * every pass, so afterwards its component points at the last receiver.
	 */
	public static void sendToReceivers(Context context, Intent intent)
	{
		List<ResolveInfo> receivers = context.getPackageManager()
				.queryBroadcastReceivers
						(intent, 0);
		if (receivers != null)
		{
			SdkLog.debug(TAG, "receiverMatches=" + receivers.size());
			SdkLog.debug(TAG, "intent=" + intent.toString());

			for (ResolveInfo info : receivers)
			{
				SdkLog.debug(TAG, "resolveInfo=" + info.toString());
				intent.setComponent(new ComponentName(info.activityInfo.applicationInfo
						.packageName, info.activityInfo.name));
				context.sendBroadcast(intent);
			}
		}
	}
}
