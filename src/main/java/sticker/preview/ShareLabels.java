/*
 * String resource ids for share actions; add_to_whatsapp sits at both index 0 and index 3.
 */
package sticker.preview;

import com.style.personal.R;

public interface ShareLabels {
    int[] shareLabels = new int[]{
            R.string.add_to_whatsapp,
            R.string.publish_pack,
            R.string.send_to_friends,
            R.string.add_to_whatsapp
    };
}
