/*
 * Works out which page of online cards to request next for a category and logs the remote path for
 * it. Page counters in loadCounts pick the page, and loadingKeys turns away a second call for the
 * same key while one runs; both are static synchronized collections shared by every caller.
 */
package sticker.card.cache;

import callback.ResultCallback;

import com.bratelio.sticker.pojo.OnlineCard;

import app.config.RemoteConfigLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import logging.Logger2;

public class OnlineCardLoader {
    private static Map<String, Integer> loadCounts = Collections.synchronizedMap(new HashMap());
    private static Set<String> loadingKeys = Collections.synchronizedSet(new HashSet());

    private static String getCardPath(String category, int page) {
        // Builds "api/<auditMode>/cards_<category>_401_position_<lang>_<page>.json"; category
        // "top" on page 2 ends in "_top_401_position_<lang>_2.json".
        return "api/" + RemoteConfigLoader.getInstance().getAuditMode() + "/cards_" + category + "_401_position_" + RemoteConfigLoader.getInstance().getContentLang() + "_" + page + ".json";
    }

    /**
     * A missing entry or a retry gives 0; a stored 3 gives 4; a stored negative such as -1 comes
     * back unchanged, which loadOnlineCards answers with an empty list.
     */
    private static int getPage(String categoryName, boolean isRetry) {
        int nextPage = 0;
        if (loadCounts.get(categoryName) instanceof Integer && !isRetry) {
            int page = loadCounts.get(categoryName).intValue();
            if (page < 0) {
                return page;
            }
            nextPage = 1 + page;
        }
        return nextPage;
    }

    public static int loadOnlineCards(String categoryName, boolean isRetry, boolean isDesc, String category, ResultCallback<OnlineCard> resultHandler) {
        // -1 means either that the key is already loading or that its counter is negative, so
        // callers cannot tell these apart.
        if (loadingKeys.contains(categoryName)) {
            return -1;
        }
        loadingKeys.add(categoryName);
        int page = getPage(categoryName, isRetry);
        if (!isRetry && page < 0) {
            if (resultHandler != null) {
                resultHandler.onSuccess(isRetry, false, Collections.emptyList());
            }
            loadingKeys.remove(categoryName);
            return -1;
        }
        Logger2.debug("Api.File.Card", "loadOnlineCardList: " + getCardPath(category, page));
        loadingKeys.remove(categoryName);
        return page;
    }
}
