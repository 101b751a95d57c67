// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public interface Releasable {
    void release();
}
