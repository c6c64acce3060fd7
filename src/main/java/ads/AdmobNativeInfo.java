/*
 * Subclass of AdWrapper that adds no fields or behavior.
 */
package ads;

import ads.request.AdWrapper;

public class AdmobNativeInfo extends AdWrapper {

}
