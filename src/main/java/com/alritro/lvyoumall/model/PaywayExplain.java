/*
 * Holds two explanation strings in package-private fields with no accessors.
 */
package com.alritro.lvyoumall.model;

public class PaywayExplain {

    /**
     * zfb_explain :
     * ex_explain :
     */

    String zfb_explain;
    String ex_explain;
}
