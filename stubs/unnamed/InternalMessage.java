// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;
import android.content.Intent;

/** The SDK's message box: its message is unread until the message page has been opened. */
public class InternalMessage {
    private boolean read;

    public void requestState(ResultCallback<Boolean> callback) {
        callback.onSuccess(!read);
    }

    public void launch(Activity activity) {
        PageLauncher.open(activity, new Intent("unnamed.action.MESSAGES"));
        read = true;
    }
}
