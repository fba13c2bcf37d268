/*
 * Static helpers shared by the app's screens and background code: permission checks and request
 * flows, dialogs tied to stored preferences, conversions between integer codes and WorkManager
 * enums, wrappers around Lottie keyframe parsing, colour blending in linear light, and text
 * shaping for speech. The class holds no state of its own. The preference dialogs read the current
 * value from the AppPreferences singleton under the key they are given, then pass that key, the
 * preferences and the summary view to a listener object that handles the button press. The
 * permission checks treat every permission as granted below API 23, and requestPermissionsFor
 * chooses the permission set and message from the request code.
 */
package b.b0;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import app.calldorado.AppPreferences;
import app.calldorado.database.ProviderContract;
import app.feedback.ActivityClickListener;
import app.feedback.AnnounceOptionClickListener;
import app.feedback.AppDetailsClickListener;
import app.feedback.ChoiceClickListener;
import app.feedback.DelayClickListener;
import app.feedback.MaxLengthTextWatcher;
import app.feedback.NoOpClickListener;
import app.feedback.NotificationAccessClickListener;
import app.feedback.OpenTtsMarketListener;
import app.feedback.ProgressTextListener;
import app.feedback.RadioCheckedListener;
import app.feedback.SaveTextClickListener;
import app.util.Utility;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.KeyframesParser;
import com.airbnb.lottie.parser.ValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;
import com.ralnezo.calleridspeaker.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class q {

  /**
   * Tries three sources in turn, and any exception moves on to the next: the default voice's
   * locale, then the engine's default language, then the context's current locale from Utility. A
   * null default voice throws NullPointerException here and so falls through. The result is in
   * Locale.toString form, such as "en_US".
   */
  public static String defaultTtsLanguage(Context context, TextToSpeech textToSpeech) {
    String defaultLang;

    try {
      defaultLang = textToSpeech.getDefaultVoice().getLocale().toString();
    } catch (Exception e) {
      try {
        defaultLang = textToSpeech.getDefaultLanguage().toString();
      } catch (Exception e2) {
        defaultLang = Utility.currentLocale(context).toString();
      }
    }
    return defaultLang;
  }

  public static String logTag(String message) {
    // Adds a fixed prefix to the tag, so logTag("Uploader") gives "TransportRuntime.Uploader"; the
    // logInfo and logDebug helpers use it.
    return "TransportRuntime." + message;
  }

  public static boolean hasCameraPermission(Context context) {
    // Below API 23, permissions are granted at install time, so they are treated as already held.
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    } else {
      return hasPermissions(context, getCameraPermissions());
    }
  }

  public static boolean canDrawOverlays(Context context) {
    return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
  }

  /**
   * Stops at the first permission that is not granted. An empty argument list returns true.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    if (Build.VERSION.SDK_INT < 23) {
      return true;
    }
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public static void logInfo(String tag, String message) {
    Log.i(logTag(tag), message);
  }

  /**
   * Integer codes must match this mapping exactly: 0 is EXPONENTIAL and 1 is LINEAR. Any other
   * value throws, so stored codes must not change meaning.
   */
  public static BackoffPolicy toBackoffPolicy(int policy) {
    switch (policy) {
      case 0:
        return BackoffPolicy.EXPONENTIAL;
      case 1:
        return BackoffPolicy.LINEAR;
      default:
        throw new IllegalArgumentException("Could not convert " + policy + " to BackoffPolicy");
    }
  }

  /**
   * Codes 0 to 4 map in declaration order from NOT_REQUIRED to METERED; any other value throws
   * IllegalArgumentException.
   */
  public static NetworkType toNetworkType(int type) {
    switch (type) {
      case 0:
        return NetworkType.NOT_REQUIRED;
      case 1:
        return NetworkType.CONNECTED;
      case 2:
        return NetworkType.UNMETERED;
      case 3:
        return NetworkType.NOT_ROAMING;
      case 4:
        return NetworkType.METERED;
      default:
        throw new IllegalArgumentException("Could not convert " + type + " to NetworkType");
    }
  }

  /**
   * This mapping must stay the exact inverse of workStateToInt. For example, RUNNING is stored as
   * 1 and read back as RUNNING.
   */
  public static WorkInfo.State toWorkState(int state) {
    switch (state) {
      case 0:
        return WorkInfo.State.ENQUEUED;
      case 1:
        return WorkInfo.State.RUNNING;
      case 2:
        return WorkInfo.State.SUCCEEDED;
      case 3:
        return WorkInfo.State.FAILED;
      case 4:
        return WorkInfo.State.BLOCKED;
      case 5:
        return WorkInfo.State.CANCELLED;
      default:
        throw new IllegalArgumentException("Could not convert " + state + " to State");
    }
  }

  /**
   * Returns false at once for a null or empty number. Otherwise it runs two lookups and returns
   * true on the first match.
   */
  public static boolean isNumberInContacts(Context context, String phoneNumber) {
    if (phoneNumber == null || phoneNumber.isEmpty()) {
      return false;
    }

    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = null;

    try {
      String[] projection = new String[]{"contact_number"};

      // search with specific number
      cursor = contentResolver.
          query(ProviderContract.Entries.CONTACT_NUMBER_URI, projection, null,
              new String[]{phoneNumber}, null);

      if (cursor != null && cursor.moveToFirst()) {
        return true;
      }

      // The first cursor is closed here because the variable is reused next, and the finally block
      // closes only the cursor it holds at the end.
      if (cursor != null) {
        cursor.close();
      }

      // compare against every stored number
      cursor = contentResolver.query(ProviderContract.Entries.USERS_URI, projection, null, null,
          null);
      if (cursor == null) {
        return false;
      }

      while (cursor.moveToNext()) {
        String number = cursor.getString(cursor.getColumnIndex("contact_number"));
        if (PhoneNumberUtils.compare(context, phoneNumber, number)) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * An empty argument list returns true. For example, allZero(0, 0) is true and allZero(0, 3) is
   * false.
   */
  public static boolean allZero(int... numbers) {
    for (int n : numbers) {
      if (n != 0) {
        return false;
      }
    }
    return true;
  }

  public static void showAlertDialog(Context context, String title, String message) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(title).setMessage(message);
    builder.setPositiveButton(android.R.string.ok, null).show();
  }

  /**
   * items and values are parallel arrays; the index of the stored int in values picks the item
   * shown as checked.
   */
  public static void showSingleChoiceDialog(Context context, String[] items, int[] values,
      String title, TextView summary, String pref) {
    AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
    // When the stored value is not in values, oldCheck is -1, and the single-choice list then
    // opens with no item checked.
    int oldCheck = indexOfInt(values, appPreferences.getInt(pref));

    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
    dialogBuilder.setTitle(title);
    ChoiceClickListener choiceClickListener =
        new ChoiceClickListener(oldCheck, appPreferences, pref, values, summary, items);

    dialogBuilder.setSingleChoiceItems(items, oldCheck, choiceClickListener);
    dialogBuilder.setNegativeButton(android.R.string.cancel, null).show();
  }

  /**
   * The counter limit of 65 only changes what the counter shows; input length is left to
   * MaxLengthTextWatcher, added at the end.
   */
  public static void showEditTextDialog(final Activity context, String hint,
      final TextView summary, final String pref) {
    final AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
    LayoutInflater inflater = context.getLayoutInflater();
    View v = inflater.inflate(R.layout.layout_dialog_edit_text, null);
    TextInputLayout textInputLayout = v.findViewById(R.id.text_input_layout);
    textInputLayout.setHint(hint);
    textInputLayout.setCounterEnabled(true);
    textInputLayout.setCounterMaxLength(65);
    TextInputEditText editText = v.findViewById(R.id.dialog_edit_text);
    // The field opens with the saved text, and the Save button's listener receives the field, the
    // summary view, the preferences and the key.
    editText.setText(appPreferences.getString(pref));
    editText.requestFocus();

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setView(v);
    builder.setPositiveButton(R.string.save,
        new SaveTextClickListener(editText, summary, appPreferences, pref));
    builder.setNegativeButton(android.R.string.cancel, null);

    final AlertDialog dialog = builder.create();
    dialog.show();
    // Window flags are changed after show(), once the dialog window exists. Clearing the two focus
    // flags lets the soft keyboard attach to the text field, and the input mode then asks for it
    // to be shown.
    Window window = dialog.getWindow();
    if (window != null) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
          WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // The watcher is added last because it needs the created dialog.
    editText.addTextChangedListener(new MaxLengthTextWatcher(dialog, pref));
  }

  /**
   * A scale of 1 means the values are parsed without scaling.
   */
  public static <T> List<Keyframe<T>> parseList(JsonReader reader, LottieComposition composition,
      ValueParser<T> valueParser) throws d.a.a.d0.h0.b_2 {
    return KeyframesParser.parse(reader, composition, 1f, valueParser);
  }

  public static d.a.a.b0.j.a_2 parseWrappedList(JsonReader reader, LottieComposition composition)
      throws d.a.a.d0.h0.b_2 {
    return new d.a.a.b0.j.a_2(parseList(reader, composition, d.a.a.d0.e_2.a));
  }

  public static d.a.a.b0.j.b_2 parseScaledList(JsonReader reader, LottieComposition composition)
      throws d.a.a.d0.h0.b_2 {
    return parseScaledListWithFlag(reader, composition, true);
  }

  /**
   * When isDipped is true, values are scaled by d.a.a.e0.g_2.c(); when false, the scale is 1.
   * parseScaledList always passes true.
   */
  public static d.a.a.b0.j.b_2 parseScaledListWithFlag(JsonReader reader,
      LottieComposition composition, boolean isDipped) throws d.a.a.d0.h0.b_2 {
    return new d.a.a.b0.j.b_2(KeyframesParser.parse(reader, composition,
        isDipped ? d.a.a.e0.g_2.c() : 1f, d.a.a.d0.h_2.a));
  }

  public static d.a.a.b0.j.d_2 parseDataList(JsonReader reader, LottieComposition composition)
      throws d.a.a.d0.h0.b_2 {
    return new d.a.a.b0.j.d_2(parseList(reader, composition, d.a.a.d0.n.a));
  }

  /**
   * Unlike parseList, text keyframes always use the scale from d.a.a.e0.g_2.c().
   */
  public static d.a.a.b0.j.f_2 parseTextList(JsonReader reader, LottieComposition composition)
      throws d.a.a.d0.h0.b_2 {
    return new d.a.a.b0.j.f_2(KeyframesParser.parse(reader, composition, d.a.a.e0.g_2.c(),
        d.a.a.d0.v.a));
  }

  @SuppressLint("InlinedApi")
  public static void openOverlayPermissionSettings(Activity context) {
    context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + context.getPackageName())), 601);
  }

  /**
   * Request codes choose the set: 100 and 101 ask for phone, contacts and, from API 28, call log;
   * 200 asks for contacts; 300 and 301 ask for the camera; 302 asks for phone state. Any other
   * code leaves both the array and the message empty, so the loop is skipped and the explanation
   * dialog opens with an empty message.
   */
  public static void requestPermissionsFor(Activity context, int requestCode) {
    String[] permissions = {};
    String dialogMessage = "";
    switch (requestCode) {
      case 100:
      case 101:
        permissions = getPhoneAndContactsPermissions();
        String readTelPermission = context.getString(R.string.telephone);
        String readContactsPermission = context.getString(R.string.contacts);
        // The "Read Call Logs" text is added under the same API 28 condition that
        // getPhoneAndContactsPermissions uses, so the message matches the permissions requested.
        dialogMessage = context.getString(R.string.dialog_msg_permissions,
            Build.VERSION.SDK_INT >= 28
                ? readTelPermission + ", " + readContactsPermission + ", Read Call Logs"
                : readTelPermission + ", " + readContactsPermission);
        break;
      case 200:
        permissions = new String[]{Manifest.permission.READ_CONTACTS};
        dialogMessage = context.getString(R.string.dialog_msg_permissions,
            context.getString(R.string.contacts));
        break;
      case 300:
      case 301:
        permissions = getCameraPermissions();
        dialogMessage =
            context.getString(R.string.dialog_msg_permissions, context.getString(R.string.camera));
        break;
      case 302:
        permissions = getPhonePermissions();
        dialogMessage =
            context.getString(R.string.dialog_msg_permissions, context.getString(R.string.telephone));
        break;
    }

    boolean shouldShowRationale = false;

    // One permission that needs a rationale is enough to request the whole set directly.
    for (String permission : permissions) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
        shouldShowRationale = true;
        break;
      }
    }

    // Without a system rationale the request goes through the explanation dialog instead.
    if (shouldShowRationale) {
      ActivityCompat.requestPermissions(context, permissions, requestCode);
    } else {
      showPermissionRationale(context, dialogMessage, requestCode);
    }
  }

  /**
   * Returns phone state and contacts, plus READ_CALL_LOG on API 28 and above, which gives two or
   * three entries.
   */
  public static String[] getPhoneAndContactsPermissions() {
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.READ_PHONE_STATE);
    permissions.add(Manifest.permission.READ_CONTACTS);
    if (Build.VERSION.SDK_INT >= 28) {
      permissions.add(Manifest.permission.READ_CALL_LOG);
    }
    return permissions.toArray(new String[0]);
  }

  public static String[] getCameraPermissions() {
    return new String[]{Manifest.permission.CAMERA};
  }

  public static String[] getPhonePermissions() {
    return new String[]{Manifest.permission.READ_PHONE_STATE};
  }

  /**
   * This is the sRGB-to-linear transfer function. For example, an sRGB value of 0.5 gives about
   * 0.214 in linear light.
   */
  public static float srgbToLinear(float c) {
    return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) /
        1.055f, 2.4f);
  }

  /**
   * This is the inverse of srgbToLinear, so linearToSrgb(0.214) gives back about 0.5. Inputs at or
   * below 0.0031308 use the linear segment.
   */
  public static float linearToSrgb(float c) {
    return c <= 0.0031308f ? c * 12.92f : (float) (1.055f *
        Math.pow(c, 1.0f / 2.4f) - 0.055f);
  }

  public static <TInput, TResult, TException extends Throwable> TResult retryWithRedirects(
      int maxAllowedRedirects, TInput requestData,
      d.e.b.b.i.c_2<TInput, TResult, TException> requester,
      d.e.b.b.j.q.a_2<TInput, TResult> responseHandler) throws TException {

    // With a limit below 1 there is a single call with no casts, and its response is returned as
    // it is.
    if (maxAllowedRedirects < 1) {
      return requester.a(requestData);
    }

    TResult response;
    while (true) {
      response = requester.a(requestData);
      // These casts require the request and response to be the d.e.b.b.i.e_2 types; any other type
      // throws ClassCastException.
      d.e.b.b.i.e_2.a_2 httpRequest = (d.e.b.b.i.e_2.a_2) requestData;
      d.e.b.b.i.e_2.b_2 httpResponse = (d.e.b.b.i.e_2.b_2) response;
      // A null b field on the response ends the loop. Otherwise the loop logs it as a redirect and
      // builds the next request from it and the old request's b and c fields.
      if (httpResponse.b == null) {
        break;
      }

      logDebugObject("CctTransportBackend", "Following redirect to: %s", httpResponse.b);
      requestData =
          (TInput) new d.e.b.b.i.e_2.a_2(httpResponse.b,
              httpRequest.b, httpRequest.c);

      // The counter also limits the total number of calls. With a limit of 3 and constant
      // redirects, the third response is returned and not followed. With a limit of 1, the first
      // response is returned even if it redirects.
      if (requestData == null || --maxAllowedRedirects < 1) {
        break;
      }
    }
    return response;
  }

  /**
   * The title goes into a separate toolBarTitle view and the action bar's own title is hidden. A
   * layout that has toolBar must therefore also have toolBarTitle.
   */
  public static void setupToolbar(AppCompatActivity context, String title) {
    Toolbar toolbar = context.findViewById(R.id.toolBar);
    TextView toolbarTitle = context.findViewById(R.id.toolBarTitle);
    if (toolbar != null) {
      toolbarTitle.setText(title);
      toolbar.setNavigationIcon(R.drawable.ic_back_btn);
      context.setSupportActionBar(toolbar);

      // setDisplayHomeAsUpEnabled shows the back icon set above, and the built-in title is
      // switched off so it does not duplicate the custom one.
      if (context.getSupportActionBar() != null) {
        context.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context.getSupportActionBar().setDisplayShowTitleEnabled(false);
      }
    }
  }

  /**
   * Reads the chosen engine from preferences. The two listed engine package names get " , " as the
   * separator, and every other engine gets a single space.
   */
  public static String getTtsSeparator() {
    String engine = AppPreferences.getInstance().getString("tts_engine");
    if (engine.equals("com.google.android.tts") || engine.equals("com.samsung.SMT")) {
      return " , ";
    }
    return " ";
  }

  /**
   * Places the separator between characters only, never before the first. For example, "123"
   * becomes "1 , 2 , 3" with a comma separator or "1 2 3" with a space; an empty string gives "".
   */
  public static String spaceOutCharacters(String input) {
    StringBuilder builder = new StringBuilder();

    String separator = getTtsSeparator();

    char[] repeat = input.toCharArray();

    String repeater = "";

    for (char c : repeat) {
      builder.append(repeater);
      builder.append(c);

      repeater = separator;
    }
    return builder.toString();
  }

  /**
   * A short toast centred on the screen instead of at the default bottom position.
   */
  public static void showShortToast(Context context, String message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * The dialog cannot be cancelled, so it closes only through OK, which is handled by
   * OpenTtsMarketListener.
   */
  public static void showTtsNotFoundDialog(Activity context) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(context.getString(R.string.alert));
    builder.setMessage(context.getString(R.string.tts_not_found)).setPositiveButton(
        android.R.string.ok, new OpenTtsMarketListener(context));
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * The message inserts the app name. The Go button passes the request code to
   * NotificationAccessClickListener, and Cancel only closes the dialog.
   */
  public static void showNotificationAccessDialog(Activity context, int requestCode) {
    String message = context.getString(R.string.dialog_notification_access_msg,
        context.getString(R.string.app_name));
    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
    dialogBuilder.setTitle(R.string.dialog_notification_access_title);
    dialogBuilder.setMessage(message);
    dialogBuilder.setPositiveButton(R.string.go, new NotificationAccessClickListener(context,
        requestCode));
    dialogBuilder.setNegativeButton(android.R.string.cancel, null);
    dialogBuilder.show();
  }

  /**
   * OK goes to ActivityClickListener with the activity, and Cancel only closes the dialog.
   */
  public static void showOverlayPermissionDialog(Activity context) {
    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
    alertDialogBuilder.setTitle(R.string.permission_required)
        .setMessage(R.string.dialog_overlay_request_msg)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new ActivityClickListener(context));
    alertDialogBuilder.show();
  }

  /**
   * Shown by requestPermissionsFor when no system rationale applies. Go passes the same request
   * code to AppDetailsClickListener.
   */
  public static void showPermissionRationale(Activity context, String message, int requestCode) {
    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
    alertDialogBuilder.setTitle(R.string.permission_required);
    alertDialogBuilder.setMessage(message);
    alertDialogBuilder
        .setPositiveButton(R.string.go, new AppDetailsClickListener(context, requestCode))
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  /**
   * The seek bar starts at the stored int, and the label shows the same number through
   * getPluralString. ProgressTextListener keeps the label linked to the bar, and
   * DelayClickListener receives the bar on Save.
   */
  public static void showTimeDelayDialog(final Activity context, String title, final TextView summary,
      final String pref) {
    final AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
    LayoutInflater inflater = context.getLayoutInflater();
    final View v = inflater.inflate(R.layout.layout_dialog_time, null);
    final int delay = appPreferences.getInt(pref);

    final SeekBar seekBar = v.findViewById(R.id.seekBar_time_delay);
    TextView timeDelay = v.findViewById(R.id.tv_dialog_time_delay);
    timeDelay.setText(getPluralString(context, R.plurals.dialog_time_delay, delay));

    seekBar.setProgress(delay);
    seekBar.setOnSeekBarChangeListener(new ProgressTextListener(timeDelay, context));

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(title).setView(v);
    builder.setPositiveButton(R.string.save, new DelayClickListener(seekBar, appPreferences,
            pref, summary, context))
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  /**
   * summary is cast to TextView, so callers must pass a TextView or a ClassCastException is
   * thrown. The text field opens with the value stored under oldSummary.
   */
  public static void showUnknownNumberDialog(Activity context , View summary, String preference,
      String oldSummary) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(R.string.customize_unknown_number);

    AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);
    LayoutInflater inflater = context.getLayoutInflater();
    View view = inflater.inflate(R.layout.layout_dialog_unknown_number, null);

    builder.setView(view);

    RadioGroup radioGroup = view.findViewById(R.id.radio_group_dialog_unknown_number);
    EditText editText = view.findViewById(R.id.et_dialog_unknown_custom_name);
    TextView summaryTextView = (TextView) summary;

    editText.setText(appPreferences.getString(oldSummary));
    radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(editText, context));

    // A true boolean preference selects "announce number" and false selects "custom name". The
    // radio listener is attached first, so it also sees this initial check.
    if (appPreferences.getBoolean(preference)) {
      radioGroup.check(R.id.rb_dialog_announce_number);
    } else {
      radioGroup.check(R.id.rb_dialog_announce_custom_name);
    }

    builder.setNegativeButton(android.R.string.cancel, null);
    // A placeholder listener is set only so that the positive button exists. getButton returns the
    // button only after show(), so the real listener is set afterwards.
    builder.setPositiveButton(R.string.save, NoOpClickListener.INSTANCE);

    final AlertDialog dialog = builder.create();
    dialog.show();
    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // Setting the button's own click listener skips the dialog's automatic dismiss, so the dialog
    // stays open unless AnnounceOptionClickListener closes it through the dialog reference it
    // receives.
    positiveButton.setOnClickListener(
        new AnnounceOptionClickListener(radioGroup, appPreferences, preference, summaryTextView,
            dialog, editText, context, oldSummary));
  }

  /**
   * Colours are packed ARGB ints. RGB is blended in linear light and alpha is blended directly.
   * fraction is not clamped, so callers should keep it between 0 and 1.
   */
  public static int interpolateColor(float fraction, int startValue, int endValue) {
    // Equal endpoints return the input unchanged, which avoids rounding drift from the
    // conversions.
    if (startValue == endValue) {
      return startValue;
    }

    // Extract start/end alphas.
    float startA = ((startValue >> 24) & 0xff) / 255f;
    // Each channel is shifted down, masked to 0..255 and divided by 255.
    float endA = ((endValue >> 24) & 0xff) / 255f;

    // Extract start/end colors, and convert to linear space. These values are in the 0..1 range.
    float startR = srgbToLinear(((startValue >> 16) & 0xff) / 255f);
    float startG = srgbToLinear(((startValue >> 8) & 0xff) / 255f);
    float startB = srgbToLinear((startValue & 0xff) / 255f);
    float endR = srgbToLinear(((endValue >> 16) & 0xff) / 255f);
    float endG = srgbToLinear(((endValue >> 8) & 0xff) / 255f);
    float endB = srgbToLinear((endValue & 0xff) / 255f);

    // Interpolate alpha/RGB separately and convert each channel back to SRGB space.
    float a = (endA - startA) * fraction + startA;
    float r = (endR - startR) * fraction + startR;
    float g = (endG - startG) * fraction + startG;
    float b = (endB - startB) * fraction + startB;

    // Alpha 255 shifted left by 24 sets the sign bit; this is the normal packed form of an opaque
    // colour.
    int color = Math.round(a * 255f) << 24;
    color |= Math.round(linearToSrgb(r) * 255f) << 16;
    color |= Math.round(linearToSrgb(g) * 255f) << 8;
    color |= Math.round(linearToSrgb(b) * 255f);
    return color;
  }

  /**
   * Goes depth first, setting each view before its children, so a whole subtree ends in the same
   * state.
   */
  public static void setViewEnabledRecursive(View view, boolean isEnabled) {
    view.setEnabled(isEnabled);
    if (view instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup) view;
      for (int i = 0; i < parent.getChildCount(); i++) {
        setViewEnabledRecursive(parent.getChildAt(i), isEnabled);
      }
    }
  }

  /**
   * The delay acts both as the plural quantity and as the format argument, so 1 and 5 can select
   * different plural forms, each showing its own number.
   */
  public static String getPluralString(Context context, int textId, int delay) {
    return context.getResources().getQuantityString(textId, delay, delay);
  }

  /**
   * Returns the label whose value matches the stored int.
   */
  public static String getSelectedValue(String[] items, int[] values, String preference) {
    int selectedItem =
        indexOfInt(values,
            AppPreferences.getInstance().getInt(preference));
    // A stored value that is not in values is removed from preferences and read again. If the new
    // value is also missing, the result is "".
    if (selectedItem == -1) {
      AppPreferences appPreferences = AppPreferences.getInstance();
      appPreferences.beginEdit();
      appPreferences.editor.remove(preference);
      appPreferences.applyEdit();
      selectedItem = indexOfInt(values, AppPreferences.getInstance().getInt(preference));
      return selectedItem == -1 ? "" : items[selectedItem];
    }
    return items[selectedItem];
  }

  /**
   * Returns the first matching index, or -1 when there is no match or the array is empty.
   */
  public static int indexOfInt(int[] data, int val) {
    for (int i = 0; i < data.length; i++) {
      if (data[i] == val) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Matching uses ==, so NaN never matches, and 0f and -0f match each other.
   */
  public static int indexOfFloat(float[] data, float val) {
    for (int i = 0; i < data.length; i++) {
      if (data[i] == val) {
        return i;
      }
    }
    return -1;
  }

  /**
   * "en_US" becomes Locale("en", "US") and "en" stays Locale("en"). A string with four or more
   * parts keeps the first result, built from the whole string.
   */
  public static Locale parseLocale(String locale) {
    Locale result = new Locale(locale);
    String[] split;
    if (locale.contains("_")) {
      split = locale.split("_");
      if (split.length == 1) {
        result = new Locale(split[0]);
      } else if (split.length == 2) {
        result = new Locale(split[0], split[1]);
      } else if (split.length == 3) {
        result = new Locale(split[0], split[1], split[2]);
      }
    }
    return result;
  }

  /**
   * one must be equal in length to two or exactly one character longer; otherwise the method
   * throws. For example, "ace" and "bd" give "abcde", and "ab" and "cd" give "acbd".
   */
  public static String interleave(String one, String two) {

    int oneLength = one.length();
    int twoLength = two.length();

    int delta = oneLength - twoLength;

    if (delta < 0 || delta > 1) {
      throw new IllegalArgumentException("Invalid input received");
    }

    StringBuilder builder = new StringBuilder(oneLength + twoLength);

    for (int i = 0; i < one.length(); i++) {
      builder.append(one.charAt(i));
      if (two.length() > i) {
        builder.append(two.charAt(i));
      }
    }
    return builder.toString();
  }

  /**
   * Names under four characters after trimming are returned unchanged.
   */
  public static String expandHonorific(String name) {
    if (name.trim().length() < 4) {
      return name;
    }
    HashSet<String> mr = new HashSet<>(Arrays.asList("mr.", "mr "));
    HashSet<String> dr = new HashSet<>(Arrays.asList("dr.", "dr "));

    // The first three characters are matched without regard to case, and the rest is kept as it
    // is. "Dr. Smith" becomes "Doctor  Smith" with two spaces, while "Mrs Jones" does not match
    // and is returned unchanged.
    String firstThree = name.substring(0, 3);
    firstThree = firstThree.toLowerCase();

    if (mr.contains(firstThree)) {
      return "Mister " + name.substring(3);
    } else if (dr.contains(firstThree)) {
      return "Doctor " + name.substring(3);
    }
    return name;
  }

  /**
   * Mirrors toWorkState, so the stored codes 0 to 5 must stay in this order.
   */
  public static int workStateToInt(WorkInfo.State workState) {
    switch (workState) {
      case ENQUEUED:
        return 0;
      case RUNNING:
        return 1;
      case SUCCEEDED:
        return 2;
      case FAILED:
        return 3;
      case BLOCKED:
        return 4;
      case CANCELLED:
        return 5;
      default:
        throw new IllegalArgumentException("Could not convert " + workState + " to int");
    }
  }

  /**
   * Formats the message with String.format before logging. A message with more placeholders than
   * arguments throws MissingFormatArgumentException.
   */
  public static void logDebugObject(String tag, String message, Object object) {
    Log.d(logTag(tag), String.format(message, object));
  }

  public static void logDebugArgs(String tag, String message, Object... args) {
    Log.d(logTag(tag), String.format(message, args));
  }

  /**
   * A null array returns a new result with no entries.
   */
  public static d_2 deserializeUris(byte[] data) {
    //bytes from blob to Object

    d_2 unhandledUrisList = new d_2();

    if (data == null) {
      return unhandledUrisList;
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(bis);
      int count = in.readInt();

      for (int i = 0; i < count; i++) {
        String uriString = in.readUTF();
        boolean isHandled = in.readBoolean();

        Uri uri = Uri.parse(uriString);
        d_2.a_2 savedUri = new d_2.a_2(uri, isHandled);
        unhandledUrisList.a.add(savedUri);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {

      // Each stream is closed in its own try block, so a failure closing one does not stop the
      // other from being closed.
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }

      try {
        bis.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    return unhandledUrisList;
  }
}
