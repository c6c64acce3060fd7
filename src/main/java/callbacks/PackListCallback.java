package callbacks;

import java.util.List;

/** Result of a pack request: the packs returned, or the failure message. */
public interface PackListCallback<T> {
    void onSuccess(boolean hasMore, boolean hasPre, List<T> packs);

    void onFailed(String msg);
}
