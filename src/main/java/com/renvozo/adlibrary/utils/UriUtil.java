package com.renvozo.adlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UriUtil {
	public static Uri getImage(String path) {
		// Null or empty paths become "", so Uri.parse never receives null.
		if(TextUtils.isEmpty(path)){
			path="";
		}
		return Uri.parse(path);
	}
	/**
	 * 获取图片文件的Uri
	 * @param picName  图片文件
	 * @return 文件的Uri
	 */
	public static Uri getPicUri(File picName) {
		return Uri.fromFile(picName);
	}
	// A connected Wi-Fi or mobile network decides the result.
	public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
        // Checks that Wi-Fi or the mobile network is connected.
        if( (wifiNetwork != null && wifiNetwork.isConnected()) || (mobileNetwork != null && mobileNetwork.isConnected())){
        	return true;
        }
        return false;
}
}
