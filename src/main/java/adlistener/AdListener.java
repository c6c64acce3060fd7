package adlistener;

import zb.AdEventListener;
import zb.AdLoadListener;
import zb.AdShowListener;

/**
 * Everything AdManager tells a listener of a placement: load, show and event callbacks.
 */
public interface AdListener extends AdLoadListener, AdShowListener, AdEventListener {
}
