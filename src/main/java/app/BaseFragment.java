package app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Title and subtitle are plain fields and stay null until set.
 */
public abstract class BaseFragment extends Fragment {
    private String title;
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns false by default; subclasses override to change it.
     */
    public boolean isFullScreen() {
        return false;
    }

    /** Tells a pager page whether it is the shown one; pages that care override it. */
    public void setVisibleHint(boolean visibleHint) {
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns what Fragment itself supplies; subclasses override to provide their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Called by a tab host when this page becomes the selected one (true) or stops being it. */
    public void onVisibleChanged(boolean visible) {
    }
}
