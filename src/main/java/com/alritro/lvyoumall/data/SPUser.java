/*
 * Persists the user's profile fields and several flags as strings in the "user" SharedPreferences
 * file, one key per field, through SPBase. getUserInfo and setUserInfoData convert between those
 * keys and a UserInfoData object, and clear blanks most keys. Each setter commits on its own, so a
 * bulk save or clear is a sequence of independent synchronous writes rather than one transaction.
 */
package com.alritro.lvyoumall.data;

import android.content.Context;
import android.text.TextUtils;

import com.alritro.lvyoumall.model.UserInfoData;

public class SPUser extends SPBase {

    /**
     * The literal strings, not the constant names, are what is stored, so changing a literal
     * orphans any value already saved under the old key.
     */
    private static final String HXPASSOPRT = "hxpassport";
    private static final String HXUSER = "hxUser";
    private static final String SEX = "sex";
    private static final String AVATAR = "avatar";
    private static final String NICK_NAME = "nickName";
    private static final String NAME = "name";
    private static final String MOBILE_PHONE = "mobilePhone";
    /**
     * Holds the member id; getUserInfo treats an empty value under this key as no stored user.
     */
    private static final String TID = "tid";
    /**
     * Preference file name rather than a key: every accessor below passes it as preferenceName, so
     * all fields share one file.
     */
    private static final String USER = "user";
    private static final String PASSWORD = "passwrod";
    private static final String EVENT_POSITION = "event_position";

    private static final String LABEL = "label";
    private static final String SET_NICK_NAME = "setnickname";
    private static final String BIRTHDAY = "birthday";
    private static final String MESSAGE = "message";
    private static final String VERISONCODE = "versioncode";
    // 环信uuid
    private static final String HXUUID = "hxuuid";
    private static final String SIGN = "signature";
    private static final String KEY = "key";
    private static final String PAYCODE = "paycode";
    private static final String CIRCLE_DELETE = "DELETE_CIRCLE";
    private static final String PIC_CHANGE = "PIC_CHANGE";
    private static final String COOKIE = "cookie";
    private static final String CIRCLE_COMMENT_NUM_ZAN_NUM_ZAN_LIKE = "CIRCLE_COMMENT_NUM_ZAN_NUM_ZAN_LIKE";
    private static final String CIRCLE_ZAN_SIDE = "CIRCLE_ZAN_SIDE";
    private static final String VIDEO_FAV = "videofav";
    private static final String DAREN = "DAREN";

