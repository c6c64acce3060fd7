package banner;

import android.graphics.Color;

/** Look of a LoadingBanner: text colour, size (sp) and background. */
public class LoadingBannerStyle {
    public int textColor = Color.WHITE;
    public float textSizeSp = 14f;
    public int backgroundColor = 0x99000000;
}
