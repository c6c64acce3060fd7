/*
 * Fragment bound to one Tab, whose key becomes the subtitle and whose title becomes the title. It
 * can tell whether a key belongs to that tab or to one of its direct children.
 */
package tab.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.TabTag;

import app.BaseFragment;

import java.util.List;

import logging.Logger2;

public class TabFragment extends BaseFragment {
    protected Tab tab;
    protected TabTag tabTag;

    @Nullable
    public Tab getTab() {
        return tab;
    }

    /**
     * The tab's own key is matched first, then only direct children are scanned, not
     * grandchildren; e.g. key "b" with tab "a" and children ["b"] returns true. A null tab or a
     * tab with no children returns false, and every outcome is logged. TextUtils.equals counts two
     * nulls as equal, so a null key matches a null tab key.
     */
    public final boolean isCurrentTab(String key) {
        if (tab == null) {
            Logger2.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + null + " -> false");
            return false;
        }
        if (TextUtils.equals(tab.getKey(), key)) {
            Logger2.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + tab.getKey() + " -> true");
            return true;
        }
        List<Tab> tabs = tab.getChildren();
        if (tabs == null || tabs.isEmpty()) {
            Logger2.log("TabBaseFragment", "isCurrentTab parent -> : " + key + " <> " + tab.getKey() + " -> false");
            return false;
        }

        for (int i = 0; i < tabs.size(); i++) {
            Tab child = tabs.get(i);
            if (TextUtils.equals(child.getKey(), key)) {
                Logger2.log("TabBaseFragment", "isCurrentTab : child  -> " + key + " <> " + child.getKey() + " -> true");
                return true;
            }
        }
        Logger2.log("TabBaseFragment", "isCurrentTab : child  -> " + key + " <> NotIn -> false");
        return false;
    }

    /**
     * Setting the tab also updates the subtitle and title, so a later setTab replaces both.
     */
    public void setTab(@NonNull Tab tab) {
        this.tab = tab;
        this.setSubtitle(tab.getKey());
        setTitle(tab.getTitle());
    }

    public void setTabTag(TabTag tabTag) {
        this.tabTag = tabTag;
    }
}
