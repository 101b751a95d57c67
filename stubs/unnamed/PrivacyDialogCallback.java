// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public interface PrivacyDialogCallback {
    void onAgreed();

    void onDisagreed(int position);
}
