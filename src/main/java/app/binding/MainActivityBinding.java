/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * The inflate overloads inflate that layout and hand the root to bind. bind searches for
 * thirty-six required descendants by id in a fixed order and casts the root itself for
 * drawerLayout. It either builds the holder through the private constructor or throws, naming the
 * first id that is absent. Every field is final, so a holder keeps pointing at the views found at
 * bind time and never searches the tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.style.personal.R;
import com.bratelio.sticker.widgets.MainPagerIndicator;

public final class MainActivityBinding implements ViewBinding {
  /**
   * Same object as the public drawerLayout field. getRoot returns it typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Like every public field here, it is final and non-null after bind, because any failed lookup
   * throws before the constructor runs. Views later removed from or replaced in the tree are not
   * reflected here.
   */
  @NonNull
  public final FrameLayout animateContent;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The views with ids bottom_bar_container and main_container must be RelativeLayout instances,
   * or bind throws ClassCastException at their lookup.
   */
  @NonNull
  public final RelativeLayout bottomBarContainer;

  @NonNull
  public final FrameLayout chatContent;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final FrameLayout exploreContent;

  @NonNull
  public final FrameLayout gachaContent;

  @NonNull
  public final FrameLayout groupContent;

  @NonNull
  public final FrameLayout hoverCardContainer;

  @NonNull
  public final FrameLayout hoverCardFragment;

  @NonNull
  public final RelativeLayout mainContainer;

  /**
   * Not found by id. bind casts the root view itself, so this field and getRoot refer to one
   * DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Typed as the app's MainPagerIndicator class, so the view with id main_pager_indicator must be
   * of that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final MainPagerIndicator mainPagerIndicator;

  @NonNull
  public final FrameLayout makeBtnIndicator;

  @NonNull
  public final ImageView makeHint;

  /**
   * The views with ids maker_btn, search_bar and title_bar_ad_flag must be CardView instances, to
   * match their field types.
   */
  @NonNull
  public final CardView makerBtn;

  @NonNull
  public final FrameLayout makerContent;

  @NonNull
  public final FrameLayout menuLayout;

  @NonNull
  public final FrameLayout mineContent;

  @NonNull
  public final FrameLayout msgContent;

  @NonNull
  public final FrameLayout packEditContent;

  @NonNull
  public final FrameLayout packListContent;

  @NonNull
  public final FrameLayout pagerView;

  @NonNull
  public final FrameLayout personalContent;

  @NonNull
  public final FrameLayout popCardFragment;

  @NonNull
  public final CardView searchBar;

  @NonNull
  public final TextView searchHintText;

  @NonNull
  public final FrameLayout shrinkNavigationContainer;

  @NonNull
  public final FrameLayout statusContent;

  @NonNull
  public final FrameLayout stylePopContainer;

  @NonNull
  public final FrameLayout textContent;

  @NonNull
  public final ImageView titleBarAd;

  @NonNull
  public final FrameLayout titleBarAdContainer;

  @NonNull
  public final CardView titleBarAdFlag;

  @NonNull
  public final ImageView titleBarMenu;

  @NonNull
  public final ImageView titleBarTenor;

  @NonNull
  public final TextView titleBarTitle;

