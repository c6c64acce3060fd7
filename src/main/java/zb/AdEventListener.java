package zb;

import java.util.Map;

import ads.request.AdWrapper;

/**
 * Other ad events by code: 1 reward earned, 2 reward failed, 6 rewarded ad closed, 9 full-screen
 * ad closed.
 */
public interface AdEventListener {
    default void onAdEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
    }

    default void onAdExtraEvent(AdWrapper wrapper, int event, Map<String, Object> extras) {
    }
}
