/*
 * A view binding for the bidding layout that keeps references to the title bar, user info header,
 * refresh list, ad slot and make button. Both inflate forms end in the three-argument one, which
 * inflates the tree, optionally adds it to a parent, then hands the root to the private
 * constructor. The constructor finds each field by id, once. The fields have no null annotations,
 * and any id missing from the layout leaves its field null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

/** Binding of layout bidding: the views that its callers look up. */
public final class BiddingBinding implements ViewBinding {
    /**
     * The cast root that getRoot returns; every field below is a descendant of it.
     */
    private final LinearLayout rootView;
    public final View titleBarBg;
    public final ImageView backBtn;
    public final TextView title;
    public final ImageView moreBtn;
    public final ImageView rightBtn;
    public final LinearLayout clUserInfo;
    public final FrameLayout avatarLayout;
    public final SimpleDraweeView avatar;
    public final TextView userName;
    public final TextView stickerCount;
    public final TextView subscribeCount;
    public final TextView followBtn;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final FrameLayout adContainer;
    public final AVLoadingIndicatorView adLoading;
    public final ImageView adBadge;
    public final FrameLayout addBtn;
    public final FrameLayout makeBtn;
    public final View makeBtnBg;
    public final TextView makeBtnText;

    /**
     * The lookups depend on the view types matching the layout: a TextView field whose id is some
     * other widget throws ClassCastException here.
     */
    private BiddingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.titleBarBg = rootView.findViewById(R.id.title_bar_bg);
        this.backBtn = rootView.findViewById(R.id.back_btn);
        this.title = rootView.findViewById(R.id.title);
        this.moreBtn = rootView.findViewById(R.id.more_btn);
        this.rightBtn = rootView.findViewById(R.id.right_btn);
        this.clUserInfo = rootView.findViewById(R.id.cl_user_info);
        this.avatarLayout = rootView.findViewById(R.id.avatar_layout);
        this.avatar = rootView.findViewById(R.id.avatar);
        this.userName = rootView.findViewById(R.id.user_name);
        this.stickerCount = rootView.findViewById(R.id.sticker_count);
        this.subscribeCount = rootView.findViewById(R.id.subscribe_count);
        this.followBtn = rootView.findViewById(R.id.follow_btn);
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.adContainer = rootView.findViewById(R.id.ad_container);
        this.adLoading = rootView.findViewById(R.id.ad_loading);
        this.adBadge = rootView.findViewById(R.id.ad_badge);
        this.addBtn = rootView.findViewById(R.id.add_btn);
        this.makeBtn = rootView.findViewById(R.id.make_btn);
        this.makeBtnBg = rootView.findViewById(R.id.make_btn_bg);
        this.makeBtnText = rootView.findViewById(R.id.make_btn_text);
    }

    /**
     * No parent means the root gets no LayoutParams until the caller places it.
     */
    public static BiddingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BiddingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The tree is always inflated unattached, but a non-null parent still lets LayoutInflater
        // create LayoutParams for the root from the parent's type.
        View root = inflater.inflate(R.layout.bidding, parent, false);
        // Attaching is done by hand after inflation; attachToParent true with a null parent throws
        // NullPointerException here.
        if (attachToParent) parent.addView(root);
        // The layout's root element must be a LinearLayout, or this cast throws.
        return new BiddingBinding((LinearLayout) root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