    /**
     * Builds a UserInfoData from the stored keys, or returns null when the member id is empty,
     * whether it was never saved or was blanked by clear. Pay code and password are not loaded
     * into the result; read them with getPaycode and getPassword.
     */
    public static UserInfoData getUserInfo(Context context){
        if(TextUtils.isEmpty(getMember_id(context))){
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.setMember_id(getMember_id(context));
        userInfoData.setMember_phone(getMobilePhone(context));
        userInfoData.setMember_name(getName(context));
        userInfoData.setNick_name(getNickName(context));
        userInfoData.setSetNickname(getSetNickName(context));
        userInfoData.setMember_avatar(getAvatar(context));
        userInfoData.setSignatura(getSign(context));
        userInfoData.setGender(getSex(context));
        userInfoData.setLabel(getlabel(context));
        userInfoData.setBirthday(getBirthday(context));
        userInfoData.setHx_username(getHXUser(context));
        userInfoData.setHx_password(getHxpassport(context));
        userInfoData.setKey(getKey(context));
        return userInfoData;
    }

    /**
     * A null object is ignored entirely, but a null or empty field overwrites the stored value
     * with "" because setContent normalizes it; for example, a user whose getBirthday() returns
     * null leaves BIRTHDAY stored as "". Password, hxuuid and version code are not touched here.
     */
    public static void setUserInfoData(Context context,UserInfoData userInfoData){
        if(userInfoData==null){
            return;
        }
        // Each call opens the file and commits separately, so these fourteen writes happen one
        // after another in this order, member id first.
        setMember_id(context, userInfoData.getMember_id());
        setMobilePhone(context, userInfoData.getMember_phone());
        setName(context,userInfoData.getMember_name());
        setAvatar(context, userInfoData.getMember_avatar());
        setSign(context, userInfoData.getSignatura());
        setSex(context, userInfoData.getGender());
        setSetNickName(context, userInfoData.getSetNickname());
        setPayCode(context, userInfoData.getPayPwd());
        setlabel(context, userInfoData.getLabel());
        setNickName(context,userInfoData.getNick_name());
        setBirthday(context,userInfoData.getBirthday());
        setHXUser(context,userInfoData.getHx_username());
        setHxpassport(context, userInfoData.getHx_password());
        setKey(context, userInfoData.getKey());
    }

    /**
     * Resets fields by writing empty strings rather than removing keys; because getContent
     * defaults to "", a cleared key reads the same as one never set. Label, version code, hxuuid,
     * video fav and the circle-detail and zan-side update values are not touched and keep their
     * values.
     */
    public static void clear(Context context){
        // Blanking the member id alone is enough for getUserInfo to return null from now on.
        setMember_id(context, "");
        setMobilePhone(context, "");
        setName(context, "");
        setNickName(context, "");
        setAvatar(context, "");
        setSign(context, "");
        setSex(context, "");
        setBirthday(context,"");
        setHXUser(context,"");
        setHxpassport(context, "");
        setKey(context, "");
        setPassword(context, "");
        setPayCode(context, "");
        setSetNickName(context, "");
        setSetMessage(context, "");
        setDeteteCircle(context, "");
        setEventBusPosition(context, "");
        setDaren(context, "");
        setPicChange(context, "");

    }

    public static String getCircleDetailInfoUpdate(Context context) {
        return getContent(context, USER, CIRCLE_COMMENT_NUM_ZAN_NUM_ZAN_LIKE);
    }
    public static void setCircleDetailInfoUpdate(Context context, String value) {
        setContent(context, USER, CIRCLE_COMMENT_NUM_ZAN_NUM_ZAN_LIKE, value);
    }

    public static String getZanSideUpdate(Context context) {
        return getContent(context, USER, CIRCLE_ZAN_SIDE);
    }
    public static void setZanSideUpdate(Context context, String value) {
        setContent(context, USER, CIRCLE_ZAN_SIDE, value);
    }

    /**
     * Pairs with setDeteteCircle: both use the CIRCLE_DELETE key even though the method names
     * differ.
     */
    public static String getDeteteMsg(Context context) {
        return getContent(context, USER, CIRCLE_DELETE);
    }
    public static void setDeteteCircle(Context context, String value) {
        setContent(context, USER, CIRCLE_DELETE, value);
    }

    public static String getMember_id(Context context) {
        return getContent(context, USER, TID);
    }
    public static void setMember_id(Context context, String value) {
        setContent(context, USER, TID, value);
    }

    public static String getMobilePhone(Context context) {
        return getContent(context, USER, MOBILE_PHONE);
    }
    public static void setMobilePhone(Context context, String value) {
        setContent(context, USER, MOBILE_PHONE, value);
    }

    public static String getName(Context context) {
        return getContent(context, USER, NAME);
    }
    public static void setName(Context context, String value) {
        setContent(context, USER, NAME, value);
    }

    public static String getNickName(Context context) {
        return getContent(context, USER, NICK_NAME);
    }
    public static void setNickName(Context context, String value) {
        setContent(context, USER, NICK_NAME, value);
    }

    /**
     * Reads the MESSAGE key written by setSetMessage; clear blanks it, but UserInfoData conversion
     * does not use it.
     */
    public static String getSetMessage(Context context) {
        return getContent(context, USER, MESSAGE);
    }
    public static void setSetMessage(Context context, String value) {
        setContent(context, USER, MESSAGE, value);
    }

    /**
     * SET_NICK_NAME is a separate key from NICK_NAME; getUserInfo maps this one to setSetNickname
     * and the other to setNick_name.
     */
    public static String getSetNickName(Context context) {
        return getContent(context, USER, SET_NICK_NAME);
    }
    public static void setSetNickName(Context context, String value) {
        setContent(context, USER, SET_NICK_NAME, value);
    }

    /**
     * Version code is written only through this pair and is not reset by clear, so it survives a
     * reset of the user fields.
     */
    public static String getVerisoncode(Context context) {
        return getContent(context, USER, VERISONCODE);
    }
    public static void setVerisoncode(Context context, String value) {
        setContent(context, USER, VERISONCODE, value);
    }

    /**
     * The null check only affects the first read; the value returned comes from a second read of
     * the same key, which gives "" when nothing is stored because of getContent's default.
     */
    public static String getAvatar(Context context) {
        String avatar = getContent(context, USER, AVATAR);
        if (avatar == null)
            return "";
        return getContent(context, USER, AVATAR);
    }
    public static void setAvatar(Context context, String value) {
        setContent(context, USER, AVATAR, value);
    }

    public static String getSign(Context context) {
            return getContent(context, USER, SIGN);
    }
    public static void setSign(Context context, String value) {
        setContent(context, USER, SIGN, value);
    }

    public static String getSex(Context context) {
        return getContent(context, USER, SEX);
    }
    public static void setSex(Context context, String value) {
        setContent(context, USER, SEX, value);
    }

    public static String getlabel(Context context) {
        return getContent(context, USER, LABEL);
    }
    public static void setlabel(Context context, String value) {
        setContent(context, USER, LABEL, value);
    }

    /**
     * The getter is getPaycode while the setter is setPayCode; setUserInfoData fills this key from
     * getPayPwd.
     */
    public static String getPaycode(Context context) {
        return getContent(context, USER, PAYCODE);
    }
    public static void setPayCode(Context context, String value) {
        setContent(context, USER, PAYCODE, value);
    }

    public static String getBirthday(Context context) {
        return getContent(context, USER, BIRTHDAY);
    }
    public static void setBirthday(Context context, String value) {
        setContent(context, USER, BIRTHDAY, value);
    }

    public static String getHXUser(Context context) {
        return getContent(context, USER, HXUSER);
    }
    public static void setHXUser(Context context, String value) {
        setContent(context, USER, HXUSER, value);
    }

    public static String getHxpassport(Context context) {
        return getContent(context, USER, HXPASSOPRT);
    }
    public static void setHxpassport(Context context, String value) {
        setContent(context, USER, HXPASSOPRT, value);
    }

    /**
     * hxuuid is not loaded by getUserInfo, saved by setUserInfoData or reset by clear; this pair
     * is its only access path.
     */
    public static String getHXuuid(Context context) {
        return getContent(context, USER, HXUUID);
    }
    public static void setHXuuid(Context context, String value) {
        setContent(context, USER, HXUUID, value);
    }

    public static String getKey(Context context) {
        return getContent(context, USER, KEY);
    }
    public static void setKey(Context context, String value) {
        setContent(context, USER, KEY, value);
    }

    public static String getPicChange(Context context) {
        return getContent(context, USER, PIC_CHANGE);
    }
    public static void setPicChange(Context context, String value) {
        setContent(context, USER, PIC_CHANGE, value);
    }

    /**
     * Password is written only through setPassword and blanked by clear; setUserInfoData and
     * getUserInfo never touch it.
     */
    public static String getPassword(Context context) {
        return getContent(context, USER, PASSWORD);
    }
    public static void setPassword(Context context, String value) {
        setContent(context, USER, PASSWORD, value);
    }

    /**
     * Like hxuuid, the video fav value sits outside getUserInfo, setUserInfoData and clear.
     */
    public static String getVideoFav(Context context) {
        return getContent(context, USER, VIDEO_FAV);
    }
    public static void setVideoFav(Context context, String value) {
        setContent(context, USER, VIDEO_FAV, value);
    }

    /**
     * Blanked by clear, and written elsewhere only by this setter; it is not part of the
     * UserInfoData conversion.
     */
    public static String getEventBusPosition(Context context) {
        return getContent(context, USER, EVENT_POSITION);
    }
    public static void setEventBusPosition(Context context, String value) {
        setContent(context, USER, EVENT_POSITION, value);
    }

    /**
     * Blanked by clear but not carried in UserInfoData, so it is set only through this setter.
     */
    public static String getDaren(Context context) {
        return getContent(context, USER, DAREN);
    }
    public static void setDaren(Context context, String value) {
        setContent(context, USER, DAREN, value);
    }


}
