/*
 * Broadcasts data to the broadcast receivers that match an intent action, by resolving them
 * through the package manager and sending one explicitly addressed copy to each. All the work
 * happens on construction. The origin constructor sends the encrypted pacemaker payload of screen
 * priority and package info under two actions. The tag/action constructor sends id broadcasts
 * carrying the client's cdo id, the tag and two strings read from the context by reflection. The
 * static initializer fills the decoding tables first, and the static counters cursor and
 * cursorSaved are rewritten by several methods as they run.
 */
package app.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.PackageInfo2;
import com.calldorado.data.ParsedItems;
import com.calldorado.data.ScreenPriority;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

// Sends pacemaker and id broadcasts to every receiver matching the intent action.
public class PacemakerBroadcaster {

   /**
    * The origin string is only logged, and passing null for tag and action with pacemaker true
    * means only the encrypted pacemaker broadcasts are sent.
    */
   public PacemakerBroadcaster(Context context, String from) {
      String message = "from = " + String.valueOf(from);
      CalldoradoLog.debug(TAG, message);
      sendPacemaker(context, null, null, true);
   }

   /**
    * With pacemaker false, a non-null action sends one id broadcast under that action, while a
    * null action sends two under the fixed CDOID and WHITELABEL_ID actions.
    */
   public PacemakerBroadcaster(Context context, String tag, String action) {
      String message = "from 2 tag = " + tag + ", action = " + action;
      CalldoradoLog.debug(TAG, message);
      sendPacemaker(context, tag, action, false);
   }

   /**
    * Each matching receiver gets its own send; for example three matches give three sendBroadcast
    * calls, each with the component set to that receiver.
    */
   public static void broadcastIntent(Context context, Intent intent) {
      int counter = cursorSaved + 119;
      cursor = counter % 128;
      List<ResolveInfo> receiverMatches;
      // The parity of the counter picks the flags passed to queryBroadcastReceivers, 0 on an odd
      // counter and 1 on an even one.
      int branch = counter % 2 == 0 ? 57 : 51;
      if (branch != 57) {
         receiverMatches = context.getPackageManager().queryBroadcastReceivers(intent, 0);
         // A null result sends nothing, and an empty list skips the loop, so nothing is sent in
         // either case.
         if (receiverMatches == null) {
            return;
         }
      } else {
         receiverMatches = context.getPackageManager().queryBroadcastReceivers(intent, 1);
         if (receiverMatches == null) {
            return;
         }
      }

      String message = "receiverMatches=" + receiverMatches.size();
      CalldoradoLog.debug(TAG, message);
      message = "intent=" + intent.toString();
      CalldoradoLog.debug(TAG, message);
      Iterator<ResolveInfo> receiverIterator = receiverMatches.iterator();
      counter = cursorSaved + 49;
      cursor = counter % 128;
      int parity = counter % 2;
      while (receiverIterator.hasNext()) {
         ResolveInfo resolveInfo = receiverIterator.next();
         CalldoradoLog.debug(TAG, "resolveInfo=" + resolveInfo.toString());
         ActivityInfo activityInfo = resolveInfo.activityInfo;
         // Setting package and class name makes each delivery explicit, so only that one receiver
         // gets this send.
         ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
         // The same Intent object is changed on every pass, so after the loop the caller's intent
         // still names the last receiver's component.
         intent.setComponent(componentName);
         context.sendBroadcast(intent);
      }
   }

   // Decodes a string from the encoded character table.
   private static String decodeChars(char key, int offset, int length) {
      int counter = cursor + 31;
      cursorSaved = counter % 128;
      int parity = counter % 2;
      char[] decoded = new char[length];
      int index = 0;

      while (index < length) {
         counter = cursorSaved + 103;
         cursor = counter % 128;
         if (counter % 2 == 0) {
            long value = encodedChars[offset >>> index];
            decoded[index] = (char) (int) (index + decodeSeed + value + key);
            index += 111;
            continue;
         }
         // On an odd counter each output char is the table char at offset plus index, XORed with
         // index times decodeSeed and with key; the cast keeps only the low 16 bits.
         decoded[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeSeed ^ key);
         index++;
      }

      String result = new String(decoded);
      counter = cursorSaved + 1;
      cursor = counter % 128;
      parity = counter % 2;
      return result;
   }

