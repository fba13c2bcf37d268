/*
 * Runs when the auto-start dialog is confirmed: it records that OK was pressed, then tries to open
 * the device maker's auto-start or background-start settings screen. The manufacturer name maps to
 * a brand index. The index selects a list of explicit component intents built by IntentBuilder,
 * and each is tried in order until one starts. For an unknown brand, or when every intent fails,
 * it falls back to the app's details screen and then to the general application list.
 */
package app.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The helper's prefs field must be assigned before a click, because the IntentBuilder constructor
 * only sets context.
 */
public final class AutoStartClickListener implements DialogInterface.OnClickListener {
    public final IntentBuilder helper;
    public final String manufacturer;

    public AutoStartClickListener(IntentBuilder intentBuilder, String manufacturer) {
        this.helper = intentBuilder;
        this.manufacturer = manufacturer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is saved first, so it is recorded even if no settings screen can be opened.
        helper.prefs.beginEdit();
        helper.prefs.editor.putBoolean("auto_start_dialog_ok_pressed", true);
        helper.prefs.applyPending();
        Context context = helper.context;
        ArrayList<Intent> intentList = new ArrayList<>();
        // Locale.ROOT keeps lowercasing independent of the device language. Under a Turkish
        // default locale, "XIAOMI" would lowercase with a dotless i and miss "xiaomi".
        String brand = manufacturer.toLowerCase(Locale.ROOT);
        int brandIndex;
        // Any other name, including an empty string, gets -1 and an empty intent list, which goes
        // straight to the fallback.
        switch (brand) {
            case "huawei":
                brandIndex = 0;
                break;
            case "realme":
                brandIndex = 1;
                break;
            case "xiaomi":
                brandIndex = 2;
                break;
            case "asus":
                brandIndex = 3;
                break;
            case "letv":
                brandIndex = 4;
                break;
            case "oppo":
                brandIndex = 5;
                break;
            case "vivo":
                brandIndex = 6;
                break;
            case "honor":
                brandIndex = 7;
                break;
            case "nokia":
                brandIndex = 8;
                break;
            default:
                brandIndex = -1;
                break;
        }
        // Vendor-specific auto-start / background-start settings screens
        switch (brandIndex) {
            // Huawei and Honor share the same system manager targets; the startup control screen
            // is tried before the protect screen.
            case 0:
            case 7:
                intentList.add(helper.buildComponentIntent("com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
                intentList.add(helper.buildComponentIntent("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                break;
            // Realme and Oppo share one list: com.coloros.safe is tried first, then the three
            // com.coloros.safecenter paths.
            case 1:
            case 5:
                intentList.add(helper.buildComponentIntent("com.coloros.safe",
                        "com.coloros.safe.permission.startup.StartupAppListActivity"));
                intentList.add(helper.buildComponentIntent("com.coloros.safe",
                        "com.coloros.safe.permission.startupapp.StartupAppListActivity"));
                intentList.add(helper.buildComponentIntent("com.coloros.safecenter",
                        "com.coloros.safecenter.startup.StartupAppListActivity"));
                intentList.add(helper.buildComponentIntent("com.coloros.safecenter",
                        "com.coloros.safecenter.startupapp.StartupAppListActivity"));
                intentList.add(helper.buildComponentIntent("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                break;
            case 2:
                intentList.add(helper.buildComponentIntent("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case 3:
                intentList.add(helper.buildComponentIntent("com.asus.mobilemanager",
                        "com.asus.mobilemanager.powersaver.PowerSaverSettings"));
                break;
            case 4:
                intentList.add(helper.buildComponentIntent("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"));
                break;
            case 6:
                intentList.add(helper.buildComponentIntent("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                intentList.add(helper.buildComponentIntent("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
                intentList.add(helper.buildComponentIntent("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
            case 8:
                intentList.add(helper.buildComponentIntent("com.evenwell.powersaving.g3",
                        "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"));
                break;
            default:
                break;
        }
        Intent[] intents = intentList.toArray(new Intent[0]);
        int length = intents.length;
        int index = 0;
        // The first intent whose startActivity does not throw ends the method. A thrown exception,
        // such as no activity matching the component, moves on to the next entry.
        while (index < length) {
            Intent intent = intents[index];
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                index++;
            }
        }
        // No vendor screen could be opened: fall back to the generic settings screens
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception ignored) {
            // Reached only if the app-details intent also throws; a failure here is just printed.
            try {
                context.startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
