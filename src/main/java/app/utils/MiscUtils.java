package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.c1o.sdk.framework.TUo6;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzazk;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stateless static helpers that fold repeated string building, logging and Android boilerplate
 * into single calls. Most of them build text with StringBuilder or concatenation, then return it
 * or pass it to Log, CalldoradoLog or TUo6.b. The others write a preference, make an Intent,
 * convert units to pixels, read a binder from a Parcel or set up layout params. The class has no
 * fields, so its methods share no state and may be called in any order.
 */
public class MiscUtils {

    /**
     * commit writes synchronously and blocks the caller until the value is saved, unlike apply.
     */
    public static void commitBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Appends e's message to sbRsp, which appends "null" when there is none. Then it reports the
     * whole buffer with code and level through TUo6.b, passing ex as the throwable rather than e.
     */
    public static void appendExceptionAndReport(Exception e, StringBuilder sbRsp, int code, String level, Exception ex) {
        sbRsp.append(e.getMessage());
        TUo6.b(code, level, sbRsp.toString(), ex);
    }

    /**
     * toString puts the exception class name in front of the message. The level argument is used
     * as the log tag.
     */
    public static void appendExceptionAndLogError(Exception e, StringBuilder sbRsp, String level) {
        sbRsp.append(e.toString());
        Log.e(level, sbRsp.toString());
    }

    public static void appendExceptionAndLogDebug(Exception e, StringBuilder sbRsp, String level) {
        sbRsp.append(e.getMessage());
        Log.d(level, sbRsp.toString());
    }

    /**
     * String.valueOf turns a null value into "null", so prefix "id=" with null logs "id=null". A
     * null prefix throws NullPointerException.
     */
    public static void logConcatString(String value, String prefix, String level) {
        CalldoradoLog.debug(level, prefix.concat(String.valueOf(value)));
    }

    public static void appendIntAndLog(StringBuilder sb, int value, String level) {
        sb.append(value);
        CalldoradoLog.debug(level, sb.toString());
    }

    public static void appendWithChar(StringBuilder sb, String str1, char separator, String str2) {
        sb.append(str1);
        sb.append(separator);
        sb.append(str2);
    }

    public static void appendAndLog(StringBuilder sb, String str, String level) {
        sb.append(str);
        CalldoradoLog.debug(level, sb.toString());
    }

    /**
     * String.valueOf maps null to "null", so lengthPlus(null, 2) returns 6 instead of throwing,
     * and lengthPlus("ab", 1) returns 3.
     */
    public static int lengthPlus(String field, int extra) {
        return String.valueOf(field).length() + extra;
    }

    public static void appendFour(StringBuilder sb, String str1, String str2, String str3, String str4) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static void appendBooleanAndLog(StringBuilder sb, boolean value, String level) {
        sb.append(value);
        CalldoradoLog.debug(level, sb.toString());
    }

    public static void addFour(ArrayList list, String s1, String s2, String s3, String s4) {
        list.add(s1);
        list.add(s2);
        list.add(s3);
        list.add(s4);
    }

    public static void logConcatBoolean(boolean value, String prefix, String level) {
        CalldoradoLog.debug(level, prefix.concat(String.valueOf(value)));
    }

    /**
     * key1 maps to value, key2 to value1, key3 to value2 and key4 to value4. When keys repeat, the
     * later put wins.
     */
    public static void putIntEntries(int value, HashMap map, String key1, int value1, String key2, int value2, String key3, int value4, String key4) {
        map.put(key1, value);
        map.put(key2, value1);
        map.put(key3, value2);
        map.put(key4, value4);
    }

    /**
     * The int is the StringBuilder's initial capacity, not part of the text, so only key and
     * value1 are logged. A negative capacity throws NegativeArraySizeException.
     */
    public static void logWarningConcat(int value, String key, String value1, String level) {
        Log.w(level, new StringBuilder(value).append(key).append(value1).toString());
    }

