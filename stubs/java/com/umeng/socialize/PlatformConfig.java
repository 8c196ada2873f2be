// Stand-in for Umeng social share (not served here): where the app registers its platform keys. Nothing signs in
// or shares through them here, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
