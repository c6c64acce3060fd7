/*
 * One abstract type implementing the load, show, event and ad listener interfaces.
 */
package app.ads;

import adlistener.AdListener;
import zb.AdEventListener;
import zb.AdLoadListener;
import zb.AdShowListener;

public abstract class BaseAdListener implements AdLoadListener, AdShowListener, AdEventListener, AdListener {
}