    /**
     * Integer arithmetic multiplies, then divides with truncation, then adds the offset. For
     * example, (7, 3, 2, 1) gives 21 / 2 = 10, then 11. A zero divisor throws ArithmeticException,
     * and a large product can overflow before the division.
     */
    public static int scaleAndOffsetInt(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier) / divisor + offset;
    }

    public static void logWarningFour(int value, String key, String value1, String value2,
                                      String level) {
        Log.w(level, new StringBuilder(value).append(key).append(value1).append(value2).toString());
    }

    public static Intent createExtraIntent(Context ctx, Class clazz, String key, String value) {
        Intent intent = new Intent(ctx, clazz);
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * The exception is built without a message or cause and is returned, not thrown, so the caller
     * must throw it.
     */
    public static RemoteException toRemoteException(String message, Throwable e) {
        zzazk.zzc(message, e);
        return new RemoteException();
    }

    /**
     * The orientation is set on the layout itself, but the new params are returned unattached for
     * the caller to apply to a child view.
     */
    public static LinearLayout.LayoutParams setupLayoutParams(LinearLayout layout, int orientation,
                                                              int width, int height) {
        layout.setOrientation(orientation);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * The Parcel is recycled after the read, so the caller must not touch data afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel data) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
        data.recycle();
        return wrapper;
    }

    /**
     * The capacity only sizes the builder, so ("n=", 5) gives "n=5" whatever the capacity.
     */
    public static String buildStringWithInt(int capacity, String s, int value) {
        return new StringBuilder(capacity).append(s).append(value).toString();
    }

    /**
     * Subtracts first, then scales, then offsets, so (10, 4, 2, 1) gives (10 - 4) * 2 + 1 = 13.
     */
    public static float scaleAndOffset(float value, float factor, float scale, float offset) {
        return (value - factor) * scale + offset;
    }

    /**
     * The unit is a TypedValue constant. With COMPLEX_UNIT_DIP, a value of 8 and a display density
     * of 2.0, the result is 16 pixels.
     */
    public static float toPixels(Activity activity, int unit, float value) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }


    public static String buildFiveParts(int capacity,
                                        String s1, int i1, String s2,
                                        int i2) {
        return new StringBuilder(capacity).append(s1).append(i1).append(s2).append(i2).toString();
    }

    public static String buildThreeParts(int capacity, String s1, String s2) {
        return new StringBuilder(capacity).append(s1).append(s2).toString();
    }

    public static String buildFourParts(int capacity, String s1, String s2, String s3) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).toString();
    }

    public static String buildFiveStrings(int capacity, String s1, String s2, String s3, String s4) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).append(s4).toString();
    }

    /**
     * Returns the whole buffer, including anything sb already held before this call.
     */
    public static String appendRecyclerState(RecyclerView view, StringBuilder sb) {
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager()
                + ", context:" + view.getContext());
        return sb.toString();
    }

    public static String concatStringInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatNewBuilder(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2).toString();
    }

    public static String concatStrings(String s1, String s2) {
        return s1 + s2;
    }

    public static String concatThreeBuilder(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3).toString();
    }

    public static float toPixelsFromContext(Context ctx, int unit, float value) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }

    public static String concatThree(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * Like the other append helpers, this changes the caller's builder in place and returns its
     * full contents.
     */
    public static String appendObjectAndString(StringBuilder sb, Object obj, String str) {
        sb.append(obj);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwoAndReturn(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static String appendTwo(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static StringBuilder newBuilderFour(int capacity,
                                               String s1, String s2, String s3, String s4) {
        return new StringBuilder(capacity).append(s1).append(s2).append(s3).append(s4);
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static StringBuilder newBuilderTwo(String s1, String s2) {
        return new StringBuilder().append(s1).append(s2);
    }

    public static void logConcatInt(int value, String prefix, String level) {
        CalldoradoLog.debug(level, prefix.concat(String.valueOf(value)));
    }

    /**
     * getPositionDescription gives the parser's current location as text, which is placed ahead of
     * the suffix.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }
}