  /**
   * Private, so every instance comes from bind and has already passed its null checks. The
   * constructor itself only stores the references and checks nothing.
   */
  private MainActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout animateContent, @NonNull AppBarLayout appBarLayout,
      @NonNull RelativeLayout bottomBarContainer, @NonNull FrameLayout chatContent,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull FrameLayout exploreContent, @NonNull FrameLayout gachaContent,
      @NonNull FrameLayout groupContent, @NonNull FrameLayout hoverCardContainer,
      @NonNull FrameLayout hoverCardFragment, @NonNull RelativeLayout mainContainer,
      @NonNull DrawerLayout drawerLayout, @NonNull MainPagerIndicator mainPagerIndicator,
      @NonNull FrameLayout makeBtnIndicator, @NonNull ImageView makeHint,
      @NonNull CardView makerBtn, @NonNull FrameLayout makerContent,
      @NonNull FrameLayout menuLayout, @NonNull FrameLayout mineContent,
      @NonNull FrameLayout msgContent, @NonNull FrameLayout packEditContent,
      @NonNull FrameLayout packListContent, @NonNull FrameLayout pagerView,
      @NonNull FrameLayout personalContent, @NonNull FrameLayout popCardFragment,
      @NonNull CardView searchBar, @NonNull TextView searchHintText,
      @NonNull FrameLayout shrinkNavigationContainer, @NonNull FrameLayout statusContent,
      @NonNull FrameLayout stylePopContainer, @NonNull FrameLayout textContent,
      @NonNull ImageView titleBarAd, @NonNull FrameLayout titleBarAdContainer,
      @NonNull CardView titleBarAdFlag, @NonNull ImageView titleBarMenu,
      @NonNull ImageView titleBarTenor, @NonNull TextView titleBarTitle) {
    this.rootView = rootView;
    this.animateContent = animateContent;
    this.appBarLayout = appBarLayout;
    this.bottomBarContainer = bottomBarContainer;
    this.chatContent = chatContent;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.exploreContent = exploreContent;
    this.gachaContent = gachaContent;
    this.groupContent = groupContent;
    this.hoverCardContainer = hoverCardContainer;
    this.hoverCardFragment = hoverCardFragment;
    this.mainContainer = mainContainer;
    this.drawerLayout = drawerLayout;
    this.mainPagerIndicator = mainPagerIndicator;
    this.makeBtnIndicator = makeBtnIndicator;
    this.makeHint = makeHint;
    this.makerBtn = makerBtn;
    this.makerContent = makerContent;
    this.menuLayout = menuLayout;
    this.mineContent = mineContent;
    this.msgContent = msgContent;
    this.packEditContent = packEditContent;
    this.packListContent = packListContent;
    this.pagerView = pagerView;
    this.personalContent = personalContent;
    this.popCardFragment = popCardFragment;
    this.searchBar = searchBar;
    this.searchHintText = searchHintText;
    this.shrinkNavigationContainer = shrinkNavigationContainer;
    this.statusContent = statusContent;
    this.stylePopContainer = stylePopContainer;
    this.textContent = textContent;
    this.titleBarAd = titleBarAd;
    this.titleBarAdContainer = titleBarAdContainer;
    this.titleBarAdFlag = titleBarAdFlag;
    this.titleBarMenu = titleBarMenu;
    this.titleBarTenor = titleBarTenor;
    this.titleBarTitle = titleBarTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below lets a non-null parent supply the root's layout
    // params during inflation, while attaching stays under attachToParent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Example: inflate(inflater, container, true) inflates with container's layout params, appends
    // the root as container's last child, then binds. inflate(inflater, null, true) throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with its id set when the required view is missing.
    int id;
    // Lookups run in field order and the first absent id ends the search. A layout lacking several
    // ids reports only the earliest, for example animate_content before app_bar_layout.
    missingId: {
      id = R.id.animate_content;
      // Each lookup searches only the root's descendants and never matches the root itself. That
      // is why the DrawerLayout is taken by casting further down.
      FrameLayout animateContent = ViewBindings.findChildViewById(rootView, id);
      if (animateContent == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar_container;
      RelativeLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.chat_content;
      FrameLayout chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      // The generic return takes on the declared type. A view with this id that is not a
      // CollapsingToolbarLayout throws ClassCastException instead of taking the missing-view path.
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.explore_content;
      FrameLayout exploreContent = ViewBindings.findChildViewById(rootView, id);
      if (exploreContent == null) {
        break missingId;
      }

      id = R.id.gacha_content;
      FrameLayout gachaContent = ViewBindings.findChildViewById(rootView, id);
      if (gachaContent == null) {
        break missingId;
      }

      id = R.id.group_content;
      FrameLayout groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.hover_card_container;
      FrameLayout hoverCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoverCardContainer == null) {
        break missingId;
      }

      id = R.id.hover_card_fragment;
      FrameLayout hoverCardFragment = ViewBindings.findChildViewById(rootView, id);
      if (hoverCardFragment == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a DrawerLayout throws ClassCastException
      // only after the first eleven lookups succeed, and before main_pager_indicator is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_pager_indicator;
      MainPagerIndicator mainPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mainPagerIndicator == null) {
        break missingId;
      }

      id = R.id.make_btn_indicator;
      FrameLayout makeBtnIndicator = ViewBindings.findChildViewById(rootView, id);
      if (makeBtnIndicator == null) {
        break missingId;
      }

      id = R.id.make_hint;
      ImageView makeHint = ViewBindings.findChildViewById(rootView, id);
      if (makeHint == null) {
        break missingId;
      }

      id = R.id.maker_btn;
      CardView makerBtn = ViewBindings.findChildViewById(rootView, id);
      if (makerBtn == null) {
        break missingId;
      }

      id = R.id.maker_content;
      FrameLayout makerContent = ViewBindings.findChildViewById(rootView, id);
      if (makerContent == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      FrameLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.mine_content;
      FrameLayout mineContent = ViewBindings.findChildViewById(rootView, id);
      if (mineContent == null) {
        break missingId;
      }

      id = R.id.msg_content;
      FrameLayout msgContent = ViewBindings.findChildViewById(rootView, id);
      if (msgContent == null) {
        break missingId;
      }

      id = R.id.pack_edit_content;
      FrameLayout packEditContent = ViewBindings.findChildViewById(rootView, id);
      if (packEditContent == null) {
        break missingId;
      }

      id = R.id.pack_list_content;
      FrameLayout packListContent = ViewBindings.findChildViewById(rootView, id);
      if (packListContent == null) {
        break missingId;
      }

      id = R.id.pager_view;
      FrameLayout pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      id = R.id.personal_content;
      FrameLayout personalContent = ViewBindings.findChildViewById(rootView, id);
      if (personalContent == null) {
        break missingId;
      }

      id = R.id.pop_card_fragment;
      FrameLayout popCardFragment = ViewBindings.findChildViewById(rootView, id);
      if (popCardFragment == null) {
        break missingId;
      }

      id = R.id.search_bar;
      CardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_hint_text;
      // search_hint_text and title_bar_title must be TextView instances (or subclasses), matching
      // their field types.
      TextView searchHintText = ViewBindings.findChildViewById(rootView, id);
      if (searchHintText == null) {
        break missingId;
      }

      id = R.id.shrink_navigation_container;
      FrameLayout shrinkNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (shrinkNavigationContainer == null) {
        break missingId;
      }

      id = R.id.status_content;
      FrameLayout statusContent = ViewBindings.findChildViewById(rootView, id);
      if (statusContent == null) {
        break missingId;
      }

      id = R.id.style_pop_container;
      FrameLayout stylePopContainer = ViewBindings.findChildViewById(rootView, id);
      if (stylePopContainer == null) {
        break missingId;
      }

      id = R.id.text_content;
      FrameLayout textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.title_bar_ad;
      ImageView titleBarAd = ViewBindings.findChildViewById(rootView, id);
      if (titleBarAd == null) {
        break missingId;
      }

      id = R.id.title_bar_ad_container;
      FrameLayout titleBarAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarAdContainer == null) {
        break missingId;
      }

      id = R.id.title_bar_ad_flag;
      CardView titleBarAdFlag = ViewBindings.findChildViewById(rootView, id);
      if (titleBarAdFlag == null) {
        break missingId;
      }

      id = R.id.title_bar_menu;
      ImageView titleBarMenu = ViewBindings.findChildViewById(rootView, id);
      if (titleBarMenu == null) {
        break missingId;
      }

      id = R.id.title_bar_tenor;
      ImageView titleBarTenor = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTenor == null) {
        break missingId;
      }

      id = R.id.title_bar_title;
      TextView titleBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTitle == null) {
        break missingId;
      }

      // The root is passed both as rootView and as drawerLayout. The earlier cast of the same
      // object has already succeeded, so this cast cannot fail.
      return new MainActivityBinding((DrawerLayout) rootView, animateContent, appBarLayout,
          bottomBarContainer, chatContent, collapsingToolbarLayout, exploreContent, gachaContent,
          groupContent, hoverCardContainer, hoverCardFragment, mainContainer, drawerLayout,
          mainPagerIndicator, makeBtnIndicator, makeHint, makerBtn, makerContent, menuLayout,
          mineContent, msgContent, packEditContent, packListContent, pagerView, personalContent,
          popCardFragment, searchBar, searchHintText, shrinkNavigationContainer, statusContent,
          stylePopContainer, textContent, titleBarAd, titleBarAdContainer, titleBarAdFlag,
          titleBarMenu, titleBarTenor, titleBarTitle);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // name of the form package:id/entry; for example, if only the last view is absent, the name
    // ends in id/title_bar_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the non-null return contract, so callers never
    // receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
