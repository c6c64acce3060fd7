/*
 * Callback for a click on a pack view, with its identifier and list position.
 */
package app.adapter;

import android.view.View;

public interface StickerPackClickListener {
    void onClick(View view, String identifier, int position);
}
