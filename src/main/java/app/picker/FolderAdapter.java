/*
 * Shows a list of FolderInfo rows in a RecyclerView and reports which folder the user taps. Each
 * row is inflated from folder_item into a FolderViewHolder, and its bind call receives the
 * listener held at that moment. The adapter keeps the caller's list itself, so it must be notified
 * after that list changes.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final String tag = "FolderAdapter";
  private final LayoutInflater inflater;
  private final List<FolderInfo> folders;
  private FolderSelectListener listener;

  public FolderAdapter(LayoutInflater inflater, List<FolderInfo> folders) {
    this.inflater = inflater;
    this.folders = folders;
  }

  /**
   * Rows that are already bound keep the listener they were given, so a new listener reaches a row
   * only when that row is bound again.
   */
  public void setFolderSelectListener(FolderSelectListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new FolderViewHolder(inflater.inflate(R.layout.folder_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FolderViewHolder) {
      FolderViewHolder h = (FolderViewHolder) holder;
      // The position indexes the folder list directly because this adapter has no header or footer
      // slots.
      FolderInfo folderInfo = folders.get(position);
      h.bind(folderInfo, listener);
    }
  }

  @Override
  public int getItemCount() {
    return folders.size();
  }

  public interface FolderSelectListener {
    void onFolderSelected(String folder);
  }
}
