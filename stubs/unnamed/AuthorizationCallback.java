// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public interface AuthorizationCallback {
    void onResult(boolean isAgree);

    void onComplete();
}
