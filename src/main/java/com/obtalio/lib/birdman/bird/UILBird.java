/*
 * Implements IBird by passing each request to the shared ImageLoader, which shows request.url in
 * request.imageView and caches it in memory and on disk.
 */
package com.obtalio.lib.birdman.bird;

import com.obtalio.lib.birdman.BmCallback;
import com.obtalio.lib.birdman.BmRequest;
import com.obtalio.lib.birdman.IBird;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

// 有不同的加载图片库的 bird;
public class UILBird implements IBird {
    @Override
    public void load(final BmRequest request, final BmCallback callback) {
        // Options are rebuilt on every call: placeholderRes shows while loading and errorRes shows
        // when the URL is empty.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(request.placeholderRes)
                .showImageForEmptyUri(request.errorRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(request.url, request.imageView, options);
    }

    @Override
    public void cleanCache() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void cancel(final BmRequest request) {

    }

    @Override
    public void cancelAll(final Object tag) {

    }
}
