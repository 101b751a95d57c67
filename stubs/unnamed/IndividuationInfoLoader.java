// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;

public class IndividuationInfoLoader {
    /** The SDK's personalisation state, as JSON: off while restricted. */
    public static String load(Activity activity) {
        return "{\"personalized\":" + !SdkManager.restricted + "}";
    }
}
