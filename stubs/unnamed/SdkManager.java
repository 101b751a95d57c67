// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Starts the SDK, keeps its settings and consent, and watches the app's activities. */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static StartupConfig config;
    static boolean restricted;
    static Activity topActivity;
    static FunctionInnerBuy innerBuy;
    static InternalMessage internalMessage;
    private static int startedActivities;
    private static boolean inBackground;

    public static void initialize(Application app, StartupConfig startupConfig) {
        config = startupConfig;
        topActivity = null;
        startedActivities = 0;
        inBackground = false;
        innerBuy = new FunctionInnerBuy();
        internalMessage = new InternalMessage();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && inBackground) {
                    inBackground = false;
                    EventBus.getDefault().post(new NotifyChangeForegroundEvent());
                }
            }

            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                inBackground = --startedActivities == 0;
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        Log.i(TAG, "initialize channel=" + config.channel + " requestAttribution=" + config.requestAttribution);
    }

    public static StartupConfig getStartupConfig() {
        return config;
    }

    public static void applyConfig(Application app, StartupConfig startupConfig) {
        config = startupConfig;
    }

    public static void setRestrictedMode(Application app, boolean on) {
        restricted = on;
        Log.i(TAG, "setRestrictedMode " + on);
    }

    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Privacy policy")
                .setPositiveButton("Agree", (dialog, which) -> callback.onAgreed())
                .setNegativeButton("Disagree", (dialog, which) -> callback.onDisagreed(which))
                .show();
    }

    public static void requestAuthorization(Activity activity, AuthorizationCallback callback) {
        callback.onResult(!restricted);
        callback.onComplete();
    }

    /** Answers later on the main looper: nothing while restricted, else the attribution of the configured channel. */
    public static void queryAttribution(int timeout, AttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AttributionInfo info = restricted ? null : new AttributionInfo(
                    config.channel == null ? ChannelHelper.DEFAULT_CHANNEL : config.channel,
                    config.channel == null, config.requestAttribution);
            Log.i(TAG, "queryAttribution " + timeout + " -> " + (info == null ? "none" : info.getActivityChannel()));
            callback.onResult(info);
        });
    }

    public static void reportEvent(String name, JSONObject values) {
        Log.i(TAG, "reportEvent " + name + " " + values);
    }
}
