// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelHelper {
    public static final String DEFAULT_CHANNEL = "default";

    /** The channel the app is packaged for: the application's meta-data "CHANNEL". */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? DEFAULT_CHANNEL : metaData.getString("CHANNEL", DEFAULT_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
