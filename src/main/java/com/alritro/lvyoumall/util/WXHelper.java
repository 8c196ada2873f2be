package com.alritro.lvyoumall.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.alritro.lvyoumall.model.WXPayModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * WeChat pay helpers. The order data comes signed from the server (data.payinfo).
 */
public class WXHelper {

    /**
     * Must be the same id as in WXPayEntryActivity.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI registeAppId(Context context) {
        return WXAPIFactory.createWXAPI(context, APP_ID);
    }

    public static PayReq payReq(WXPayModel model) {
        PayReq req = new PayReq();
        req.appId = model.appId;
        req.partnerId = model.partnerId;
        req.prepayId = model.prepayId;
        req.packageValue = model.packageStr;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        return req;
    }

    /**
     * The Wi-Fi address as dotted text, e.g. "192.168.1.5" (the int is little-endian).
     */
    public static String getWiFiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * The first non-loopback IPv4 address of any interface, or null when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
