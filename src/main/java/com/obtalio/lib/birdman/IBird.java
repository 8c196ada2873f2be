/*
 * Image-loader contract: load a BmRequest with a callback, cancel one or by tag, clean cache.
 */
package com.obtalio.lib.birdman;

// 每个图片加载库实现一个 bird，由 Birdman 调用。
public interface IBird {

    void load(final BmRequest request, final BmCallback callback);

    void cleanCache();

    void cancel(final BmRequest request);

    void cancelAll(final Object tag);
}
