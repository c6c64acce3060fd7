package ads.nativead;

import ads.request.AdWrapper;

/**
 * 原生广告容器
 */
public class NativeAdHolder extends AdWrapper {

}
