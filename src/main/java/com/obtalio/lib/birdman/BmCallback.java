/*
 * Receives the result of a request: subclasses must implement onResponse for the bitmap, while the
 * progress, failure and timeout hooks do nothing by default.
 */
package com.obtalio.lib.birdman;

import android.graphics.Bitmap;

public abstract class BmCallback {

    public void onProgress(final BmRequest request, final int progress, final int max) {

    }

    public abstract void onResponse(final BmRequest request, final Bitmap bitmap);

    public void onFailure(final BmRequest request, final Exception exception) {

    }

    public void onTimeout(final BmRequest request) {

    }
}
