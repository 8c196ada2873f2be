package com.alritro.lvyoumall.app;

import android.content.Context;

import com.alritro.machao.common.preferences.PreferencesController;

/**
 * App settings kept in the shared PreferencesController: the device token sent for guests and the
 * push switch.
 */
public class PrefAnt {
    public final static String DEVICE_TOKEN = "device_token";
    public final static String PUSH_SWITCH = "push_switch";

    private static PrefAnt mInstance = null;
    private PreferencesController mPc;

    private PrefAnt(Context context){
        mPc = PreferencesController.getInstance(context);
    }

    public static synchronized PrefAnt getInstance(Context context){
        if (mInstance == null) {
            mInstance = new PrefAnt(context);
        }
        return mInstance;
    }

    public String getDeviceToken(){
        return mPc.getString(DEVICE_TOKEN);
    }

    public void setDeviceToken(String deviceToken){
        mPc.setString(DEVICE_TOKEN, deviceToken);
    }

    /**
     * Push is on until the user turns it off.
     */
    public boolean getPushWitch(){
        return mPc.getBoolean(PUSH_SWITCH, true);
    }

    public void setPushSwitch(boolean on){
        mPc.setBoolean(PUSH_SWITCH, on);
    }
}
