/*
 * Trims an image path returned by the API so it starts one character before "ecmme".
 */
package com.alritro.lvyoumall.discovery;

public class Utils {
    /**
     * 处理api返回的图片地址
     */
    static String processImageUrl(String sourcePath){
        if(sourcePath.contains("ecmme")){
            int index = sourcePath.indexOf("ecmme");
            // A match at index 0 leaves no preceding character, so the path is returned unchanged.
            if(index>0){
                return sourcePath.substring(index-1,sourcePath.length());
            }
        }
        return sourcePath;
    }
}