   // Decodes a string from the encoded byte table.
   private static String decodeString(int valueKey, int offset, int lengthKey) {
      // The first byte written is derived from valueKey alone, and the output length from
      // lengthKey: lengthKey 0 gives 23 bytes and lengthKey 1 gives 14.
      int value = 103 - valueKey * 6;
      int position = offset + 4;
      int length = 23 - lengthKey * 9;
      byte[] table = encodedBytes;
      byte[] decoded = new byte[length];
      int written;
      if (table != null) {
         written = 0;
      } else {
         int counter = cursorSaved + 33;
         cursor = counter % 128;
         if (counter % 2 == 0) {
            try {
               int failure = 82 / 0;
            } catch (Throwable e) {
               throw e;
            }
         }
         written = 0;
         value = value + -position - 8;
         counter = cursor + 83;
         cursorSaved = counter % 128;
         int parity = counter % 2;
      }

      while (true) {
         position++;
         int next = written + 1;
         // Each byte is written before the length check, so a length of 1 returns after one write
         // without reading the table.
         decoded[written] = (byte) value;
         if (next == length) {
            // The hibyte constructor with 0 turns each byte into a char whose high byte is zero,
            // so the string has exactly length chars.
            return new String(decoded, 0);
         }
         byte nextByte = table[position];
         int counter = cursor + 51;
         cursorSaved = counter % 128;
         int parity = counter % 2;
         written = next;
         // Each next value is the previous value minus the next table byte minus 8, so the output
         // is a running difference over successive table bytes starting at offset plus 5.
         value = value + -nextByte - 8;
         counter = cursor + 83;
         cursorSaved = counter % 128;
         parity = counter % 2;
      }
   }

   /**
    * Sets the seed and the char table that decodeChars reads; the static initializer calls it
    * before initEncodedBytes.
    */
   public static void initDecodeTables() {
      decodeSeed = 1462327560295688782L;
      encodedChars = new char[0];
   }

   /**
    * In the static initializer cursor is still 1, so the counter is 8 and the even branch sets
    * keyMask to 215, whose low bit later makes the mask 1 in the reflective lookups.
    */
   private static void initEncodedBytes() {
      int counter = cursor + 7;
      cursorSaved = counter % 128;
      int mask;
      if (counter % 2 != 0) {
         encodedBytes = new byte[0];
         mask = 19950;
      } else {
         encodedBytes = new byte[0];
         mask = 215;
      }

      keyMask = mask;
   }

