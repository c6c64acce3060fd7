/*
 * Lets the user pick pictures and turn them into a sticker pack or open them in an editor. The
 * pictures come from device storage, or from locally stored stickers when the subtitle is
 * "Library". Each onResume starts a background scan that builds picture items and the folder list,
 * then swaps them into the two adapters on the main thread; in Library mode it then fetches online
 * stickers, cached in onlineStickers under a lock. Tapping the title toggles between the picture
 * grid and the folder list, and choosing a folder rescans only that path. Select mode collects
 * positions in the picture adapter, and Next copies those files into a new pack before opening the
 * pack editor.
 */
package app.picker;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.style.personal.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import callback.StringCallback;

import app.feeditem.FeedItem;
import app.base.StickerConfig;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.StickerPackHelper;
import app.navigation.ContentOpener;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import app.store.ActivityLauncher;
import app.ui.BitmapUtils;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.StringUtils;
import ads.callback.ListLoadCallbackAdapter;
import api.StickerApi;
import app.task.Task2;
import task.Task3;
import storage.LocalPackStore;
import loading.LoadingHelper;
import analytics.Analytics;
import app.BaseFragment;
import base.OnlineStickerItem;
import logging.Logger2;
import files.FileEntry;
import files.FileIO;
import core.AppContext;
import storage.KeyValueStore;
import com.calrolin.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagePickerFragment extends BaseFragment {

    /**
     * Root for the full-storage scan and the folder list; the folder list is always built from
     * here, whatever currentPath holds.
     */
    public static final String DEFAULT_PICTURES_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
    /**
     * Online stickers from the last successful load; reads and writes lock on this list because
     * they happen on background tasks.
     */
    private final List<FeedItem> onlineStickers = new ArrayList<>();
    /**
     * Backing list handed to FolderAdapter, so it is refilled in place on the main thread and
     * followed by a notify call.
     */
    private final List<FolderInfo> folderItems = new ArrayList<>();
    private LinearLayout titleContainer;
    private RecyclerView pictureRecycler;
    private TextView folderNameText;
    private ImageView arrowImage;
    /**
     * Folder whose pictures the grid shows outside Library mode; set in onCreate and replaced by
     * scanSingleFolder.
     */
    private String currentPath;
    private RecyclerView folderRecycler;
    /**
     * True while the folder list is shown instead of the grid; onVisibleChanged uses it to restore
     * the right list.
     */
    private boolean folderListOpen = false;
    private FolderAdapter folderAdapter;
    private ImagePickerAdapter pictureAdapter;
    private FrameLayout nextContainer;
    private TextView nextButton;
    private TextView cancelButton;
    private TextView multipleButton;
    private final String TAG="ImagePickerFragment";


    /**
     * Collects image files under path, descending into every subfolder whose name does not start
     * with a dot. A missing path, or one whose listing returns null, gives an empty list; any
     * throwable is swallowed and the files gathered so far are returned.
     */
    private List<File> listImageFiles(String path){
        List<File> fileList = new ArrayList<>();
        try {
            File file = new File(path);
            if (!file.exists()) {
                return fileList;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return fileList;
            }
            for (File f : files) {
                if (f.isFile() && isImageFile(f.getName())) {
                    fileList.add(f);
                }else if(f.isDirectory() && !f.getName().startsWith(".")) {
                    fileList.addAll(listImageFiles(f.getAbsolutePath()));
                }
            }
        }catch (Throwable t){}
        return fileList;
    }

    /**
     * Builds one FolderInfo for each non-hidden folder under path that holds images at any depth,
     * then recurses, so parents and children are both listed. Counts include nested images: if A
     * has 2 pictures and A/B has 3, A is listed with 5 and B with 3.
     */
    private List<FolderInfo> listFolders(String path){
        List<FolderInfo> folderList = new ArrayList<>();
        try {
            File file = new File(path);
            if (!file.exists()) {
                return folderList;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return folderList;
            }
            for (File f : files) {
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    List<File> fileList = listImageFiles(f.getAbsolutePath());
                    String firstFile = null;
                    boolean hasImage = false;
                    // listImageFiles returns only image files, so after this loop hasImage is true
                    // for any non-empty list and firstFile holds the last path in it.
                    for (File imageFile : fileList) {
                        hasImage = isImageFile(imageFile.getName());
                        if (hasImage) {
                            firstFile = imageFile.getAbsolutePath();
                        }
                    }
                    if (hasImage && !StringUtils.isEmptyText(firstFile)) {
                        FolderInfo folderInfo = new FolderInfo(fileList.size(), f.getName(), firstFile,f.getPath());
                        folderList.add(folderInfo);
                    }
                    folderList.addAll(listFolders(f.getAbsolutePath()));
                }
            }
        }catch (Throwable t){}
        return folderList;
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must carry arguments as
        // newInstance sets them; a null path falls back to the Pictures root.
        String path = getArguments().getString("path");
        currentPath = path == null ? DEFAULT_PICTURES_DIR : path;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume so pictures added while the fragment was in the background show
        // up.
        scanPicturesFolder();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        // Posted to the UI thread; the null check covers calls made before onViewCreated has set
        // up the lists. When visible, exactly one list shows according to folderListOpen; when
        // hidden, both are gone.
        ThreadUtils.runOnUiThreadDelayed(new Task3() {
            @Override
            public void run() {
                if(folderRecycler==null || pictureRecycler==null){
                    return;
                }
                if(isVisible){
                    folderRecycler.setVisibility(folderListOpen?View.VISIBLE:View.GONE);
                    pictureRecycler.setVisibility(!folderListOpen?View.VISIBLE:View.GONE);
                }else{
                    folderRecycler.setVisibility(View.GONE);
                    pictureRecycler.setVisibility(View.GONE);
                }
            }
        },0,0);
    }

    /**
     * Puts path into the arguments that onCreate reads; a null path there selects the Pictures
     * root.
     */
    public static ImagePickerFragment newInstance(String path){
        ImagePickerFragment f = new ImagePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path",path);
        f.setArguments(bundle);
        return f;
    }

    private void initViews(View view) {
        pictureRecycler = view.findViewById(R.id.picture_rv);
        nextContainer = view.findViewById(R.id.next_container);
        cancelButton = view.findViewById(R.id.cancel_btn);
        nextButton = view.findViewById(R.id.next_btn);
        titleContainer = view.findViewById(R.id.title_container);
        multipleButton = view.findViewById(R.id.multiple_btn);
        // Library mode is decided by the subtitle being exactly "Library"; that mode adds a
        // load-more footer for online stickers, disables the folder picker and sends picture taps
        // to the animation editor.
        pictureAdapter = new ImagePickerAdapter(getLayoutInflater(),!StringUtils.textEquals(getSubtitle(),"Library"));
        if(StringUtils.textEquals(getSubtitle(),"Library")){
            pictureAdapter.setLoadMoreListener(new BaseViewHolder.LoadMoreListener(){
                @Override
                public void onRetry() {
                    loadOnlineStickers("loadMore");
                }
                @Override
                public void onAction(int state) {
                    // Footer actions: 1 opens the store listing and logs a click, 2 loads more
                    // online stickers, 3 logs that the footer was shown.
                    switch (state) {
                        case 1:
                            ActivityLauncher.openStore(getActivity(),ActivityLauncher.getStoreLink(),true);
                            Analytics.trackEventWithParams(getActivity(),"Footer",Analytics.buildParams("portal","ImagePicker"),"GP","Click");
                            break;
                        case 2:
                            loadOnlineStickers("loadMore");
                            break;
                        case 3:
                            Analytics.trackEventWithParams(getActivity(),"Footer",Analytics.buildParams("portal","ImagePicker"),"GP","Show");
                            break;
                    }
                }
            });
        }
        pictureAdapter.setListener(new ImagePickerAdapter.ImagePickerListener() {
            @Override
            public void onStickerClick(OnlineSticker sticker) {
                Analytics.trackEvent(AppContext.get(),"ImagePicker","Related","Item","Click");
                ContentOpener.openStickerSized(requireContext(), sticker.getId(), "online",sticker.getIsHD(),sticker.getAnim());
            }

            @Override
            public void onPictureClick(String filePath) {
                Analytics.trackEvent(AppContext.get(),"ImagePicker","Photo","Item","Click");
                Uri uri = Uri.fromFile(new File(filePath));
                // In Library mode every picture goes to the animation editor; elsewhere animated
                // files go there and still pictures go to PhotoCutActivity.
                if(StringUtils.textEquals(getSubtitle(),"Library")){
                    ToolsMakerProcess.create().addFlag(2)
                            .openAnimEditor(requireContext(),null,uri.toString(),null,null,null,null,"pe","PE");
                    return;
                }
                boolean isAnim=BitmapUtils.isAnimatedPath(filePath);
                Logger2.debug(TAG,"isAnimSticker:"+isAnim);
                if(isAnim){
                    ToolsMakerProcess.create()
                            .openAnimEditor(requireContext(),null,uri.toString(),null,null,null,null,"gallery","Gallery");
                }else {
                    PhotoCutActivity.start(requireActivity(), uri);
                }
            }

            @Override
            public void onSelectChanged(int position, boolean selected) {
                Analytics.trackEvent(requireContext(),"ImagePicker","Item","Select");
                pictureAdapter.updateSelection(position, selected);
                // Next is enabled only from three selections on: with 2 selected it stays grey and
                // unclickable, with 3 it turns to the accent colour.
                setNextEnabled(!pictureAdapter.getSelectedPositions().isEmpty() && pictureAdapter.getSelectedPositions().size() > 2);
            }

        });
        // Three-column vertical staggered grid holding pictures and online stickers.
        pictureRecycler.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        pictureRecycler.setAdapter(pictureAdapter);
        folderRecycler = view.findViewById(R.id.folder_rv);
        folderAdapter = new FolderAdapter(getLayoutInflater(), folderItems);
        folderRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        folderRecycler.setAdapter(folderAdapter);
        folderAdapter.setFolderSelectListener(this::onFolderSelected);
        folderNameText = view.findViewById(R.id.folder_name);
        View.OnClickListener folderClick = this::onFolderTitleClick;
        folderNameText.setOnClickListener(folderClick);
        if(!StringUtils.textEquals(getSubtitle(),"Library")){
            folderNameText.setText(R.string.all_photos);
        }else{
            folderNameText.setText(R.string.library_title);
        }
        view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        arrowImage = view.findViewById(R.id.arrow);
        arrowImage.setOnClickListener(folderClick);
        // Library mode has no folder list, so the arrow is hidden and the title no longer opens
        // it.
        if(StringUtils.textEquals(getSubtitle(),"Library")){
            arrowImage.setVisibility(View.GONE);
            folderNameText.setOnClickListener(null);
        }
        View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_image_picker, pictureRecycler, false);
        headerView.setOnClickListener(this::onHeaderClick);
        FrameLayout container = headerView.findViewById(R.id.container);
        // When defaultType is disabled the header's container is hidden and its height forced to
        // zero so it takes no space.
        container.setVisibility(StickerConfig.defaultType.isEnabled() ? View.VISIBLE : View.GONE);
        if(!StickerConfig.defaultType.isEnabled()){
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height=0;
            container.setLayoutParams(lp);
        }
        pictureAdapter.setHeaderView(headerView);
        TextView nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this::onNextClick);
        // The tag carries the select-mode flag as a Boolean; it must be set here because
        // onSelectClick casts it without a null check.
        multipleButton.setTag(false);
        multipleButton.setOnClickListener(this::onSelectClick);
        cancelButton.setOnClickListener(this::onSelectClick);
        pictureAdapter.removeItemSilently(1);
        pictureAdapter.removeItemSilently(2);
    }

    private boolean isImageFile(String name) {
        String lowerName = name.toLowerCase();
        return lowerName.endsWith(".jpg") ||
                lowerName.endsWith(".jpeg") ||
                lowerName.endsWith(".webp") ||
                lowerName.endsWith(".png");
    }

    private void onFolderSelected(String path) {
        Analytics.trackEvent(requireContext(),"ImagePicker","Folder","Select");
        // The scan runs in the background, so folderListOpen is cleared before the new pictures
        // appear; scanSingleFolder itself hides the folder list.
        scanSingleFolder(path);
        folderListOpen = false;
    }

    private void onFolderTitleClick(View view) {
        Analytics.trackEvent(requireContext(),"ImagePicker","Title","Click");
        // The new state is the opposite of the folder list's current visibility, and the grid
        // always takes the other state; the arrow points up while the folder list is open.
        folderListOpen = folderRecycler.getVisibility() != View.VISIBLE;
        folderRecycler.setVisibility(folderListOpen ? View.VISIBLE : View.GONE);
        pictureRecycler.setVisibility(folderListOpen ? View.GONE : View.VISIBLE);
        Drawable indicator = ContextCompat.getDrawable(requireContext(), folderListOpen ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down);
        arrowImage.setImageDrawable(indicator);
    }

    private void onBackClick(View view) {
        Analytics.trackEvent(requireContext(),"ImagePicker","Back","Click");
        requireActivity().onBackPressed();
    }

    private void onHeaderClick(View view) {
        Analytics.trackEvent(AppContext.get(),"ImagePicker","Header","Click");
        Fragment parentFragment = getParentFragment();
        // Only a parent fragment that implements StringCallback hears about the header tap;
        // otherwise the tap is just logged.
        if(parentFragment instanceof StringCallback){
            ((StringCallback) parentFragment).accept("template");
        }
    }

    private void onNextClick(View view) {
        // Taps that ClickUtils.isFastClick reports are ignored, which keeps quick double taps from
        // starting a second pack.
        if(ClickUtils.isFastClick(view)){
            return;
        }
        LoadingHelper.show(requireActivity(),false);
        createStickerPack();
    }

    private void onSelectClick(View view) {
        Analytics.trackEvent(AppContext.get(),"ImagePicker","Select","Click");
        // Each tap on Select or Cancel flips the mode stored in the tag. Every flip clears the
        // selection, disables Next and swaps the title bar for the Next bar while selecting. In
        // Library mode the Select button reappears only when leaving select mode with at least 3
        // pictures.
        boolean selectMode = !((boolean) multipleButton.getTag());
        multipleButton.setTag(selectMode);
        if(StringUtils.textEquals(getSubtitle(),"Library")){
            multipleButton.setVisibility(!selectMode && pictureAdapter.getPictureCount() >= 3 ? View.VISIBLE : View.GONE);
        }
        pictureAdapter.setSelectMode(selectMode);
        titleContainer.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        nextContainer.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        setNextEnabled(false);
        pictureAdapter.getSelectedPositions().clear();
    }

    private void showOnlineStickers(List<FeedItem> stickerList){
        // Callers run on background tasks, so the adapter is changed on the UI thread.
        ThreadUtils.runOnUiThreadDelayed(new Task3() {
            @Override
            public void run() {
                pictureAdapter.removeItemSilently(4);
                pictureAdapter.addAll(stickerList);
                pictureAdapter.notifyDataSetChanged();
            }
        },0,0);
    }

    private void showLoadError(){
        ThreadUtils.runOnUiThreadDelayed(new Task3() {
            @Override
            public void run() {
                pictureAdapter.removeItemSilently(3);
            }
        },0,0);
    }

    private void createStickerPack(){
        // Runs off the UI thread because every selected file is copied and the pack is saved once
        // per sticker; the loading dialog is dismissed on the UI thread before the editor opens.
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                Analytics.trackEvent(AppContext.get(),"ImagePicker","Next","Click");
                // Name uses the stored counter, which defaults to "1" and is then incremented;
                // with no stored counter the pack is named "My Pack 1".
                String packName="My Pack "+KeyValueStore.getInstance().getString("ugc_pack_count","1");
                // Whether the pack is animated comes from the first selected picture.
                boolean isAnimSticker = BitmapUtils.isAnimatedFile((File)((PictureItem)pictureAdapter.getItems().get(pictureAdapter.getSelectedPositions().keySet().iterator().next()-1)).getValue());
                StickerPack pack = StickerPackHelper.createEmptyPack(packName,getResources().getString(R.string.app_name),isAnimSticker);
                // The pack starts with no stickers so it ends up holding only the selected
                // pictures.
                pack.getStickers().clear();
                KeyValueStore.getInstance().increment("ugc_pack_count");
                for (Integer i : pictureAdapter.getSelectedPositions().keySet()) {
                    // Selection keys are one above the item list index, hence the minus one; for
                    // example, key 1 reads item 0.
                    File file = (File)((PictureItem)pictureAdapter.getItems().get(i-1)).getValue();
                    addStickerToPack(pack, file.getAbsolutePath());
                }
                ThreadUtils.runOnUiThread(LoadingHelper::dismiss);
                Logger2.debug(TAG,"add2Box: "+pack);
                PackEditPageActivity.launchWithExtras(requireActivity(),"editor",Collections.singletonMap("sticker_pack",pack));
            }
        },0);
    }

    private void loadOnlineStickers(String src){
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                // Once loaded, the cached list is shown again without a new request; retry and
                // load-more add nothing further.
                List<FeedItem> cached;
                // Copied under the lock so the check and display work on a snapshot while a load
                // callback may be replacing the list.
                synchronized (onlineStickers) {
                    cached = new ArrayList<>(onlineStickers);
                }
                if(!CollectionUtils2.isEmptyOrNull(cached)){
                    showOnlineStickers(StringUtils.textEquals(src,"loadMore") ? new ArrayList<>() : cached);
                    return;
                }
                StickerApi.loadStickersById(
                        String.valueOf(hashCode()),
                        src,
                        4,
                        "default",
                        true,
                        false,
                        new ListLoadCallbackAdapter<OnlineSticker>() {
                            @Override
                            public void onLoadResult(boolean isEnd, boolean isCache, List<OnlineSticker> data) {
                                // Converts each result into an OnlineStickerItem on a background
                                // task, replaces the cache with them and shows them; an empty data
                                // list leaves an empty cache, so the next call requests again.
                                ThreadUtils.runInBackground(new Task2() {
                                    @Override
                                    public void run() {
                                        List<FeedItem> tempList = new ArrayList<>();
                                        for (OnlineSticker onlineSticker : data) {
                                            tempList.add(new OnlineStickerItem(onlineSticker));
                                        }
                                        synchronized (onlineStickers) {
                                            onlineStickers.clear();
                                            onlineStickers.addAll(tempList);
                                        }
                                        showOnlineStickers(tempList);

                                    }
                                },0);
                            }

                            @Override
                            public void onLoadFailed(List<OnlineSticker> stickers, String error) {
                                // Failures are logged and handed to showLoadError; the cache is
                                // left as it was.
                                ThreadUtils.runInBackground(new Task2() {
                                    @Override
                                    public void run() {
                                        Logger2.debug(TAG,error);
                                        showLoadError();

                                    }
                                },0);
                            }
                        });
            }
        },0);
    }

    /**
     * Changes only clickability and text colour: accent when enabled, grey otherwise.
     */
    private void setNextEnabled( boolean enable) {
        nextButton.setClickable(enable);
        nextButton.setTextColor(ContextCompat.getColor(requireContext(), enable ? R.color.colorAccent : R.color.grey1));
    }

    /**
     * Copies the picture to the location given by FileIO.getFileName, then registers it as a local
     * sticker, appends it to the pack and passes it to PackBoxHelper. An empty path or a failed
     * copy skips the picture without adding anything.
     */
    private void addStickerToPack(StickerPack pack,String imagePath) {
        if (StringUtils.isEmptyText(imagePath)) {
            return;
        }
        String localPath = FileIO.getFileName(imagePath);
        if (!FileUtils.copyFile(imagePath, localPath)) {
            return;
        }
        LocalStickerHelper.addLocalSticker(localPath);
        addStickerWithSize(pack, localPath, imagePath);
        PackBoxHelper.createPack(localPath);
    }

    private void addStickerWithSize(StickerPack pack, String imagePath,String src) {
        if(StringUtils.isEmptyText(imagePath) || pack==null){
            return;
        }
        // The pack's list is copied, extended and set back rather than changed in place; the
        // sticker's size is read from the original source file, not the copy.
        List<Sticker> list = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(imagePath, Collections.emptyList());
        FileEntry fileEntry = FileEntry.fromPath(src);
        sticker.setSize(fileEntry.getSize());
        list.add(sticker);
        pack.setStickers(list);
        // While the tray path still contains "empty_sticker", the added sticker converted to PNG
        // becomes the tray image, so the first sticker that gets here sets it.
        if(StringUtils.containsAny(pack.getTrayImageFile(),"empty_sticker")){
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(imagePath));
        }
        // The pack is saved after each sticker, so a pack of three pictures is written three
        // times.
        LocalPackStore.savePack(AppContext.get(),pack);
    }

    private void scanPicturesFolder(){
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                // Skips the scan if the views have not been set up yet.
                if(pictureAdapter==null || folderAdapter==null) {
                    return;
                }
                List<File> fileList = new ArrayList<>();
                // Library mode lists stored local stickers from the app files folder, leaving out
                // any name containing "sticker_photo_"; otherwise it scans currentPath
                // recursively.
                if(StringUtils.textEquals(getSubtitle(),"Library")){
                    for (String name : LocalStickerHelper.getLocalStickerIds()) {
                        if(!name.contains("sticker_photo_")){
                            File dst=new File(AppContext.get().getFilesDir(), name);
                            fileList.add(dst);
                        }
                    }
                }else {
                    fileList.addAll(listImageFiles(currentPath));
                }
                List<FeedItem> stickerList = new ArrayList<>();
                Comparator<File> comparator = new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    }
                };
                // Newest first by last-modified time, so the first file also supplies the All
                // photos thumbnail.
                Collections.sort(fileList,comparator);
                for (File file : fileList) {
                    stickerList.add(new PictureItem(file));
                }
                // An empty result still yields one NoContentItem so the grid shows a placeholder
                // row; Library mode then appends a RecommendDividerItem after it.
                if(CollectionUtils2.isEmptyOrNull(stickerList)){
                    stickerList.add(new NoContentItem(null));
                }
                if(StringUtils.textEquals(getSubtitle(),"Library")){
                    stickerList.add(new RecommendDividerItem(null));
                }
                // Built from the Pictures root every time, independent of currentPath.
                List<FolderInfo> folderInfoList = listFolders(DEFAULT_PICTURES_DIR);
                Logger2.debug(TAG,"scanPicturesFolder file count"+fileList.size()+"folder count"+folderInfoList.size());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        folderItems.clear();
                        if(!CollectionUtils2.isEmptyOrNull(fileList)){
                            // The All photos entry exists only when files were found; its count is
                            // the size of the item list and its path is the Pictures root, so
                            // choosing it rescans that root.
                            folderItems.add(new FolderInfo(
                                    stickerList.size(),
                                    getString(R.string.all_photos),
                                    fileList.get(0).getAbsolutePath(),DEFAULT_PICTURES_DIR));
                        }
                        folderItems.addAll(folderInfoList);
                        folderAdapter.notifyDataSetChanged();
                        pictureAdapter.clear();
                        pictureAdapter.addAll(stickerList);
                        pictureAdapter.notifyDataSetChanged();
                        // The Select button shows only in Library mode with at least 3 pictures.
                        multipleButton.setVisibility(pictureAdapter.getPictureCount()<3 || !StringUtils.textEquals(getSubtitle(),"Library")?View.GONE:View.VISIBLE);
                        if(StringUtils.textEquals(getSubtitle(),"Library")){
                            // Online stickers are requested only after the local items are in
                            // place, so they are appended after them.
                            loadOnlineStickers("OnLoadData");
                        }
                    }
                });
            }
        },0);
    }

    private void scanSingleFolder(String path){
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                Logger2.debug(TAG,"scanSingleFolder");
                // Recorded so later resumes rescan the chosen folder instead of the previous one.
                currentPath = path;
                List<FeedItem> stickerList = new ArrayList<>();
                List<File> fileList = listImageFiles(path);
                Comparator<File> comparator = new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    }
                };
                Collections.sort(fileList,comparator);
                for (File file : fileList) {
                    stickerList.add(new PictureItem(file));
                }
                if(CollectionUtils2.isEmptyOrNull(stickerList)){
                    stickerList.add(new NoContentItem(null));
                }
                if(StringUtils.textEquals(getSubtitle(),"Library")){
                    stickerList.add(new RecommendDividerItem(null));
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The title shows the folder's name, or All photos for the Pictures root.
                        if(!StringUtils.textEquals(path,DEFAULT_PICTURES_DIR)){
                            folderNameText.setText(FileIO.getFileName(path));
                        }else{
                            folderNameText.setText(R.string.all_photos);
                        }
                        // The arrow is picked from the visibility before the folder list is hidden
                        // below.
                        Drawable indicator = ContextCompat.getDrawable(requireContext(), folderRecycler.getVisibility() != View.VISIBLE ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down);
                        arrowImage.setImageDrawable(indicator);
                        folderRecycler.setVisibility(View.GONE);
                        pictureRecycler.setVisibility(View.VISIBLE);
                        pictureAdapter.clear();
                        pictureAdapter.addAll(stickerList);
                        pictureAdapter.notifyDataSetChanged();
                    }
                });
            }
        },0);
    }
}
