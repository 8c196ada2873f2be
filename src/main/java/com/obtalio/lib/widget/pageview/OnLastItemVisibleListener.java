package com.obtalio.lib.widget.pageview;

/**
 * Called by the paged lists when their last row scrolls into view, so the host can load the next page.
 */
public interface OnLastItemVisibleListener {
    void onLastItemVisible();
}
