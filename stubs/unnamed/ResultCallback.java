// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public interface ResultCallback<T> {
    void onSuccess(T result);
}
