/*
 * Marks banner ads as their own subtype of AdWrapper, adding no behavior.
 */
package ads2;

import ads.request.AdWrapper;

public class BannerAd extends AdWrapper {
}
