/*
 * Empty subclass of AdWrapper that adds no fields or behaviour.
 */
package ads.mintegral.model;

import ads.request.AdWrapper;

public class MintegralBannerPlacement extends AdWrapper {
}
