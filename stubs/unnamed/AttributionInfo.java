// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public class AttributionInfo {
    private final String activityChannel;
    private final boolean natureChannel;
    private final boolean attributionSuccess;

    AttributionInfo(String activityChannel, boolean natureChannel, boolean attributionSuccess) {
        this.activityChannel = activityChannel;
        this.natureChannel = natureChannel;
        this.attributionSuccess = attributionSuccess;
    }

    public String getActivityChannel() {
        return activityChannel;
    }

    public boolean isNatureChannel() {
        return natureChannel;
    }

    public boolean isAttributionSuccess() {
        return attributionSuccess;
    }
}
