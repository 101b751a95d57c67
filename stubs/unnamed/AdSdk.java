// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import java.util.UUID;
import org.json.JSONObject;

public class AdSdk {
    private static final String TAG = "AdSdk";

    public static Activity getTopActivity() {
        return SdkManager.topActivity;
    }

    public static void preloadAds() {
        Log.i(TAG, "preloadAds");
    }

    public static void reportEvent(String name, JSONObject values) {
        Log.i(TAG, "reportEvent " + name + " " + values);
    }

    public static void triggerBehavior(int code, String value) {
        Log.i(TAG, "triggerBehavior " + code + " " + value);
    }

    public static void logout(Activity activity) {
        Log.i(TAG, "logout " + activity.getLocalClassName());
    }

    /** Made once and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static FunctionInnerBuy getInnerBuy() {
        return SdkManager.innerBuy;
    }

    public static InternalMessage getInternalMessage() {
        return SdkManager.internalMessage;
    }
}
