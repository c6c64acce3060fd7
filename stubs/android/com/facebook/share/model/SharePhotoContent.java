// Stand-in for Facebook's share SDK (com.facebook.android:facebook-share is not served here): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Facebook's class, this does not extend ShareContent, so it has no content URL, hashtag or
 * ref.
 */
public final class SharePhotoContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
