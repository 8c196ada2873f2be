/*
 * Process-wide singleton that keeps the signed-in user's token, id and phone in the shared
 * preference store, and treats a non-empty token as logged in. Clearing the user writes empty
 * strings rather than removing keys, which still reads as logged out because a missing key also
 * reads back as empty.
 */
package com.alritro.machao.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.alritro.machao.common.preferences.PreferencesController;

public class SignAnt {
    public final static String USER_TOKEN = "user_token";
    public final static String USER_ID = "user_id";
    public final static String PHONE = "phone";

    private static SignAnt mInstance = null;
    private PreferencesController mPc;

    private SignAnt(Context context){
        mPc = PreferencesController.getInstance(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever argument is passed.
     */
    public static synchronized SignAnt getInstance(Context content){
        if (mInstance == null) {
            mInstance = new SignAnt(content);
        }
        return mInstance;
    }

    public boolean isLogin(){
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    public String getToken(){
        return mPc.getString(USER_TOKEN);
    }

    public void setToken(String token){
        mPc.setString(USER_TOKEN, token);
    }

    public String getId(){
        return mPc.getString(USER_ID);
    }

    public void setId(String userId){
        mPc.setString(USER_ID, userId);
    }

    public void setPhone(String phone){
        mPc.setString(PHONE, phone);
    }

    public void setUser(String token, String id){
        setToken(token);
        setId(id);
    }

    public void clearUser(){
        setUser("","");
    }
}
