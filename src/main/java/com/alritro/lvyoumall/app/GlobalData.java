package com.alritro.lvyoumall.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Process-wide values set up by MyApp.
 */
public class GlobalData {
    /**
     * The image options most lists use; built in MyApp.onCreate.
     */
    public static DisplayImageOptions sDisplayImageOptions;
}
