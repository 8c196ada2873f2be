package com.alritro.lvyoumall.android;

/**
 * Represents the source of an intent.
 */
enum IntentSource {

    /**
     * this intent was sent by a native app
     */
    NATIVE_APP_INTENT,

    /**
     * this intent was sent by search
     */
    PRODUCT_SEARCH_LINK,

    /**
     * this intent was sent by zxing
     */
    ZXING_LINK,


    /**
     * this intent was something unrecognized.
     */
    NONE
}
