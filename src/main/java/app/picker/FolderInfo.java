/*
 * Holds one folder's picture count, display name, preview image path and folder path. All four are
 * set once in the constructor, and nothing here changes them.
 */
package app.picker;

public class FolderInfo {
  private int count;

  private String name;

  private String previewPath;

  private String folderPath;

  public FolderInfo(int count, String name, String previewPath, String folderPath) {
    this.count = count;
    this.name = name;
    this.previewPath = previewPath;
    this.folderPath = folderPath;
  }

  public int getCount() {
    return count;
  }

  public String getFolderPath() {
    return folderPath;
  }

  public String getPreviewPath() {
    return previewPath;
  }

  public String getName() {
    return name;
  }
}
