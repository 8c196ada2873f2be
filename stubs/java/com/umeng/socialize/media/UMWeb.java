// Stand-in for Umeng social share (not served here): a web page to share, with title, thumbnail and description.
// Nothing is shared here, so only the URL is kept, for reading what was shared.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
