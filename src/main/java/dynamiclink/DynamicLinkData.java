package dynamiclink;

import android.net.Uri;

/** The deep link that a dynamic-link lookup resolved for an incoming intent. */
public class DynamicLinkData {
    private final Uri link;

    public DynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
