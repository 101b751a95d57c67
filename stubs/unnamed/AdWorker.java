// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Loads and shows the ad of one position; a shown ad plays for 5 seconds and ends by itself. */
public class AdWorker {
    private static final long PLAY_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdRequest request;
    private final AdParams params;
    private final SimpleAdListener listener;
    private final AdStatus status = new AdStatus();
    private final Runnable end = this::end;
    private boolean loaded;
    private boolean playing;

    public AdWorker(Activity activity, AdRequest request, AdParams params, SimpleAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    public static class AdStatus {
        private boolean rewardVerified;

        public boolean isRewardVerified() {
            return rewardVerified;
        }
    }

    public void load() {
        handler.post(() -> {
            boolean gone = activity.isFinishing() || activity.isDestroyed();
            Log.i("AdWorker", "load " + request.positionId + (gone ? " failed" : ""));
            loaded = !gone;
            if (gone) {
                listener.onAdFailed("activity is finishing or destroyed");
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show(Activity activity) {
        Log.i("AdWorker", "show " + request.positionId + (loaded ? "" : " failed"));
        if (!loaded) {
            listener.onAdShowFailed();
            return;
        }
        loaded = false;
        playing = true;
        status.rewardVerified = false;
        listener.onAdShowed();
        handler.postDelayed(end, PLAY_MILLIS);
    }

    private void end() {
        playing = false;
        status.rewardVerified = true;
        if (params != null && params.container != null) {
            listener.onAdFinished();
        } else {
            listener.onAdClosed();
        }
    }

    public void close() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(end);
            listener.onAdClosed();
        }
    }

    public AdStatus getAdStatus() {
        return status;
    }
}
