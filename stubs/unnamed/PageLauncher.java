// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/** Opens the SDK's pages, and the system's settings of this app. */
public class PageLauncher {
    static void open(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Log.i("PageLauncher", "open " + intent.getAction());
    }

    public static void openFeedback(Context context) {
        open(context, new Intent("unnamed.action.FEEDBACK"));
    }

    public static void openSettings(Context context) {
        open(context, new Intent("unnamed.action.SETTINGS"));
    }

    public static void openSystemSettings() {
        Activity activity = AdSdk.getTopActivity();
        open(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
