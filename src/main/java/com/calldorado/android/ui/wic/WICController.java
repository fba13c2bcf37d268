/*
 * Drives the overlay shown during a phone call. start builds a layout and a transparent container,
 * then adds them as a system overlay window or falls back to a delayed dialog activity. setStatus
 * and setWICReply then fill that layout with the number and the lookup result. Hiding always goes
 * through the main-thread handler: message 1, sent after a timeout by scheduleHide or at once by
 * destroy, is handled by HideCallback, which detaches the window and clears layout and containerLl
 * so the next start rebuilds both. start must run first, because the other methods read context.
 */
package com.calldorado.android.ui.wic;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.EmailPrefs;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;

import app.core2.WicTreeObserver;
import app.data.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

public class WICController
{
	public static final String logTag = WICController.class.getSimpleName();
	public static final String TAG = logTag;
	/**
	 * Byte table read only by decodeString; start also uses two of its entries, at indexes 38 and
	 * 3, as seeds for that method.
	 */
	public static final byte[] encodedData = {78, 3, -68, 1, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
	public Context context;
	/**
	 * Built lazily by start and set back to null by HideCallback, so a later start creates a fresh
	 * layout.
	 */
	public WICLayoutType layout;

	/**
	 * Bound to the main looper so every hide runs on the UI thread; message what 1 means "hide and
	 * detach", and no other message value is handled.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper(), new HideCallback());

	public String callerName = "";

	/**
	 * Root view of the overlay window. When non-null, start skips rebuilding it; HideCallback
	 * nulls it after removing it from the window manager.
	 */
	public RelativeLayout containerLl;

	/**
	 * Set by start. Only the value 4 makes startRecording begin an actual recording; -1 is the
	 * value before any start.
	 */
	public int featureType = -1;

	public String phoneNumber;
	public boolean recording = false;
	public WindowManager.LayoutParams layoutParams;
	/**
	 * Set by prepareWic on the first layout; setWICReply reads it to decide whether a reply
	 * arrived before the overlay was shown.
	 */
	public boolean hasShown = false;
	/**
	 * Set when a lookup result came in for a WICLayoutA that was not yet shown.
	 */
	public boolean replyPending = false;

	public boolean dismissed = false;

	public WindowManager windowManager;
	public boolean animating = false;

	/**
	 * True between start and destroy.
	 */
	public boolean active = false;

	/**
	 * Creates the WIC view and shows it either as an overlay window or as an activity.
	 */
	public void start(final Context ctx, final boolean isSecondWic, int featureType, boolean wicIsVisible)
	{
		// Resets per-call state so a controller reused for a second call does not carry flags over
		// from the previous one.
		this.featureType = featureType;
		context = ctx;
		active = true;
		dismissed = false;
		animating = false;
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(ctx);
		ClientConfig clientConfig = calldoradoApplication.getClientConfig();
		clientConfig.setRecording(false);
		CalldoradoHelper.recordInvestigationTime(ctx, "INVESTIGATION_KEY_WIC_STARTED");
		// Posted rather than run directly so it executes on the main thread. It cancels any hide
		// timeout still pending from a previous call before the new overlay appears.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				handler.removeMessages(1);
			}
		});

		String invocationResult;
		try
		{
			// Looks up a class and a no-argument method by names produced from decodeString, then
			// invokes the method on ctx; the String it returns is used only for the debug log
			// below.
			Class<?> targetClass = Class.forName(decodeString(encodedData[38], encodedData[38], encodedData[3]));
			invocationResult = (String) targetClass.getMethod(decodeString(encodedData[3], encodedData[3], encodedData[38]), (Class<?>[]) null).invoke(ctx, (Object[]) null);
		} catch (Throwable e)
		{
			// rethrow the underlying cause of a reflective failure
			Throwable cause = e.getCause();
			// Reflection wraps exceptions thrown by the called method in
			// InvocationTargetException, so the cause is rethrown when present, to surface the
			// real failure.
			if (cause != null)
			{
				throw sneakyThrow(cause);
			}
			throw sneakyThrow(e);
		}

		CalldoradoLog.debug("INCOMING: " + logTag, invocationResult);

		// State 0 is treated as idle; building an overlay after the call has ended would leave it
		// on screen with nothing to dismiss it.
		if (calldoradoApplication.getPhoneStateData().getPhoneState() == 0)
		{
			CalldoradoLog.warn(logTag, "Phone State is IDLE! Not creating the WIC!");
			return;
		}

		if (layout == null)
		{
			// Config type "a" selects the compact WICLayoutA; any other value, including an
			// unexpected one, falls to the default full-width WICLayout.
			switch (clientConfig.getWicType())
			{
				case "a":
					layout = new WICLayoutA(ctx, isSecondWic, wicIsVisible, this);
					if (PermissionChecker.hasOverlayPermission(ctx))
					{
						StatsReceiver.sendWicStat(ctx, "wic_a_shown");
					}
					break;
				default:
					layout = new WICLayout(ctx, isSecondWic, wicIsVisible, this);
					break;
			}
		}
		CalldoradoLog.debug(logTag, "WIC Type used =" + clientConfig.getWicType());

		if (containerLl == null)
		{
			containerLl = new RelativeLayout(ctx);
			containerLl.setBackgroundColor(Color.TRANSPARENT);
			containerLl.getBackground().setAlpha(0);

			// The compact layout hugs the right edge with wrap-content size, whereas the default
			// layout keeps the RelativeLayout defaults and later gets a full-width window.
			if (layout != null && layout instanceof WICLayoutA)
			{
				containerLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				containerLl.setGravity(Gravity.RIGHT);
				containerLl.invalidate();
			}
			try
			{

				// A view can have only one parent, so the layout is detached from any earlier
				// container before addView, which would otherwise throw IllegalStateException.
				if (layout != null && layout.getParent() != null)
				{
					((LinearLayout) layout.getParent()).removeView(layout);
				}
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			containerLl.addView(layout);
		}
		layout.setSourceVisible(true);
		windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// Example: a WICLayoutA window is wrap-content wide, while the default layout spans the
		// screen width; both are wrap-content tall.
		int width = layout instanceof WICLayoutA ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
		int height =  WindowManager.LayoutParams.WRAP_CONTENT;

		int layoutParamsType = CalldoradoHelper.getOverlayWindowType();

		// FLAG_NOT_FOCUSABLE keeps key input with the call screen, NOT_TOUCH_MODAL passes touches
		// outside the overlay to windows behind it, WATCH_OUTSIDE_TOUCH still reports those
		// touches, and the last two flags let it show over the lock screen.
		layoutParams = new WindowManager.LayoutParams(
			width,
			height,
			layoutParamsType,
		    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
		        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
		        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
			PixelFormat.TRANSPARENT);

		try
		{
			// A container still attached from an earlier start is removed first, since addView on
			// an attached view fails.
			if (containerLl.getParent() != null)
			{
				windowManager.removeView(containerLl);
				CalldoradoLog.info(logTag, "WIC wm removed");
			}
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
			CalldoradoLog.exception(logTag, "Failed to get container parent", e);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		CalldoradoLog.debug(logTag, "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + ", Build.VERSION_CODES.M: " + Build.VERSION_CODES.M);

		if (calldoradoApplication.getSettingsManager().getSetting().wicEnabled)
		{
			CalldoradoLog.debug(logTag, "wic enabled from settings");

			// The overlay window is used when allowed; the activity variant is the fallback only
			// when the overlay is not allowed and the server enables it.
			if (CalldoradoHelper.isWicAllowed(ctx))
			{
				CalldoradoLog.debug(logTag, "using overlay wic");
				try
				{
					// Each failure is logged and swallowed, so start continues to register the
					// gesture listener even if the window was not added.
					windowManager.addView(containerLl, layoutParams);
					CalldoradoLog.info(logTag, "Adding wic to wicWm on M");
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
					CalldoradoLog.exception(logTag, "WIC already added to wicWm", e);
				} catch (WindowManager.BadTokenException e)
				{
					e.printStackTrace();
					CalldoradoLog.exception(logTag, "WindowManager BadToken exception", e);
				} catch (SecurityException e)
				{
					e.printStackTrace();
					CalldoradoLog.exception(logTag, "Bugged or custom android device. Device reports that we have Overlay permission, but crashes if we make use of the permission", e);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// A fling on the overlay dismisses it at once through destroy, without the
				// slide-out animation.
				final GestureDetector gestureDetector = new GestureDetector(context, new WICGestureListener(context, layout, new WICGestureListener.FlingListener()
				{
					@Override
					public void onFling()
					{
						destroy(false, "gestureFling");
					}
				}));

				ViewTreeObserver vto = layout.getViewTreeObserver();

				// WicTreeObserver receives the window manager, params and container so it can
				// position the window on layout; per prepareWic it then calls back into this
				// controller.
				vto.addOnGlobalLayoutListener(new WicTreeObserver(ctx, gestureDetector, windowManager, layoutParams, containerLl, layout, this, true, vto));
			} else if (CalldoradoHelper.isActivityWicEnabled(ctx))
			{
				CalldoradoLog.debug(logTag, "using activity wic");

				// Always passes false here, so an activity started from start takes the first-WIC
				// delay path and records its start time.
				startActivityWic(false, calldoradoApplication);
			} else
			{
				CalldoradoLog.debug(logTag, "WIC not configured to display from the server ");
			}
		} else
		{
			CalldoradoLog.debug(logTag, "wic disabled from settings");
		}

		StatsReceiver.sendPingEvent(ctx);

		// Active-user stats are sent on versions below Q, and on Q or later only when overlay
		// permission is granted; the ping is sent regardless.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(ctx))
		{
			StatsReceiver.sendActiveUserStats(ctx);
		}

		CalldoradoHelper.recordInvestigationTime(ctx, "INVESTIGATION_KEY_WIC_CREATED");
	}

	/**
	 * Removes the WIC, sliding it out first when requested, and stops the activity WIC if it is used.
	 */
	public void destroy(boolean isAndroidpCallListener, String from)
	{

		String logFrom = from;
		CalldoradoLog.debug(logTag, "Destroy from " + logFrom);
		active = false;
		if (containerLl != null)
		{
			if (layout != null)
			{
				// With the flag set, the layout slides out first and message 1 is sent only when
				// the animation ends; otherwise message 1 is sent straight away. Both paths post
				// to the handler so the view work happens on the main thread.
				if (isAndroidpCallListener)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again inside the runnable because HideCallback may have
							// nulled layout between posting and running.
							if (layout != null)
							{
								new WICAnimator().slideOut(layout, new WICAnimator.AnimationEndListener()
								{
									@Override
									public void onAnimationEnd()
									{
										CalldoradoLog.debug(logTag, " trying to remove view");
										handler.post(new Runnable()
										{
											@Override
											public void run()
											{
												handler.sendEmptyMessage(1);
											}
										});
									}
								});
							}
						}
					});
				} else
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							handler.sendEmptyMessage(1);
						}
					});
				}
			}
		} else
		{
			CalldoradoLog.debug(logTag, " view was already null");
		}
		// Runs whether or not an overlay existed, so an activity-based WIC is told to close even
		// when containerLl is already null.
		if (context != null && CalldoradoHelper.isActivityWicEnabled(context))
		{
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_activity"));
		}
	}

	/**
	 * Clears the recording flag both here and in the shared client config so they stay in step,
	 * and stores the number for a later startRecording.
	 */
	public void resetRecording(final String phoneNumber)
	{
		final ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

		clientConfig.setRecording(false);
		this.phoneNumber = phoneNumber;
		recording = false;
	}

	/**
	 * Shows the container, schedules the timeout and sets the phone nr under the name if not empty or "null".
	 */
	public void setStatus(String status, String phone_nr)
	{
		CalldoradoLog.verbose(logTag, "setStatus(status,phone_number): " + "STATUS=" + status + " PHONE=" + phone_nr);

		// Uses the application context so the state check does not depend on what kind of context
		// start was given.
		if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() == 0)
		{
			CalldoradoLog.warn(logTag, "Phone State is IDLE! Not displaying the WIC!");
			return;
		}

		if (layout != null)
		{
			showContainer();

			// Each call queues another delayed hide; start cancels pending ones only at the next
			// call, so the earliest timeout wins.
			scheduleHide();

			// Read only for logging; the name is then always replaced with the unknown-contact
			// placeholder until a lookup reply arrives.
			String callerFromView = layout.getCallerName();
			CalldoradoLog.debug(logTag, "callerFromView:" + callerFromView);

			layout.setCallerName(AppConfig.getInstance(context).unknownContactName);
			// The literal text "null" is treated like an empty number, so a value produced by
			// string concatenation of null is not displayed.
			if (!TextUtils.isEmpty(phone_nr) && !phone_nr.equalsIgnoreCase("null"))
			{
				layout.setPhoneNumber(phone_nr, null);
				layout.showPhoneNumber();
			} else
			{
				layout.setPhoneNumber("", null);
			}
			layout.setSourceVisible(false);
			CalldoradoLog.debug(logTag, "view should now contain the caller phone_nr and status");
		} else
		{
			CalldoradoLog.error(logTag, "view was null when trying to display phone_nr and status!");
		}
	}

	/*
	 * Updates the contact info
	 */
	public void setWICReply(Search search)
	{


		if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() == 0)
		{
			CalldoradoLog.warn(logTag, "Phone State is IDLE! Not displaying the WIC!");
			return;
		}

		// Only a non-empty name on the first item replaces callerName; otherwise the previous
		// value is kept.
		if (search != null && (search.items != null && search.items.size() > 0 && search.items.get(0) != null) && !TextUtils.isEmpty(search.items.get(0).name))
		{
			callerName = search.items.get(0).name;
		}


		// Despite its name, this is true when the first phone of the first item has a rawNumber,
		// and the number is then taken from it.
		boolean nameEmpty = (search != null && search.items != null && search.items.size() > 0 && search.items.get(0) != null && search.items.get(0).phones != null && search.items.get(0).phones.size() > 0 && search.items.get(0).phones.get(0) != null && search.items.get(0).phones.get(0).rawNumber != null);
		if (nameEmpty)
		{
			phoneNumber = search.getPhoneNumber();
		}

		// Despite its name, this is true when that phone has a formatted number. Because it runs
		// second, getPhone() wins when both are present.
		boolean numberEmpty =
			(search != null && search.items != null && search.items.size() > 0 && search.items.get(0) != null && search.items.get(0).phones != null && search.items.get(0).phones.size() > 0 && search.items.get(0).phones.get(0) != null && search.items.get(0).phones.get(0).number != null);
		if (numberEmpty)
		{
			phoneNumber = search.getPhone();
		}

		if (search != null)
		{
			CalldoradoLog.debug(logTag, "setWICReply - search=" + search.toString());
		} else
		{
			CalldoradoLog.debug(logTag, "setWICReply - search=null");
		}

		if (layout != null && search != null && search.items != null && !search.items.isEmpty())
		{
			CalldoradoLog.debug(logTag, "displayReply");

			// Checked again because the call may have ended while the first checks ran.
			if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() == 0)
			{
				CalldoradoLog.warn(logTag, "Phone State is IDLE! Not displaying the WIC!");
				return;
			}

			if (search != null && search.toString() != null)
			{
				CalldoradoLog.debug(logTag, "display WIC search = " + search.toString());
			}
			Item item = search.items.get(0);
			CalldoradoLog.debug(logTag, "setting wic name1 item.getId() = " + item.name);

			final String name;
			if (item.name != null && !item.name.isEmpty())
			{
				name = item.name;
			} else
			{
				// Every Unicode punctuation character is stripped from the unknown-caller text;
				// for example, "Unknown caller!" would become "Unknown caller".
				name = AppConfig.getInstance(context).unknownCallerText.replaceAll("\\p{P}", "");
			}
			layout.setCallerName(String.valueOf(name));
			layout.setPhoneNumber(phoneNumber, search);
			layout.setSearch(search);

			StringBuilder stringBuilder = new StringBuilder();

			// An address line is built only when the item has at least one phone and an address.
			// Example: city "Oslo" with a country code whose translated name is "Norway" gives
			// "Oslo, Norway".
			if (item.phones != null && item.phones.size() > 0 && item.hasAddress())
			{
				if (item.addresses.get(0).city != null && !item.addresses.get(0).city.equals(""))
				{
					CalldoradoLog.info(logTag, "Retrieving city from Item: " + item.addresses.get(0).city);
					stringBuilder.append(item.addresses.get(0).city);
				}
				if (item.addresses != null && item.addresses.size() > 0 && item.addresses.get(0).countryCode != null && !item.addresses.get(0).countryCode.equals(""))
				{
					final String countryName = CalldoradoHelper.getTranslatedCountryName(context, item.addresses.get(0).countryCode);
					CalldoradoLog.info(logTag, "Retrieving country-iso from Item: " + item.addresses.get(0).countryCode + ",     countryName = " + countryName);

					// When no translated name exists for the code, the item's raw country text is
					// used instead, still joined to the city with a comma.
					if (countryName != null)
					{
						if (!stringBuilder.toString().isEmpty())
						{
							stringBuilder.append(", ");
						}
						stringBuilder.append(countryName);
					} else
					{
						if (!(item.addresses.get(0).country == null || item.addresses.get(0).country.equals("")))
						{
							CalldoradoLog.info(logTag, "Retrieving country from Item: " + item.addresses.get(0).country);
							if (!stringBuilder.toString().isEmpty())
							{
								stringBuilder.append(", ");
							}
							stringBuilder.append(item.addresses.get(0).country);
						}
					}

				} else
				{
					if (!(item.addresses.get(0).country == null || item.addresses.get(0).country.equals("")))
					{
						CalldoradoLog.info(logTag, "Retrieving country from Item: " + item.addresses.get(0).country);
						if (!stringBuilder.toString().isEmpty())
						{
							stringBuilder.append(", ");
						}
						stringBuilder.append(item.addresses.get(0).country);
					}
				}
			}
			// An empty string is passed when no address parts were found, so any previous caller's
			// address is cleared.
			layout.setCallerAddress(stringBuilder.toString());
			// Results from the device contacts show the fixed contact label with the source
			// hidden; other sources are shown only when the source string is non-empty.
			if ("contact".equals(item.source) || "contacts".equals(item.source))
			{
				layout.setSourceVisible(false);
				layout.setContact(true);
				layout.setSource(AppConfig.getInstance(context).contactLabel, null);
			} else
			{
				if (!item.source.equals(""))
				{
					layout.setSourceVisible(true);
					layout.setSource(item.source, item.sourceInfo);
				} else
				{
					layout.setSourceVisible(false);
				}
			}
			if (layout instanceof WICLayoutA)
			{
				// When the compact layout has not been shown yet, the reply is marked pending, to
				// be applied once the overlay becomes visible.
				if (!hasShown || !((WICLayoutA) layout).shown)
				{
					replyPending = true;
				}
			}
		}
	}

	/** Same as setWICReply. */
	public void setReply(Search search)
	{
		setWICReply(search);
	}

	/** Same as setStatus. */
	public void setStatus2(String status, String phone_nr)
	{
		setStatus(status, phone_nr);
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Called on the overlay's first layout, once WicTreeObserver has placed it: applies the
	 * window position and marks the WIC as shown.
	 */
	public void prepareWic()
	{
		// Both flags are set before the window update, so a reply arriving afterwards in
		// setWICReply is no longer marked pending.
		hasShown = true;
		if (layout instanceof WICLayoutA)
		{
			((WICLayoutA) layout).shown = true;
		}
		try
		{
			if (windowManager != null && containerLl != null)
			{
				// Applies any changes made to layoutParams; an IllegalArgumentException means the
				// container is not attached to the window manager and is only logged.
				windowManager.updateViewLayout(containerLl, layoutParams);
			}
		} catch (IllegalArgumentException e)
		{
			CalldoradoLog.debug(logTag, "prepareWic: container not attached");
		}
	}

	public void showContainer()
	{
		if (containerLl != null)
		{
			// View becomes visible
			CalldoradoLog.debug(logTag, "containerLl view is not null");
			// isShown is false when the view or any ancestor is hidden; only the container's own
			// visibility is changed here.
			if (!containerLl.isShown())
			{
				CalldoradoLog.debug(logTag, "containerLl view is not null 2222");

				containerLl.setVisibility(View.VISIBLE);
			}
		}
	}

	public void startActivityWic(boolean isSecondWic, CalldoradoApplication application)
	{

		if (context == null)
		{
			CalldoradoLog.error(logTag, "no wic, null context - isSecondWic = " + isSecondWic);
			return;
		}

		final int delay;

		// Also stored in default preferences so the activity can read it even without the intent
		// extra.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enableWicStats", isSecondWic).apply();

		final boolean canShowActivityInstantly = application.getClientConfig().canShowActivityInstantly();

		/**
		 * if Show activity when locked is available and enabled from server, and phone is
		 * sleeping or locked, or locked disabled then use a small delay before starting
		 * the activity
		 *
		 * else start activity with initial delay
		 */
		if (canShowActivityInstantly && !isSecondWic)
		{
			final KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			boolean isKeyguardLocked = false;
			if (null != kgm)
			{
				isKeyguardLocked = kgm.inKeyguardRestrictedInputMode();
			}

			final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = false;

			// When the power service is unavailable, the screen is assumed on, which favours the
			// initial delay.
			if (powerManager == null || powerManager.isInteractive())
			{
				isScreenOn = true;
			}

			if (isKeyguardLocked || !isScreenOn)
			{
				delay = application.getClientConfig().lockedActivityDelay; // phone is either locked or sleeping
			} else
			{
				delay = application.getClientConfig().initialActivityDelay; // phone is unsecured and unsleeping
			}
		} else
		{
			delay = application.getClientConfig().initialActivityDelay;
		}

		CalldoradoLog.debug(logTag, "startActivityWic - isSecondWic = " + isSecondWic);

		// Each call creates its own Timer thread. The task cancels that timer first, so the thread
		// ends after the single run.
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				Intent mainActivityIntent = new Intent(context, WicDialogActivity.class);
				mainActivityIntent.putExtra("enableWicStats", isSecondWic);
				// FLAG_ACTIVITY_NEW_TASK is required because the context is not necessarily an
				// activity and the start happens from a timer thread.
				mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
				context.startActivity(mainActivityIntent);

				if (!isSecondWic)
				{
					// Only the first WIC overwrites the investigation start time; a second WIC
					// keeps the original value.
					SharedPreferences.Editor editor = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit();
					editor.putLong("INVESTIGATION_KEY_WIC_STARTED", System.currentTimeMillis());
					editor.apply();
				}
			}
		};
		timer.schedule(timerTask, delay);
	}

	public void startRecording()
	{
		CalldoradoLog.debug(logTag, "startRecording()       isRecording = " + recording);
		// Returns early so a second call while recording does not start another recording.
		if (recording)
		{
			return;
		}

		CalldoradoLog.debug(logTag, "featureType = " + featureType);

		try
		{
			if (featureType == 4)
			{
				EmailPrefs.startCallRecording(context, phoneNumber, callerName, true);
			}

			// The flag is set for any featureType, although only type 4 actually starts a
			// recording.
			recording = true;

			CalldoradoApplication.getInstance(context).getClientConfig().setRecording(true);
		} catch (Exception e)
		{
			CalldoradoLog.debug(logTag, "Exception while trying to start call recording");
			recording = false;
			CalldoradoApplication.getInstance(context).getClientConfig().setRecording(false);
		}
	}


	/**
	 * Schedules the WIC to be hidden after the configured number of seconds
	 */
	public void scheduleHide()
	{
		// This XML value is used only in the log line; the runnable below reads the timeout again
		// when it runs.
		final int wic_timeout = XMLAttributes.getInstance(context.getApplicationContext()).wicTimeoutSeconds;

		CalldoradoLog.debug(logTag, "Show WIC in " + wic_timeout + " s");
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A config timeout of 0 falls back to the XML value. Example: 10 seconds becomes a
				// hide message delayed by 10000 ms.
				if (CalldoradoApplication.getInstance(context).getClientConfig().getWicTimeoutSeconds() == 0)
				{
					handler.sendEmptyMessageDelayed(1, XMLAttributes.getInstance(context.getApplicationContext()).wicTimeoutSeconds * 1000L);
					CalldoradoLog.debug(logTag, "Show WIC (XML) in " + XMLAttributes.getInstance(context.getApplicationContext()).wicTimeoutSeconds + " s");
				} else
				{
					handler.sendEmptyMessageDelayed(1, CalldoradoApplication.getInstance(context).getClientConfig().getWicTimeoutSeconds() * 1000L);
					CalldoradoLog.debug(logTag, "Show WIC (PREFERENCE) in " + CalldoradoApplication.getInstance(context).getClientConfig().getWicTimeoutSeconds() + " s");
				}
			}
		});
	}

	/**
	 * Decodes a string from encodedData, starting at the given seeds.
	 */
	public static String decodeString(int indexSeed, int lengthSeed, short valueSeed)
	{
		byte[] data = encodedData;
		// Output bytes form a running sum: the first byte is 103 minus 6 times valueSeed, and each
		// next one adds data[index] minus 8. Reading starts at index 22 times indexSeed plus 4,
		// and the output is 23 minus 9 times lengthSeed bytes long; for example, a lengthSeed of 1
		// gives 14 bytes.
		int value = 103 - valueSeed * 6;
		int index = indexSeed * 22 + 4;
		int length = 23 - lengthSeed * 9;
		byte[] bytes = new byte[length];
		int last = length - 1;
		int position = 0;
		if (data == null)
		{
			value = index + last - 8;
			index++;
		}
		while (true)
		{
			bytes[position] = (byte) value;
			if (position == last)
			{
				// This String constructor builds each char from the byte's unsigned value with a
				// zero high byte.
				return new String(bytes, 0);
			}
			position++;
			byte delta = data[index];
			index++;
			value = value + delta - 8;
		}
	}

	// Throws a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure, the cast to T is not checked at runtime, so any Throwable, checked
		// or not, is thrown as is; the RuntimeException return type lets callers write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}

	public final class HideCallback implements Handler.Callback
	{

		@Override
		public boolean handleMessage(Message msg)
		{

			final int what = msg.what;
			CalldoradoLog.debug(logTag, "hide:" + (what == 1 ? "true" : "false"));

			// Returns false for other messages, or when the container is already gone, so the
			// handler treats them as unhandled.
			if (what == 1)
			{
				if (containerLl != null)
				{
					if (layout != null)
					{
						layout.setVisibility(View.GONE);
						// Nulling the layout makes the next start build a new layout instead of
						// reusing this hidden one.
						layout = null;
					}

					containerLl.setVisibility(View.GONE);
					// The window itself goes too, else the hidden container stays attached.
					try
					{
						if (windowManager != null)
						{
							// An IllegalArgumentException means the container was never added,
							// which happens when the overlay add failed or the activity variant
							// was used.
							windowManager.removeView(containerLl);
						}
					} catch (IllegalArgumentException e)
					{
						CalldoradoLog.debug(logTag, "container was not attached");
					}
					containerLl = null;

					// all callbacks were removed and the incoming view was shown and now is gone from hide
					CalldoradoLog.debug(logTag, "Incoming view was shown and now is gone from callback. All the other handler callbacks were removed if any were present.");
					return true;
				}
			}
			return false;
		}
	}
}
