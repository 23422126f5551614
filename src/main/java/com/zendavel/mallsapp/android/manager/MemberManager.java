/*
 * Stores and reads the signed-in member's ID, session key, club, login flag and list of
 * session-key bundles through PreferenceUtil. getInstance creates a lazy singleton. init must run
 * first, because the methods without a Context parameter use the stored appContext. signOut resets
 * every value by writing empty strings, false and an empty list.
 */
package com.zendavel.mallsapp.android.manager;

import android.content.Context;

import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall.SessionKeyBundle;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberManager {

    private static MemberManager instance;
    /**
     * Set only by init; any method without a Context parameter that runs before init passes null
     * to PreferenceUtil.
     */
    private static Context appContext;

    public static void init(Context mContext) {
        appContext = mContext;
    }


    /**
     * Creates the instance lazily without synchronization.
     */
    public static MemberManager getInstance() {
        if (instance == null) {
            instance = new MemberManager();
        }
        return instance;
    }

    public String getMemberID(Context mContext) {
        return PreferenceUtil.getMemberID(mContext);
    }

    public String getSessionKey(Context mContext) {
        return PreferenceUtil.getMemberSessionKey(mContext);
    }

    public Boolean isMemberLoggedIn() {
        return PreferenceUtil.isMemberLoggedIn(appContext);
    }

    public void saveMemberInfo(String memberID, String memberSessionKey, String memberClub, boolean isLoggedIn) {
        setMemberID(appContext, memberID);
        setSessionKey(appContext, memberSessionKey);
        setMemberClub(appContext, memberClub);
        setIsLoggedIn(appContext, isLoggedIn);
    }

    public void setMemberClub(Context mContext, String memberClub) {
        PreferenceUtil.setMemberClub(mContext, memberClub);
    }

    public void setMemberID(Context mContext, String memberID) {
        PreferenceUtil.setMemberID(mContext, memberID);
    }

    public void setSessionKey(Context mContext, String memberSessionKey) {
        PreferenceUtil.setMemberSessionKey(mContext, memberSessionKey);
    }

    public List<SessionKeyBundle> getSessionKeyList() {
        return PreferenceUtil.getMemberSessionKeyList(appContext);
    }

    /**
     * An out-of-range index falls back to the first bundle, and a null or empty list returns a new
     * empty bundle. For example, with a list of 2, index 5 or -1 returns element 0.
     */
    public SessionKeyBundle getSessionKeyBundleByIndex(int index) {

        List<SessionKeyBundle> sessionKeyList = PreferenceUtil.getMemberSessionKeyList(appContext);

        if (sessionKeyList != null) {
            if (sessionKeyList.size() > index && index >= 0) {
                return sessionKeyList.get(index);
            } else {
                if (sessionKeyList.size() > 0) {
                    return sessionKeyList.get(0);
                }
            }
        }

        return new SessionKeyBundle();
    }

    public void setSessionKeyList(List<SessionKeyBundle> sessionKeyList) {
        PreferenceUtil.setMemberSessionKeyList(appContext, sessionKeyList);
    }

    public void setIsLoggedIn(Context mContext, boolean isLoggedIn) {

        PreferenceUtil.setMemberLoggedIn(mContext, isLoggedIn);

    }

    public void signOut(Context mContext) {
        // Writes empty values rather than removing keys, so getters return "" after sign-out.
        saveMemberInfo("","", "",false);
        MemberManager.getInstance().setSessionKeyList(new ArrayList<SessionKeyBundle>());
    }
}
