/*
 * Routes image loading and cache clearing to one IBird held by a single Birdman instance. init
 * must run exactly once before load or cleanCache, and a second call throws. A load or cleanCache
 * before init, or with a null bird, throws inside the try block and only prints the stack trace.
 */
package com.obtalio.lib.birdman;

// 首先是有个入口，去加载图片的，其支持不同的加载库;
// Birdman 的入口类。会进行单例管理.
public class Birdman {

    private static Birdman mInstance;
    private IBird mBird;

    public static synchronized void init(IBird bird) {
        if (null != mInstance) {
            throw new IllegalArgumentException("Birdman was been init!");
        }

        // The method is static synchronized, so this block takes the same Birdman.class lock again
        // and its repeated null check sees the same state.
        synchronized (Birdman.class) {
            if (null != mInstance) {
                throw new IllegalArgumentException("Birdman was been init!");
            }

            mInstance = new Birdman(bird);
        }
    }

    private static synchronized Birdman getInstance() throws Exception {
        if (null == mInstance) {
            throw new IllegalArgumentException("Birdman need init.");
        }
        return mInstance;
    }

    private Birdman(final IBird bird) {
        mBird = bird;
    }

    public IBird getBird() throws Exception {
        if (null == mBird) {
            throw new Exception("Birdman need set a bird.");
        }
        return mBird;
    }

    public static void load(final BmRequest request) {
        load(request, null);
    }

    public static void load(final BmRequest request, final BmCallback callback) {
        try {
            // Any exception from the lookup or from the bird's own load is caught and printed
            // here, and the callback is not told.
            getInstance().getBird().load(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanCache() {
        try {
            getInstance().getBird().cleanCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
