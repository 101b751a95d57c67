// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

/** Asks for the ad of one ad position. */
public class AdRequest {
    final String positionId;

    public AdRequest(String positionId) {
        this.positionId = positionId;
    }
}