   /**
    * The pacemaker flag picks the encrypted broadcast, and otherwise action decides between one
    * custom-action broadcast and the CDOID and WHITELABEL_ID pair; every path ends by returning or
    * throwing.
    */
   private static void sendPacemaker(Context context, String tag, String action, boolean pacemaker) {
      try {
         int counter = cursor + 17;
         cursorSaved = counter % 128;
         // On the first call cursor is 1, so the counter is 18 and this even branch runs.
         if (counter % 2 == 0) {
            CalldoradoLog.error(TAG, "*****************Broadcasting prio change********************");
            if (pacemaker) {
               ScreenPriority screenPriority = CalldoradoApplication.getInstance(context).getScreenPrioManager().getScreenPrio();
               PackageInfo2 packageInfo = CalldoradoApplication.getInstance(context).getClientConfig().getPackageInfo();
               ParsedItems items = new ParsedItems();
               items.screenPriority = screenPriority;
               items.packageInfo = packageInfo;
               // The 16 random bytes go both to the cipher and, unencrypted, into extra 2, so
               // receivers get the same bytes alongside the ciphertext.
               Random random = new SecureRandom();
               byte[] randomBytes = new byte[16];
               random.nextBytes(randomBytes);
               // The two cipher arguments come from consecutive 24-char slices of the char table,
               // at offsets 0 and 24; the second is turned into bytes with the platform default
               // charset.
               AesCipher cipher = CipherPool.getCipher(decodeChars('\ub956', 0, 24).intern(), decodeChars('\0', 24, 24).intern().getBytes(), randomBytes);
               JSONObject payload = new JSONObject();
               JSONObject itemJson = ScreenPriority.toJson(items.screenPriority);

               // A JSONException here is only printed, so the payload can be sent without that key
               // instead of aborting the broadcast.
               try {
                  payload.put("jsonSpmItem", itemJson);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               itemJson = PackageInfo2.toJson(items.packageInfo);

               try {
                  payload.put("jsonPiItem", itemJson);
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               // The whole JSON text is encrypted in one doFinal call, and the same ciphertext
               // goes into both broadcasts below.
               byte[] encrypted = cipher.doFinal(payload.toString().getBytes());
               Intent intent = new Intent("com.calldorado.android.intent.PACEMAKER");
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA", encrypted);
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA_2", randomBytes);
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA_3", CalldoradoApplication.getInstance(context).getClientConfig().getClid());
               broadcastIntent(context, intent);
               // The second broadcast repeats the same three values under a short action and extra
               // names without the long prefix, so receivers that listen for either naming get the
               // data.
               Intent shortIntent = new Intent("PACEMAKER");
               shortIntent.putExtra("PACKAGES_EXTRA", encrypted);
               shortIntent.putExtra("PACKAGES_EXTRA_2", randomBytes);
               shortIntent.putExtra("PACKAGES_EXTRA_3", CalldoradoApplication.getInstance(context).getClientConfig().getClid());
               broadcastIntent(context, shortIntent);
               return;
            }

            // Each id broadcast carries the cdo id and the tag under both the prefixed and the
            // short extra names; the tag may be null.
            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
            if (action != null) {
               Intent intent = new Intent(action);
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getCdoId());
               intent.putExtra("PACKAGES_EXTRA_4", config.getCdoId());
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
               intent.putExtra("PACKAGES_EXTRA_5", tag);

               byte[] table;
               String firstValue;
               // The class and method names are decoded from encodedBytes, and the method is
               // called with no arguments on the context, its result cast to String.
               try {
                  byte mask = (byte) (keyMask & 1);
                  table = encodedBytes;
                  Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
                  byte nameKey = table[38];
                  byte nameOffset = (byte) -table[4];
                  firstValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw e;
               }

               // The lookup is repeated for the short-named extra with the same decoding
               // arguments, so both extras are filled by separate calls.
               intent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", firstValue);
               int step = cursor + 5;
               cursorSaved = step % 128;
               int parity = step % 2;

               String secondValue;
               try {
                  byte mask = (byte) (keyMask & 1);
                  Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
                  byte nameKey = table[38];
                  byte nameOffset = (byte) -table[4];
                  secondValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if (cause != null) {
                     throw cause;
                  }
                  throw e;
               }

               intent.putExtra("PACKAGES_EXTRA_6", secondValue);
               broadcastIntent(context, intent);
               return;
            }

            // With no action given, the same extras are sent under the CDOID action and then under
            // WHITELABEL_ID, each filled by its own pair of reflective calls.
            Intent cdoIdIntent = new Intent("com.calldorado.android.intent.CDOID");
            cdoIdIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getCdoId());
            cdoIdIntent.putExtra("PACKAGES_EXTRA_4", config.getCdoId());
            cdoIdIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
            cdoIdIntent.putExtra("PACKAGES_EXTRA_5", tag);

            byte[] table;
            String firstValue;
            try {
               byte mask = (byte) (keyMask & 1);
               table = encodedBytes;
               Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
               byte nameKey = table[38];
               byte nameOffset = (byte) -table[4];
               firstValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }

            cdoIdIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", firstValue);

            String secondValue;
            try {
               byte mask = (byte) (keyMask & 1);
               Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
               byte nameKey = table[38];
               byte nameOffset = (byte) -table[4];
               secondValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }

            cdoIdIntent.putExtra("PACKAGES_EXTRA_6", secondValue);
            broadcastIntent(context, cdoIdIntent);
            Intent whitelabelIntent = new Intent("WHITELABEL_ID");
            whitelabelIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_4", config.getCdoId());
            whitelabelIntent.putExtra("PACKAGES_EXTRA_4", config.getCdoId());
            whitelabelIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_5", tag);
            whitelabelIntent.putExtra("PACKAGES_EXTRA_5", tag);
            int step = cursorSaved + 65;
            cursor = step % 128;
            int parity = step % 2;

            String thirdValue;
            try {
               byte mask = (byte) (keyMask & 1);
               Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
               byte nameKey = table[38];
               byte nameOffset = (byte) -table[4];
               thirdValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }

            whitelabelIntent.putExtra("CALLDORADO_PACKAGES_EXTRA_6", thirdValue);
            step = cursorSaved + 83;
            cursor = step % 128;
            parity = step % 2;

            String fourthValue;
            try {
               byte mask = (byte) (keyMask & 1);
               Class<?> type = Class.forName(decodeString(mask, (byte) -mask, table[38]));
               byte nameKey = table[38];
               byte nameOffset = (byte) -table[4];
               fourthValue = (String) type.getMethod(decodeString(nameKey, nameOffset, (byte) (nameOffset & 3)), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }

            whitelabelIntent.putExtra("PACKAGES_EXTRA_6", fourthValue);
            broadcastIntent(context, whitelabelIntent);
            return;
         }

         CalldoradoLog.error(TAG, "*****************Broadcasting prio change********************");

         // This branch always ends in a NullPointerException.
         try {
            throw null;
         } catch (Throwable e) {
            throw e;
         }
      } catch (Throwable thrown) {
         // Every throwable, checked ones included, leaves this method unwrapped through
         // sneakyThrow, so callers see the original exception type.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so a checked throwable passes without
      // a throws clause, and the RuntimeException return type lets callers write throw before the
      // call.
      throw (T) thrown;
   }

   /**
    * These counters wrap below 128 through the modulo on each update and are read and written by
    * several of the methods above.
    */
   private static int cursor = 1;
   private static int cursorSaved = 0;
   /**
    * encodedChars and decodeSeed are read only by decodeChars, and initDecodeTables sets both.
    */
   private static char[] encodedChars;
   private static long decodeSeed;
   /**
    * encodedBytes and keyMask feed the decodeString calls in sendPacemaker, and initEncodedBytes
    * sets both.
    */
   private static byte[] encodedBytes;
   private static int keyMask;

   static {
      // The field initializers above come first in the source and so run before this block; moved
      // above them, cursor = 1 and cursorSaved = 0 would overwrite what this block sets.
      initDecodeTables();
      initEncodedBytes();
      TAG = PacemakerBroadcaster.class.getSimpleName();
      // With cursor at 1, this leaves cursorSaved at 18 once class setup ends.
      int counter = cursor + 17;
      cursorSaved = counter % 128;
      int parity = counter % 2;
   }

   /**
    * TAG is a blank final, assigned once in the static initializer from the simple class name and
    * used by every log call.
    */
   private static final String TAG;
}
