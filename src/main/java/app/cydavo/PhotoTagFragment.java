package app.cydavo;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.BaseFragment;
import app.ui.ImageLoader;
import app.ui.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.uikit.widget.TagsEditText;
import com.style.personal.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoTagFragment extends BaseFragment {
    private SimpleDraweeView photoView;
    private TagsEditText tagsView;
    private String photoUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadPhoto();
        loadTags();
    }

    private void bindViews(View view) {
        photoView = view.findViewById(R.id.photo_view);
        tagsView = view.findViewById(R.id.tags_view);
    }

    private void loadPhoto() {
        if (getArguments() == null) {
            return;
        }
        photoUrl = getArguments().getString("photo_url");
        if (StringUtils.startsWithText(photoUrl, "content://")) {
            ImageLoader.loadUrl(photoView, photoUrl);
            return;
        }
        Uri fileUri = new Uri.Builder().scheme("file").path(photoUrl).build();
        ImageLoader.loadUri(photoView, fileUri);
    }

    private void loadTags() {
        if (getArguments() == null) {
            return;
        }
        ArrayList<String> photoTags = getArguments().getStringArrayList("photo_tags");
        // A missing tag list leaves the editor as inflated, with no tags.
        if (photoTags == null) {
            return;
        }
        tagsView.setTags(photoTags.toArray(new String[photoTags.size()]));
    }

    public void finishTagging() {
        // Before onViewCreated has run the editor doesn't exist, so the call does nothing.
        if (tagsView == null) {
            return;
        }
        // Counting tags before and after feeding a newline shows whether typed text became a tag:
        // with 2 tags and "sun" still typed the count reaches 3 and the screen stays; with nothing
        // typed it stays 2 and back is pressed.
        int count = tagsView.getTags().size();
        tagsView.append("\n");
        // no pending tag was committed, so leave the screen
        if (count == tagsView.getTags().size()) {
            requireActivity().onBackPressed();
        }
    }

    public List<String> getTags() {
        if (tagsView == null) {
            // Returns an empty list, never null, when the view hasn't been created yet.
            return Collections.emptyList();
        }
        return tagsView.getTags();
    }

    @Override
    public void onPause() {
        super.onPause();
        IoUtils.hideKeyboard(tagsView, tagsView.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        tagsView.requestFocus();
        IoUtils.showKeyboard(tagsView, tagsView.getContext());
    }
}
