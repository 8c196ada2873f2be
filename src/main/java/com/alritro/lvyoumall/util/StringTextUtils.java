/*
 * Static helpers used across the app, with no state kept between calls. They format prices and
 * phone numbers for display, interpret a server response and show a toast when it fails, and build
 * image loader display options. They also read a file into bytes and look up the device IP address
 * and app version name.
 */
package com.alritro.lvyoumall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.obtalio.airport.ApResponse;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class StringTextUtils {

	/**
	 * 去掉价格小数部分多余的0
	 * @param data
	 * @return
	 */
	public static String getPrice(String data) {
		if(data==null||data.equals("")){
			return "0";
		}
		// Only the first two digits after the last dot decide the result: "12.00" and "12.0"
		// become "12", while "12.50" and "12.05" come back unchanged.
		int index= data.lastIndexOf(".");
		if(index<0){
			return data;
		}else{
			
			String _data_size = null;
			
			String one = null;
			
			
			// one holds the first fractional digit and _data_size the second; either stays null
			// when the fraction is shorter.
			String data_size = data.substring(index+1);
			if(data_size.length()>1){
				one = data.substring(index+1,index+2);
				try{
					
					_data_size = data.substring(index+2, index+3);
				}catch(StringIndexOutOfBoundsException e){
					Log.d("data==", "data:"+data_size);
					Log.d("data==", "price:"+data);
					Log.d("data==", "data_size:"+data_size.length());
				}
			}else if(data_size.length()==1){
				one = data.substring(index+1,index+2);
			}
			
			
			
			// A non-zero second digit keeps the full string; otherwise the first digit decides.
			if(_data_size==null||_data_size.equals("0")){
				
			}else{
				return data;
			}
			
			if(one!=null&&one!="0"&&!one.equals("0")){
				return data;
			}else{
				// A trailing dot such as "12." also ends here and yields "12".
				return data.substring(0, index);
			}
		}
		
	}

	/** 
	 * 隐藏用户的电话号码
	 * @param phone
	 * @return
	 */
	public static String getPhone(String phone) {
		if (phone != null && !phone.equals("")) {
			StringBuilder builder=new StringBuilder();
			// Expects an 11-character number, so "13812345678" becomes "138****5678"; a shorter
			// string throws StringIndexOutOfBoundsException, and characters past the eleventh are
			// dropped.
			builder.append(phone.substring(0, 3));
			builder.append("****");
			builder.append(phone.substring(7,11));
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * 判断网络情况
	 * 
	 * @param context
	 * @param response
	 * @return 0:成功 1:请求错误 2:服务器端错误
	 */
	public static int getNetWork(Context context, ApResponse response) {
		// A non-200 status and an unparseable body both count as request errors (1) and show the
		// same toast, so callers only branch on the return code.
		if (response.getStatusCode() != 200) {
			ToastUtils.showLong(context, "网络错误");
			return 1;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(new String(response.getBody()));
			Log.d("TAG", "body:" + new String(response.getBody()));
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showLong(context, "网络错误");
			return 1;
		}
		// A body with no error field, or with error 0, is success; any other value shows the
		// server's msg text and returns 2.
		if (jsonObject.opt("error") == null || jsonObject.optInt("error") == 0) {
			return 0;
		} else {
			ToastUtils.showLong(context, jsonObject.optString("msg"));
			return 2;
		}
	}
	
	/**
	 * 获取ImageLoader加载参数
	 * 
	 * @return
	 */
	public static DisplayImageOptions getConfigurations() {
		// RGB_565 stores each pixel in 2 bytes instead of 4, which halves cached bitmap memory but
		// drops transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_620x240)
				.showImageOnFail(R.drawable.ic_default_50x40)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}
	
	/** 
     * 将文件转换成Byte数组 
     * @param path 文件路径  
     * @return result 该文件的字节数组 
     */  
    public static byte[] getValue(String path) {  
        byte[] result = null;  
          
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
        File file = new File(path);  
        FileInputStream fInputStream = null;  
        try {  
            fInputStream = new FileInputStream(file);  
            // Reads in 4 KB chunks until read returns -1; result stays null if the file is missing
            // or reading fails, so callers must check for null.
            byte[] buf = new byte[1024*4];  
            int n;  
            while ((n = fInputStream.read(buf)) != -1) {  
                byteArrayOutputStream.write(buf, 0, n);  
            }  
              
            result = byteArrayOutputStream.toByteArray();  
              
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException ioE) {  
            ioE.printStackTrace();  
        } finally {  
            try {  
                if(fInputStream != null) {  
                    fInputStream.close();  
                }  
                  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
          
        return result;  
    }  
	
	/**
	 * 获取当前的IP
	 * @return
	 */
	public static String getLocalIpAddress() {
		InetAddress addr = null;
		String ipAddr = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface ni = en.nextElement();
				for (Enumeration<InetAddress> enAddress = ni
						.getInetAddresses(); enAddress.hasMoreElements();) {
					addr = enAddress.nextElement();
					// Returns the first address that is neither loopback nor link-local, in the
					// order the interfaces list them, so it may be IPv4 or IPv6; the method
					// returns null if none is found or the interfaces cannot be read.
					if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
						ipAddr = addr.getHostAddress().toString();
						return ipAddr;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreferenceIpAddress", ex.toString());
		}
		return null;
	}
	
	/**
	 * 获取版本名称
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			// versionName stays null when the package lookup fails.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
