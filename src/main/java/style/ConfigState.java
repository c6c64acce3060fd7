package style;

/**
 * The sticker grid styles; StickerConfig.defaultType names the one in force. TEXT, the only style
 * the code names, is the plain text grid: every feature on, no special mode, nothing restricted.
 */
public enum ConfigState {
    TEXT, STYLE;

    public static final ConfigState defaultType = TEXT;

    /** The market (store-style) start is a style of its own, not TEXT. */
    public static boolean isMarketMode() {
        return false;
    }

    public boolean isEnabled() { return true; }
    public boolean isAvailable() { return true; }
    public boolean isReady() { return true; }
    public boolean isShowEnabled() { return true; }
    public boolean isStyleEnabled() { return true; }
    public boolean isPrimaryEnabled() { return true; }
    public boolean isSecondaryEnabled() { return true; }
    public boolean isTextJoinEnabled() { return true; }
    public boolean isJsonJoinEnabled() { return true; }
    public boolean isPackEditEnabled() { return true; }
    public boolean isGalleryEnabled() { return true; }
    /** Main screen: the hover card (bottom bar) is shown; its fourth slot is the cut maker (else an ad). */
    public boolean isHoverEnabled() { return true; }
    public boolean isCutHoverEnabled() { return true; }
    /** Main screen: the hover card slides away while the page scrolls. */
    public boolean isHideOnScroll() { return true; }
    public boolean isSdcardEnabled() { return true; }
    public boolean allowsTrayIcon() { return true; }
    public boolean allowsTrayIconFallback() { return false; }
    public boolean useAnimatedHdIcon() { return false; }
    public boolean isDisabled() { return false; }
    public boolean isSuspended() { return false; }
    public boolean isLoading() { return false; }
    public boolean isProcessing() { return false; }
    public boolean isLocked() { return false; }
    public boolean isLimited() { return false; }
    public boolean isRestricted() { return false; }
    public boolean isExpired() { return false; }
    public boolean isOffline() { return false; }
    public boolean isUnsupported() { return false; }
    public boolean isStyle() { return false; }
    public boolean isStyleA() { return false; }
    public boolean isStyleB() { return false; }
    public boolean isStyleMode() { return false; }
    public boolean isShowMode() { return false; }
    public boolean isGalleryMode() { return false; }
    public boolean isCustomMode() { return false; }
    public boolean isPresetMode() { return false; }
}
