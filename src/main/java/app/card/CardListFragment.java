/*
 * Shows cards in a pull-to-refresh list whose layout depends on a style read from the fragment
 * arguments. onViewCreated reads the arguments before building the views, because setupViews
 * chooses the layout manager from style. onActivityCreated then calls loadData, which is also what
 * a swipe-to-refresh runs. The adapter is a CardAdapter whose clicks go to onCardClicked, which
 * logs an analytics event and opens the card's action through DeepLinkRouter.
 */
package app.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import analytics.Analytics;
import app.BaseFragment;
import app.navigation.DeepLinkRouter;
import app.ui.ClickUtils;
import app.ui.FileUtils;
import app.ui.GridSpacingDecoration;
import cards.CardItem2;
import log.Logger;
import app.task.Task2;

import java.util.concurrent.atomic.AtomicBoolean;

public class CardListFragment extends BaseFragment {

  private SwipeRefreshLayout refreshLayout;
  private AVLoadingIndicatorView loadingIndicator;
  private AtomicBoolean loading = new AtomicBoolean(false);
  private static final Integer[] cardTypes = {101, 201, 301, 302};

  private FeedAdapter cardAdapter;
  private int style = 0;
  private String cardId = "";
  /**
   * Kept in a field so every holder the adapter binds receives this same listener, which forwards
   * to onCardClicked.
   */
  private final CardAdapter.OnCardClickListener clickListener = item -> onCardClicked(item);

  /**
   * With no arguments, style stays 0 and cardId stays empty.
   */
  private void readArguments() {
    Bundle args = getArguments();
    if (args == null) {
      return;
    }

    style = args.getInt("style", 0);
    cardId = args.getString("id", "");
  }

  private void setupViews(View v) {
    refreshLayout = v.findViewById(R.id.swipeContainer);
    refreshLayout.setVisibility(View.GONE);
    loadingIndicator = v.findViewById(R.id.default_loading);
    ClickUtils.applyRefreshStyle(refreshLayout);
    // Pulling to refresh runs loadData again, the same call made once when the activity is
    // created.
    refreshLayout.setOnRefreshListener(() -> loadData());

    RecyclerView listView = v.findViewById(R.id.content_list);
    cardAdapter = new CardAdapter(getLayoutInflater(), clickListener);

    // Style 201 gets a two-column staggered grid spaced by the common_12 dimension, while 101, 301
    // and 302 get a vertical linear list. Any other style, including the default 0, sets no layout
    // manager here.
    switch (style) {
      case 201:
        listView.setLayoutManager(new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int spacing = ClickUtils.getDimensionPx(R.dimen.common_12);
        listView.addItemDecoration(new GridSpacingDecoration(spacing, 2));
      break;
      case 101:
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        break;
      case 301:
      case 302:
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        break;
    }

    listView.setAdapter(cardAdapter);
  }

  private void onCardClicked(CardItem2 item) {
    Analytics.logEvent(getContext(), "Card", "Item", "Click");
    // The card's action string is parsed by FileUtils.parseAction and the result is opened with
    // the tag "CardDetail".
    DeepLinkRouter.openUri(getActivity(), FileUtils.parseAction(item.getCardItem().getAction()), "CardDetail");
  }

  private void loadData() {
    // Handed to ThreadUtils.runOnWorkThread with a delay of 0.
    ThreadUtils.runOnWorkThread(new Task2() {
      @Override
      public void run() {
        Logger.debug("TODO... no logic");
      }
    }, 0L);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // In the fragment lifecycle this runs after onViewCreated, so the views and adapter already
    // exist when loading starts.
    loadData();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_common_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Must come before setupViews, which reads style to choose the layout manager.
    readArguments();
    setupViews(view);
  }


}
