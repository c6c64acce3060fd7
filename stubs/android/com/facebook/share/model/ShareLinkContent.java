// Stand-in for Facebook's share SDK (com.facebook.android:facebook-share is not served here): a link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike Facebook's ShareLinkContent, which extends ShareContent, this keeps only a link and
 * quote, with no hashtag, ref or people ids.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
