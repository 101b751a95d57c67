// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

/** The ad callbacks, each empty, for the app to override those it needs. */
public class SimpleAdListener {
    public void onAdLoaded() {
    }

    public void onAdShowed() {
    }

    public void onAdClosed() {
    }

    public void onAdFinished() {
    }

    public void onAdFailed(String reason) {
    }

    public void onAdShowFailed() {
    }
}
