/*
 * Query-string fragments appended to the mall host to reach the discovery click-count and
 * article-comment endpoints.
 */
package com.alritro.lvyoumall.discovery;

public class DiscoveryApi {

    public static final String PATH_DISCOVERY = "&app=discovery";
    public static final String PATH_COUNT = PATH_DISCOVERY + "&act=click";
    public static final String PATH_ARTICLE_COMMENT = PATH_DISCOVERY + "&act=article_comment";
}
