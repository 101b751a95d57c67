// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

import android.view.ViewGroup;

/** How an ad is rendered: into a container of the app's, for the splash. */
public class AdParams {
    ViewGroup container;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
