/* Stand-in for Facebook's link share content. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri _contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        _contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return _contentUrl;
    }

    public static class Builder {
        private Uri _contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(_contentUrl);
        }
    }
}
