package stickers;

/** A pager page that is told when it becomes the selected page or stops being it. */
public interface SelectablePageFragment {
    void setPageSelected(boolean selected);
}
