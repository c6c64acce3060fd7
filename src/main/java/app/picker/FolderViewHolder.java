/*
 * Holds one folder row's title, count and preview views, and fills them from a FolderInfo. The
 * three views are looked up once when the holder is created. The bind method then sets the text,
 * loads the preview from a local file and attaches a click handler that reports the folder path.
 */
package app.picker;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.style.personal.R;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import app.ui.ImageLoader;

public class FolderViewHolder extends RecyclerView.ViewHolder {
  private final String tag = "FolderViewHolder";
  private final TextView titleView;
  private final TextView countView;
  private final SimpleDraweeView previewView;

  public FolderViewHolder(@NonNull View itemView) {
    super(itemView);
    titleView = itemView.findViewById(R.id.title);
    countView = itemView.findViewById(R.id.count);
    previewView = itemView.findViewById(R.id.preview);
  }

  public void bind(FolderInfo folderInfo, FolderAdapter.FolderSelectListener listener) {
    titleView.setText(folderInfo.getName());
    // The count is converted to a String first, because TextView.setText(int) would treat a bare
    // int as a string resource id.
    countView.setText(String.valueOf(folderInfo.getCount()));
    ImageLoader.loadUri(previewView, Uri.fromFile(new File(folderInfo.getPreviewPath())));
    // A new click handler is set on every bind, so a recycled row reports the folder it shows now.
    // With a null listener the tap is ignored.
    itemView.setOnClickListener(view -> {
      if (listener != null) {
        listener.onFolderSelected(folderInfo.getFolderPath());
      }
    });
  }
}
