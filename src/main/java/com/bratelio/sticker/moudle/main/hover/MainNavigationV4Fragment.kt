/*
 * Builds the main screen's bottom tab row and the floating hover, shrink and float cards above it,
 * all from MainNavConfig.mainContent. onViewCreated builds the tabs first, then binds either the
 * hover card or the shrink card by hover type, then sizes the float button. attachBehavior must
 * run before that, because onViewCreated reads the behavior. Scrolling reaches this class through
 * that custom behavior, which either slides the hover card or runs the shrink animations via
 * setShrinkState. Tab clicks report a config index through selectListener, and the host passes the
 * chosen tab back through updateSelection.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.forEachIndexed
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import analytics.Analytics
import analytics.EventParams
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.calrolin.common.utils.IoUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.main.config.MainContentRC
import com.bratelio.sticker.moudle.main.config.MainNavigation
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity
import com.bratelio.sticker.moudle.tag.data.Tag
import com.bratelio.sticker.moudle.tag.ui.assistant.ui.AIAssistantActivity
import databinding.FragmentMainNavigationBinding
import databinding.ItemMainHoverBinding
import databinding.ItemMainShrinkBinding
import derivative.DerivativeApp
import derivative.DerivativeLauncher
import bus.TabEvent
import app.ext.dp
import app.ext.isFastClick
import ext.observeEvent
import app.ext.setVisible
import image.displayGifOrAllFrame
import image.displayTag
import image.updateLocalImage
import mainconfig.MainNavConfig
import router.MakerRouter
import settings.AppSettings
import tagpage.TagNavigator
import whatsapp.WhatsAppProcessor

class MainNavigationV4Fragment : Fragment() {
    companion object

    /**
     * Receives the index of the tab in contentConfig.navigations, not its position in
     * navigationContainer; updateSelection maps it back.
     */
    private var selectListener: ((index: Int) -> Unit)? = null
    /**
     * Set only by attachBehavior; onViewCreated and setShrinkState read it, so both throw if
     * attachBehavior has not run first.
     */
    private lateinit var behavior: HideBottomViewOnScrollBehavior<View>
    private lateinit var binding: FragmentMainNavigationBinding
    /**
     * The "mine" tab view, kept so the red dot can be toggled from setRedDotVisible and from the
     * app event observer.
     */
    private var mineNavItem: View? = null
    /**
     * Shrink card state; it starts expanded, and setShrinkState ignores requests that match it.
     */
    private var expanded: Boolean = true
    /**
     * navWidth, shrinkWidth and centerItemWidth are filled by measureNavigation after layout; the
     * slide animator reads them, so they are zero until that posted call has run.
     */
    private var navWidth: Int = 0
    private var shrinkWidth: Int = 0
    private var centerItemWidth: Int = 0
    /**
     * True from the start of a shrink animation until its last stage ends; setShrinkState drops
     * requests while it is set.
     */
    private var animating: Boolean = false
    /**
     * Zero-width placeholder added to the tab row only when the navigation count is even;
     * updateSelection and bindShrinkHovers check it for null.
     */
    private var centerView:View? = null
    /**
     * Overwritten by every createNavItem call that takes the Lottie path, so these hold the
     * selected and unselected icon views of the last such tab built.
     */
    private var sideLeftView:View? = null
    private var sideRightView:View? = null
    /**
     * Remembered so onViewCreated can apply a hidden state that was requested before the views
     * existed.
     */
    private var hoverHidden: Boolean = false
    private var lottieContainer: ViewGroup?=null
    /**
     * Read once when the fragment is constructed; later config changes do not reach this instance.
     */
    private val contentConfig: MainContentRC = MainNavConfig.mainContent
    /**
     * Containers that setHoverHidden toggles; onViewCreated fills it with whichever of the hover,
     * shrink and float cards it shows.
     */
    private val hideViews = mutableListOf<View>()

    /**
     * Builds one equal-weight tab view for this navigation entry. Tabs listed in tabIcons get
     * their icon set up here. "typical" and "maker" take the Lottie path; every other listed tab
     * shows a plain image. "maker" chooses its selected and unselected icons from makerSelectIcon
     * and makerUnselectIcon: the Static values map to drawables, and the Anim values map to a
     * Lottie JSON asset with a resource of -1. For example, makerSelectIcon "AnimMain" gives
     * selectSvg "ic_main_maker_main_color.json", so the selected side becomes the Lottie view.
     */
    private fun MainNavigation.createNavItem(): View {
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }
        val view =
            View.inflate(context, R.layout.item_main_navbar_item, null).apply {
                layoutParams = lp
            }
        MainNavConfig.tabIcons[name]?.let { tabIconRes->
            val imageview = view.findViewById<ImageView>(R.id.item_main_navbar_item_imageview)
            lottieContainer = view.findViewById<ViewGroup>(R.id.item_main_navbar_item_lottie)
            val selectImage = view.findViewById<ImageView>(R.id.item_main_navbar_item_image_select)
            val unselectImage = view.findViewById<ImageView>(R.id.item_main_navbar_item_image_unselect)
            val selectLottie = view.findViewById<LottieAnimationView>(R.id.item_main_navbar_item_lottie_select)
            val unselectLottie = view.findViewById<LottieAnimationView>(R.id.item_main_navbar_item_lottie_unselect)

            // Shows either the plain icon or the selected/unselected icon pair, each as an image or a Lottie file
            val tabState: (Int, Int, Int, Int, Int, String?, String?) -> Unit =
                { imageVisibility, imageRes, lottieVisibility, unselectRes, selectRes, unselectJson, selectJson ->
                    imageview.visibility = imageVisibility
                    imageview.setImageResource(imageRes)
                    lottieContainer?.visibility = lottieVisibility
                    if (lottieVisibility == View.VISIBLE) {
                        // A non-empty JSON name wins over the drawable. The view that stays in use
                        // is stored, so updateSelection can switch it later.
                        sideLeftView = if (!selectJson.isNullOrEmpty()) {
                            selectImage.visibility = View.GONE
                            selectLottie.setAnimation(selectJson)
                            selectLottie
                        } else {
                            selectLottie.visibility = View.GONE
                            selectImage.setImageResource(selectRes)
                            selectImage
                        }
                        sideRightView = if (!unselectJson.isNullOrEmpty()) {
                            unselectImage.visibility = View.GONE
                            unselectLottie.setAnimation(unselectJson)
                            unselectLottie
                        } else {
                            unselectLottie.visibility = View.GONE
                            unselectImage.setImageResource(unselectRes)
                            unselectImage
                        }
                    }
                }
            // "typical" goes through the Lottie branch with no JSON, so both of its sides end up
            // as static images of the same tab icon.
            if (TextUtils.equals(name, "typical")) {
                tabState(View.GONE,tabIconRes,View.VISIBLE,tabIconRes,tabIconRes,null,null)
            }else if(TextUtils.equals(name, "maker")){
                val config = contentConfig.makerUnselectIcon
                var unselectSvg = ""
                // Values other than the four known ones leave no JSON and a resource of -1.
                val unSelectImgRes = when(config){
                    "StaticBlack" -> {
                        R.drawable.main_home_bottom_navigation_icon_maker_n
                    }
                    "StaticMain" -> {
                        R.drawable.main_home_bottom_navigation_icon_maker_s
                    }
                    "AnimBlack" -> {
                        unselectSvg = "ic_main_maker_black_color.json"
                        -1
                    }
                    "AnimMain" -> {
                        unselectSvg = "ic_main_maker_main_color.json"
                        -1
                    }
                    else -> -1
                }

                var selectSvg = ""
                val selectImgRes = when(contentConfig.makerSelectIcon){
                    "StaticBlack" -> {
                        R.drawable.main_home_bottom_navigation_icon_maker_n
                    }
                    "StaticMain" -> {
                        R.drawable.main_home_bottom_navigation_icon_maker_s
                    }
                    "AnimBlack" -> {
                        selectSvg = "ic_main_maker_black_color.json"
                        -1
                    }
                    "AnimMain" -> {
                        selectSvg = "ic_main_maker_main_color.json"
                        -1
                    }
                    else -> -1
                }
                tabState(View.GONE,tabIconRes,View.VISIBLE,unSelectImgRes,selectImgRes,unselectSvg,selectSvg)
            }else{
                // Plain tabs keep the Lottie container hidden, so the side-view fields are left as
                // they were.
                tabState(View.VISIBLE,tabIconRes,View.GONE,-1,-1,null,null)
            }

        }
        view.findViewById<TextView>(R.id.label)?.run {
            // A tab with a title entry ends up with its label visible and showing that title; a
            // tab without one has its label hidden.
            val titleRes = MainNavConfig.tabTitles[name]
            if (titleRes != null) {
                if (TextUtils.equals(name, "maker") || TextUtils.equals(name, "typical")) {
                    this.visibility = View.GONE
                }
                this.visibility = View.VISIBLE

                setText(titleRes)
            } else {
                this.visibility = View.GONE
            }
        }
        return view
    }

    //Hover
    private fun bindHoverItems() {
        // Inflates one hover item per configured hover into honerActions. An "AD" entry takes its
        // icon from its DerivativeApp data, so that data must be a DerivativeApp or the cast
        // throws. Other names are looked up in hoverIcons, where the pair's first value is the
        // icon and the second is the shadow drawable.
        contentConfig.hovers.forEach { navigation ->
            val configName = navigation.name
            ItemMainHoverBinding.inflate(layoutInflater, binding.honerActions, true).apply {
                val pairIcon: Pair<Int, Int> = if (TextUtils.equals("AD", configName)) {
                    ad.isVisible = true
                    (navigation.data as DerivativeApp).iconRes to R.drawable.icon_tool_v2_ad_shadow
                } else {
                    MainNavConfig.hoverIcons[configName] ?: return@forEach
                }
                val (lottieJsonInt, localDrawableRes) = pairIcon
                // A configured shadow URL is loaded with the local shadow as fallback; otherwise
                // only the local drawable is shown.
                if (!TextUtils.isEmpty(navigation.shadowUrl)) {
                    shadow.displayGifOrAllFrame(navigation.shadowUrl, localDrawableRes)
                } else {
                    shadow.setImageResource(localDrawableRes)
                }
                // Icon priority is the remote URL, then the bundled animated asset for "Anitext",
                // then the static icon resource.
                if (!TextUtils.isEmpty(navigation.iconUrl)) {
                    icon.displayGifOrAllFrame(navigation.iconUrl, lottieJsonInt)
                } else if (TextUtils.equals("Anitext", navigation.name)) {
                    icon.displayGifOrAllFrame(
                        "file:///android_asset/anim_text/anitext_v2.webp",
                        lottieJsonInt
                    )
                } else {
                    icon.setImageResource(lottieJsonInt)
                }
                itemContainer.setOnClickListener {
                    // isFastClick filters rapid repeat taps, so each one neither logs nor opens a
                    // tool.
                    if (!it.isFastClick()) {
                        Analytics.logMapEvent(
                            "MainHover_Item_Click",
                            mapOf("portal" to configName)
                        )
                        // The safe cast passes null for every entry except one whose data is a
                        // DerivativeApp, which only the "AD" action reads.
                        handleHoverAction(configName, navigation.data as? DerivativeApp)
                    }
                }
            }
        }
        // All four WhatsApp group entry views share this one listener, so the click event and
        // action are the same whichever style is shown.
        View.OnClickListener {
            WhatsAppProcessor.onClick(activity) {
                Analytics.logEvent("Group_Hover_Click")
            }
        }.let {
            binding.hoverLanronoStyle1.setOnClickListener(it)
            binding.hoverLanronoStyle2.setOnClickListener(it)
            binding.lanronoEntry1.setOnClickListener(it)
            binding.lanronoEntry2.setOnClickListener(it)
        }
        binding.hoverSearchByImage.setOnClickListener {
            Analytics.logMapEvent(
                "MainHover_Item_Click",
                mapOf("portal" to "Scan")
            )
            SearchByImageActivity.start(requireContext(), "Scan")
        }

        // The tag is stored on the view and read back on click, so the click uses whatever Tag the
        // view holds at that moment.
        contentConfig.recommendTag?.let { tag ->
            binding.hoverRecommend.tag = tag
            binding.hoverRecommend.setOnClickListener { view ->
                val t = (view.tag as? Tag)

                t?.let {
                    Analytics.logParamsEvent("MainHover_Tag_Click",
                        EventParams.of(t.name)
                    )
                    TagNavigator.openTag(view.context, t, "MainHover", "MainHover", "MainHover", "MainHover","MainHover")
                }
            }
            binding.hoverRecommendIcon.displayTag(tag.icon)
        }

        // Passing false skips the "Show" analytics here; onResume repeats the call with true, so
        // each show event is logged from resume only.
        updateHoverVisibility(false)
    }

    //Navigation
    private fun bindNavigation() {
        // Adds one tab per navigation entry to navigationContainer. When the sticker tab's style
        // is 1, the alternative layout is used instead of createNavItem. Each tab's tag is its
        // name, which updateSelection matches against "maker" and "wallpaper".
        contentConfig.navigations.forEachIndexed { i, item ->
            val shouldFormatterHindi = TextUtils.equals(
                item.name,
                "sticker"
            ) && MainNavConfig.mainContent.stickerTabStyle == 1
            val navItem = if (shouldFormatterHindi) {
                View.inflate(context, R.layout.item_main_navbar_item_jp, null)
            } else {
                item.createNavItem()
            }
            navItem.tag = item.name
            // "typical" opens the maker and returns before selectListener runs, so it never
            // becomes the selected tab. Every other tab reports its config index, clears its mark
            // and hides its own red dot.
            val listener = View.OnClickListener {
                if (it.isFastClick()) return@OnClickListener
                if (item.name == "typical") {
                    Analytics.logEvent("Main_Maker")
                    context?.let { ctx ->
                        MakerRouter.openTypical(ctx, "Main", null)
                    }
                    return@OnClickListener
                }
                selectListener?.invoke(i)
                item.clearMark()
                val imageView = navItem.findViewById<ImageView>(R.id.item_main_navbar_item_red_pot)
                if (imageView.isVisible) {
                    imageView.isVisible = false
                }
            }
            navItem.setOnClickListener(listener)
            // Only the "mine" tab is remembered, for the red-dot toggles.
            if (item.name == "mine") {
                mineNavItem = navItem
            }
            if (item.needsMark()) {
                (navItem.findViewById<ImageView>(R.id.item_main_navbar_item_red_pot)).visibility = View.VISIBLE
            }
            binding.navigationContainer.addView(navItem)
            // With a Maker float, the float button reuses the maker tab's listener, so tapping it
            // acts exactly like tapping the tab.
            if (TextUtils.equals(item.name, "maker") && contentConfig.isFloatType("Maker")) {
                binding.floatContainer.setOnClickListener(listener)
            }
            // Hidden tabs are still added and keep their index, so the indexes that selectListener
            // reports stay aligned with the config.
            if (item.hidden == true) {
                navItem.visibility = View.GONE
            }
        }
        // With an even count, a zero-width, zero-weight placeholder is inserted at the middle
        // index. For example, with four tabs it goes in at position 2, and the last two tabs move
        // to positions 3 and 4.
        if (contentConfig.navigations.size % 2 == 0) {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                this.weight = 0F
            }.let { lp ->
                val center = View.inflate(context, R.layout.item_main_navbar_item, null).apply {
                    layoutParams = lp
                }
                centerView = center
                binding.navigationContainer.addView(center, contentConfig.navigations.size / 2)
            }
        }
        // This runs after the loop, so with an AI float it replaces any Maker listener set on
        // floatContainer above.
        if (contentConfig.isFloatType("AI")) {
            binding.floatContainer.setOnClickListener {
                Analytics.logParamsEvent("Main_TagChoose_Click",
                    EventParams.of("Main")
                )
                requireContext().startActivity(Intent(requireContext(),AIAssistantActivity::class.java))
            }
        }
    }


    //Shrink
    private fun bindShrinkHovers() {
        // Posting defers the measurement until after layout, when the card and item widths are
        // real; the slide animator depends on those values.
        binding.shrinkCard.post { measureNavigation() }
        // Inflates one shrink item per hover into shrinkItemContainer, with the same icon, shadow
        // and "AD" rules as the hover card. Only the click event name differs.
        contentConfig.hovers.forEach { navigation ->
            val item = ItemMainShrinkBinding.inflate(layoutInflater, binding.shrinkItemContainer, true)
            val configName = navigation.name
            val pairIcon =
                if (TextUtils.equals("AD", configName)) {
                    item.ad.isVisible = (navigation.data as DerivativeApp).adBadgeVisible.value
                    (navigation.data as DerivativeApp).iconRes to R.drawable.icon_tool_v2_ad_shadow
                } else {
                    MainNavConfig.hoverIcons[configName] ?: return@forEach
                }
            // This runs once per hover item that gets past the icon lookup; each run gives the
            // placeholder the same centre-hover shadow image and click handler.
            centerView?.let {  centerView ->
                val pairIconCenter = MainNavConfig.hoverIcons[contentConfig.centerHover.name]
                pairIconCenter?.let{ (_, localDrawableRes)->
                    val im = centerView.findViewById<ImageView>(R.id.item_main_navbar_item_imageview)
                    im.setImageResource(localDrawableRes)
                }
                centerView.setOnClickListener {
                    onCenterClick(it)
                }
            }

            val (lottieJsonInt, localDrawableRes) = pairIcon
            if (!TextUtils.isEmpty(navigation.shadowUrl)) {
                item.shadow.displayGifOrAllFrame(navigation.shadowUrl, localDrawableRes)
            } else {
                item.shadow.setImageResource(localDrawableRes)
            }
            if (!TextUtils.isEmpty(navigation.iconUrl)) {
                item.icon.displayGifOrAllFrame(navigation.iconUrl, lottieJsonInt)
            } else if (TextUtils.equals("Anitext", navigation.name)) {
                item.icon.displayGifOrAllFrame(
                    "file:///android_asset/anim_text/anitext_v2.webp",
                    lottieJsonInt
                )
            } else {
                item.icon.setImageResource(lottieJsonInt)
            }
            // The shadow view is tagged with the hover name plus "_shadow", so it can be found by
            // tag.
            item.shadow.tag = configName + "_shadow"
            item.itemContainer.setOnClickListener {
                if (!it.isFastClick()) {
                    Analytics.logMapEvent(
                        "MainShrink_Item_Click",
                        mapOf("portal" to configName)
                    )
                    handleHoverAction(configName, navigation.data as? DerivativeApp)
                }
            }

        }
        // An empty listener makes the container clickable, so taps in the gaps between items are
        // consumed here and go no further.
        binding.shrinkItemContainer.setOnClickListener { }
    }

    /**
     * navWidth is the expanded card width and shrinkWidth the collapsed target. centerItemWidth is
     * the width of the item at shrinkIndex, which is also the width the other items return to when
     * expanding. Both must be known before any slide animation runs.
     */
    private fun measureNavigation() {
        navWidth = binding.shrinkCard.width
        shrinkWidth = 80f.dp
        centerItemWidth = binding.shrinkItemContainer.getChildAt(contentConfig.shrinkIndex).width
    }

    //center
    private fun onCenterClick(it:View){
        if (!it.isFastClick()) {
            Analytics.logEvent("MainShrink_Center_Click")
        }
    }

    /**
     * Maps a hover name to its action; names not listed here do nothing. For "AD" the launcher
     * gets the DerivativeApp's package, or the host app's own package when none is given. The
     * requireActivity and requireContext branches throw if the fragment is detached.
     */
    private fun handleHoverAction(configName: String, event: DerivativeApp?) {
        when (configName) {
            "AD" -> {
                context?.run {
                    val builder = DerivativeLauncher.builder()
                    DerivativeLauncher.launch(
                        this,
                        builder.packageName(event?.packageName ?: packageName).source("Hover").build(),
                        true
                    )
                }
            }

            "WA" -> {
                Analytics.logEvent("MainHover_Wa_Click")
                WhatsAppProcessor.onClick(activity, ::noOp)
            }

            "Cut" -> ToolsMakerProcess.create().openCut(requireActivity(), "Hover")
            "Meme" -> ToolsMakerProcess.create().openMeme(requireActivity(), "Hover")
            "Text" -> ToolsMakerProcess.create().openText(requireActivity(), null, "Hover")
            "Emotion" -> ToolsMakerProcess.create().openEmotion(requireContext(), "Hover")
            "Maker" -> activity?.let {
                ToolsMakerProcess.create().openMaker(it, "Main")
            }

            "Anitext" -> ToolsMakerProcess.create().openAnitext(requireActivity(), "Hover")
            "NGallery" -> ToolsMakerProcess.create().openGallery(childFragmentManager, "Hover")
        }
    }

    /**
     * Empty callback for the WhatsApp hover, which has nothing to do after the click.
     */
    private fun noOp() {}

    /**
     * Sets animating before starting, so setShrinkState ignores new requests until the animation's
     * end listener clears it. Odd navigation counts use the centre animator, even counts use the
     * slide animator; each gets shrinkIndex and a direction flag.
     */
    private fun showNavigation() {
        animating = true
        if (contentConfig.navigations.size % 2 != 0) {
            createCenterAnimator(contentConfig.shrinkIndex).apply { start() }
        }else{
            createSlideAnimator(contentConfig.shrinkIndex, true).apply { start() }
        }
    }

    private fun hideNavigation() {
        animating = true
        if (contentConfig.navigations.size % 2 != 0) {
            createCenterAnimator(contentConfig.shrinkIndex, isHiding = false).apply { start() }
        }else{
            createSlideAnimator(contentConfig.shrinkIndex, false).apply { start() }
        }
    }

    /**
     * Two-stage shrink animation for an even tab count. With isHiding false (from hideNavigation),
     * stage one runs 0 to 1 and collapses every other item's width to 0. The card narrows from
     * navWidth to shrinkWidth, then stage two slides it down 50dp and left by a fifth of the
     * screen while the other items fade out. With isHiding true (from showNavigation), the stages
     * reverse. For example, with navWidth 1000 and shrinkWidth 240, progress 0.5 gives a card
     * width of 620.
     */
    private fun createSlideAnimator(selectedIndex: Int, isHiding: Boolean): ValueAnimator {
        val slideDistance = 50f.dp

        if (isHiding) {
            // Runs from 1 to 0, first sliding the card container back up to its resting position.
            return ValueAnimator.ofFloat(1f, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val progress = animation.animatedValue as Float
                    binding.shrinkCardContainer.translationY = slideDistance * progress
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The mask stays visible during the expand, and the placeholder is hidden
                        // while the card moves.
                        binding.shrinkMask.visibility = View.VISIBLE
                        centerView?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Screen width taken once when the first stage ends, for the leftward
                        // offset that is undone as progress falls to 0.
                        val scaleTarget = IoUtils.getScreenWidth(requireContext()) / 5f
                        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
                            interpolator = AccelerateDecelerateInterpolator()
                            // widens the other items and the card back while sliding the card in place
                            addUpdateListener { stage ->
                                val progress = stage.animatedValue as Float
                                val container = binding.shrinkItemContainer
                                for (i in 0 until container.childCount) {
                                    if (i != selectedIndex) {
                                        val child = container.getChildAt(i)
                                        val lp = child.layoutParams
                                        // Item width grows from 0 to centerItemWidth as progress
                                        // falls; the selected item keeps its width.
                                        lp.width = (centerItemWidth * (1f - progress)).toInt()
                                        child.layoutParams = lp
                                    }
                                }
                                val cardLp = binding.shrinkCard.layoutParams
                                cardLp.width = (navWidth - (navWidth - shrinkWidth) * progress).toInt()
                                binding.shrinkCard.layoutParams = cardLp
                                binding.shrinkCard.translationX = -scaleTarget * progress
                            }
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}

                                // Restores full alpha, which the collapse's second stage faded
                                // out, then lets setShrinkState act again.
                                override fun onAnimationEnd(animation: Animator) {
                                    val container = binding.shrinkItemContainer
                                    for (i in 0 until container.childCount) {
                                        container.getChildAt(i).alpha = 1f
                                    }
                                    animating = false
                                }

                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                        }
                        animator.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
        // Collapse path, with progress running from 0 to 1.
        val scaleTarget = IoUtils.getScreenWidth(requireContext()) / 5f
        return ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            // collapses every item except the selected one and narrows the card
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                val container = binding.shrinkItemContainer
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    if (i != selectedIndex) {
                        val lp = child.layoutParams
                        lp.width = (centerItemWidth * (1f - progress)).toInt()
                        child.layoutParams = lp
                    }
                }
                val cardLp = binding.shrinkCard.layoutParams
                cardLp.width = (navWidth - (navWidth - shrinkWidth) * progress).toInt()
                binding.shrinkCard.layoutParams = cardLp
                // Once the collapse passes 20 percent, the card background is removed and no
                // longer drawn behind the narrowing items.
                if (progress > 0.2f) {
                    binding.shrinkCard.background = null
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    centerView?.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Second collapse stage, started only after the width stage ends, so the slide
                    // and fade never overlap with the resize.
                    val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { stage ->
                            val progress = stage.animatedValue as Float
                            binding.shrinkCardContainer.translationY = slideDistance * progress
                            binding.shrinkCard.translationX = -scaleTarget * progress
                        }
                        addUpdateListener { stage ->
                            val progress = stage.animatedValue as Float
                            val container = binding.shrinkItemContainer
                            for (i in 0 until container.childCount) {
                                // Fades every item except the one at shrinkIndex, so only that
                                // item stays visible in the collapsed card.
                                if (i != contentConfig.shrinkIndex) {
                                    container.getChildAt(i).alpha = 1f - progress
                                }
                            }
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                // Hides the mask and clears animating only when the last stage
                                // ends.
                                binding.shrinkMask.visibility = View.GONE
                                animating = false
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    }
                    animator.start()
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /**
     * Shrink animation for an odd tab count; it moves and fades instead of resizing. The card
     * shifts left by targetTranslationX, while the items other than the selected one fade out. The
     * selected item stays in place until the card's shift exceeds its own left offset on screen,
     * then moves right, reaching the last child's left offset when progress is 1. isHiding true
     * runs 1 to 0 (from showNavigation); false runs 0 to 1 (from hideNavigation).
     */
    private fun createCenterAnimator(selectedIndex: Int, centerViewWidth: Int = 70f.dp, isHiding: Boolean = true): ValueAnimator {
        //center item
        binding.shrinkItemContainer.getChildAt(selectedIndex).elevation = binding.shrinkItemContainer.childCount.toFloat()

        // For example, a 1080 screen and a 900 card give maxMarginLeft 90. A centerViewWidth of
        // 210 then gives a target of 780. A selected left of 300 with no padding gives a threshold
        // of 390, and a last child at 700 gives 400.
        val maxMarginLeft = (IoUtils.getScreenWidth(requireContext()) - binding.shrinkCard.width) / 2f
        val targetTranslationX = maxOf(0f, binding.shrinkCard.width - centerViewWidth + maxMarginLeft)
        val selectedItem = binding.shrinkItemContainer.getChildAt(selectedIndex)
        val currentMarginLeft = selectedItem.left + maxMarginLeft - binding.shrinkItemContainer.paddingStart
        val translationX = currentMarginLeft
        val lastVisibleItemMarginLeft = binding.shrinkItemContainer.getChildAt(binding.shrinkItemContainer.childCount - 1).left - selectedItem.left

        return (if(isHiding) ValueAnimator.ofFloat(1f, 0f) else ValueAnimator.ofFloat(0f, 1f)).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                binding.shrinkCard.translationX = -targetTranslationX * progress
                for (i in 0 until binding.shrinkItemContainer.childCount) {
                    if (i != selectedIndex) {
                        binding.shrinkItemContainer.getChildAt(i).alpha = 1f - progress
                    } else {
                        // In that example, progress 0.75 gives a card shift of 585, which is 195
                        // past the threshold, so the item moves 400 × 195 / 390 = 200. The guard
                        // also ensures the divisor is positive, because the current shift never
                        // exceeds the target.
                        val currentTranslation = targetTranslationX * progress
                        if (currentTranslation > translationX) {
                            binding.shrinkItemContainer.getChildAt(selectedIndex).translationX  = lastVisibleItemMarginLeft * ((currentTranslation - translationX) * 1f / (targetTranslationX - translationX))
                        }else{
                            binding.shrinkItemContainer.getChildAt(selectedIndex).translationX  = 0f
                        }
                    }
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // This animator has a single stage, so its end alone clears animating.
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /**
     * Picks which hover view is visible. When no WhatsApp hover type is configured, the first
     * matching type among recommend, hover and search_by_image wins, and none of the WhatsApp
     * branches run. Otherwise an enabled WhatsApp setting with a positive waHoverStyle shows group
     * style 1 or 2. Failing that, wa_hover shows the action row and wa_recommend shows the tag.
     * With nothing matched, every hover view is hidden. showToast only decides whether the "Show"
     * analytics events are logged.
     */
    private fun updateHoverVisibility(showToast: Boolean) {
        val waExpandTime = AppSettings.getInstance().waHoverStyle
        if (!contentConfig.isHoverType("wa") && !contentConfig.isHoverType("wa_hover") && !contentConfig.isHoverType("wa_recommend")) {
            when {
                contentConfig.isHoverType("recommend") -> {
                    binding.honerActions.isVisible = false
                    binding.hoverLanronoStyle1.isVisible = false
                    binding.hoverLanronoStyle2.isVisible = false
                    binding.hoverRecommend.isVisible = true
                    binding.hoverSearchByImage.isVisible = false
                    if(showToast) Analytics.logEvent("MainHover_Tag_Show")
                }
                contentConfig.isHoverType("hover") -> {
                    binding.honerActions.isVisible = true
                    binding.hoverLanronoStyle1.isVisible = false
                    binding.hoverLanronoStyle2.isVisible = false
                    binding.hoverRecommend.isVisible = false
                    binding.hoverSearchByImage.isVisible = false
                }

                contentConfig.isHoverType("search_by_image") -> {
                    binding.honerActions.isVisible = false
                    binding.hoverLanronoStyle1.isVisible = false
                    binding.hoverLanronoStyle2.isVisible = false
                    binding.hoverSearchByImage.isVisible = true
                    if (showToast) Analytics.logEvent("MainHover_Scan_Show")
                }
            }
            return
        }
        when {
            WhatsAppProcessor.waEnable() && waExpandTime > 0 -> {
                if (showToast) Analytics.logEvent("Group_Hover_Show")

                binding.honerActions.isVisible = false
                // A waHoverStyle greater than 2 matches neither branch, so both group style views
                // keep their previous visibility.
                when (waExpandTime) {
                    1 -> {
                        binding.hoverLanronoStyle1.isVisible = true
                        binding.hoverLanronoStyle2.isVisible = false
                    }

                    2 -> {
                        binding.hoverLanronoStyle1.isVisible = false
                        binding.hoverLanronoStyle2.isVisible = true
                    }

                }
                binding.hoverRecommend.isVisible = false
                binding.hoverSearchByImage.isVisible = false
            }
            contentConfig.isHoverType("wa_hover") ->{
                binding.honerActions.isVisible = true
                binding.hoverLanronoStyle1.isVisible = false
                binding.hoverLanronoStyle2.isVisible = false
                binding.hoverRecommend.isVisible = false
                binding.hoverSearchByImage.isVisible = false
            }
            contentConfig.isHoverType("wa_recommend") ->{
                binding.honerActions.isVisible = false
                binding.hoverLanronoStyle1.isVisible = false
                binding.hoverLanronoStyle2.isVisible = false
                binding.hoverRecommend.isVisible = true
                binding.hoverSearchByImage.isVisible = false
                if(showToast) Analytics.logEvent("MainHover_Tag_Show")
            }
            else ->{
                binding.honerActions.isVisible = false
                binding.hoverLanronoStyle1.isVisible = false
                binding.hoverLanronoStyle2.isVisible = false
                binding.hoverRecommend.isVisible = false
                binding.hoverSearchByImage.isVisible = false
            }
        }
    }

    /**
     * The index from selectListener is a config index, so it is moved past the placeholder. For
     * example, with a placeholder and four default navigations, index 2 becomes container position
     * 3. Then the matching tab is activated and its red dot hidden. For the maker tab, the
     * selected icon view shows only while it is selected and the unselected one otherwise. A Maker
     * float shows only while maker is not selected. An activated wallpaper tab hides the float.
     */
    fun updateSelection(index: Int) {
        var adjustedIndex = index
        if(centerView!=null && index>=contentConfig.navigations.size / 2){
            adjustedIndex += 1
        }
        binding.navigationContainer.forEachIndexed { i, view ->
            view.isActivated = i == adjustedIndex
            if (i == adjustedIndex) {
                view.findViewById<ImageView>(R.id.item_main_navbar_item_red_pot).visibility = View.GONE
            }
            if (TextUtils.equals("maker", view.tag as? String)) {
                sideLeftView?.run {
                    if (i == adjustedIndex) {
                        this.visibility = View.VISIBLE
                    }else{
                        this.visibility = View.INVISIBLE
                    }
                }
                sideRightView?.run {
                    if (i == adjustedIndex) {
                        this.visibility = View.INVISIBLE
                    }else{
                        this.visibility = View.VISIBLE
                    }
                }
                binding.floatContainer.isVisible = contentConfig.isFloatType("Maker") && i != adjustedIndex
            }else if(TextUtils.equals("wallpaper", view.tag as? String) && view.isActivated){
                binding.floatContainer.isVisible = false
            }
        }
    }

    /**
     * Applies to the containers collected so far; onViewCreated applies the stored value again
     * once it has filled the list.
     */
    fun setHoverHidden(hidden: Boolean) {
        hoverHidden = hidden
        hideViews.forEach { it.visibility = if (hoverHidden) View.INVISIBLE else View.VISIBLE }
    }

    /**
     * Hiding always proceeds. A request to show is skipped when the "mine" config already needs a
     * mark, so the dot stays as bindNavigation set it.
     */
    fun setRedDotVisible(visible: Boolean) {
        if (visible) {
            val mineConfig =
                MainNavConfig.currentContent.navigations.firstOrNull { it.name == "mine" }
            if (mineConfig?.needsMark() == true) {
                return
            }
        }
        mineNavItem?.findViewById<ImageView>(R.id.item_main_navbar_item_red_pot)?.setVisible(visible)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMainNavigationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs on every resume, so the hover choice follows the current WhatsApp setting and its show
     * event is logged each time.
     */
    override fun onResume() {
        super.onResume()
        updateHoverVisibility(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before bindShrinkHovers, because that reads centerView, which only
        // bindNavigation creates.
        bindNavigation()

        // The hover types and "shrink" are exclusive here; the first matching branch decides which
        // card is shown and bound.
        when {
            contentConfig.isHoverType("hover") || contentConfig.isHoverType("wa") || contentConfig.isHoverType("wa_hover") || contentConfig.isHoverType("recommend") || contentConfig.isHoverType("wa_recommend")|| contentConfig.isHoverType("search_by_image") -> {
                hideViews.add(binding.hoverCardContainer)
                binding.hoverCardContainer.isVisible = true
                bindHoverItems()
            }

            contentConfig.isHoverType("shrink") -> {
                hideViews.add(binding.shrinkCardContainer)
                binding.shrinkCardContainer.isVisible = true
                bindShrinkHovers()
            }
        }

        // The float button is set up only when its config exists. Width, height and margins are
        // given in dp and converted to pixels; the margins are added on top of the existing end
        // and bottom margins, and only when the params are FrameLayout params.
        if (contentConfig.isFloatType("Maker") || contentConfig.isFloatType("AI")) {
            contentConfig.floatConfig?.let { item ->
                hideViews.add(binding.floatContainer)
                binding.floatContainer.isVisible = true
                binding.floatContainer.updateLayoutParams {
                    width = IoUtils.dpToPx(item.width)
                    height = IoUtils.dpToPx(item.height)
                    if (this is FrameLayout.LayoutParams) {
                        this.setMargins(
                            leftMargin, topMargin, IoUtils.dpToPx(item.marginEnd) + rightMargin,
                            IoUtils.dpToPx(item.marginBottom) + bottomMargin
                        )
                    }
                }
                // Each configured image is added as a full-size child, so later images draw on top
                // of earlier ones.
                item.images.forEach {
                    val imageView = ImageView(context)
                    binding.floatContainer.addView(
                        imageView,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                    imageView.updateLocalImage(it)
                }
            }
        }

        // Extends the behavior's hide distance for the hover card by 50dp, so a slide down moves
        // it fully out of view.
        behavior.setAdditionalHiddenOffsetY(binding.hoverCardContainer, IoUtils.dpToPx(50f))

        // Hides the "mine" red dot when an app event with this code arrives with the key
        // "MineRed"; other events are ignored.
        observeEvent(this) { it: TabEvent ->
            if (it.code == 660000) {
                if (it.key == "MineRed") {
                    mineNavItem?.findViewById<ImageView>(R.id.item_main_navbar_item_red_pot)
                        ?.isVisible = false
                }
            }
        }
        hideViews.forEach { it.visibility = if (hoverHidden) View.INVISIBLE else View.VISIBLE }
    }

    /**
     * Hover types slide the hover card through the behavior. The shrink type runs its own
     * animation, but only when the state actually changes and no animation is running, and the new
     * state is recorded before the animation starts.
     */
    fun setShrinkState(expanded: Boolean) {
        when {
            contentConfig.isHoverType("wa") || contentConfig.isHoverType("hover") || contentConfig.isHoverType("wa_hover") || contentConfig.isHoverType("recommend") || contentConfig.isHoverType("wa_recommend")|| contentConfig.isHoverType("search_by_image") -> {
                if (expanded) {
                    behavior.slideUp(binding.hoverCardContainer)
                } else {
                    behavior.slideDown(binding.hoverCardContainer)
                }
            }

            contentConfig.isHoverType("shrink") -> {
                if (expanded == this.expanded || animating) return
                this.expanded = expanded
                if (expanded) showNavigation() else hideNavigation()
            }
        }
    }

    /**
     * Installs a scroll behavior on the given view, whose params must be CoordinatorLayout params
     * or the cast throws. The override ignores the child it is given: hover types always slide
     * hoverCardContainer via the base class, and the shrink type goes through setShrinkState
     * instead.
     */
    fun attachBehavior(view: View) {
        val layoutParams = view.layoutParams as CoordinatorLayout.LayoutParams
        behavior = object : HideBottomViewOnScrollBehavior<View>() {
            override fun slideDown(child: View) {
                when {
                    contentConfig.isHoverType("hover") || contentConfig.isHoverType("wa") || contentConfig.isHoverType("wa_hover") || contentConfig.isHoverType(
                        "recommend"
                    ) || contentConfig.isHoverType(
                        "wa_recommend"
                    ) || contentConfig.isHoverType("search_by_image")-> {
                        // Calling super here keeps setShrinkState's hover branch, which calls
                        // slideDown on this behavior, from recursing.
                        super.slideDown(binding.hoverCardContainer)
                    }

                    contentConfig.isHoverType("shrink") -> {
                        setShrinkState(false)
                    }
                }
            }

            override fun slideUp(child: View) {
                when {
                    contentConfig.isHoverType("wa") || contentConfig.isHoverType("hover") || contentConfig.isHoverType("wa_hover") || contentConfig.isHoverType(
                        "recommend"
                    ) || contentConfig.isHoverType(
                        "wa_recommend"
                    ) || contentConfig.isHoverType("search_by_image") -> {
                        super.slideUp(binding.hoverCardContainer)
                    }

                    contentConfig.isHoverType("shrink") -> {
                        setShrinkState(true)
                    }
                }
            }
        }
        // The params are reassigned after the behavior is set, so the view gets the updated
        // params.
        layoutParams.behavior = behavior
        view.layoutParams = layoutParams
    }

    /**
     * The listener gets the config index of any clicked tab except "typical".
     */
    fun setSelectListener(listener: (Int) -> Unit) {
        selectListener = listener
    }
}
