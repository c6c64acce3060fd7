/*
 * Gives MsgFeedAdapter's view holders a FeedHost that carries the owning detail fragment.
 */
package app.msgdetail;

public final class MsgDetailFeedHost implements MsgFeedAdapter.FeedHost {
    public final MsgDetailFragment fragment;

    public MsgDetailFeedHost(MsgDetailFragment fragment) {
        this.fragment = fragment;
    }
}
