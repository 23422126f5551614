/*
 * Holds a lazily created single instance and an application Context, and checks member sign-on
 * input. SignOnInputValidation returns the string resource id for the first failed check, or 0
 * when every check passes.
 */
package com.zendavel.mallsapp.android.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.zendavel.mallsapp.android.R;

public class MemberHelper {

    private static MemberHelper instance;
    private static Context appContext;

    /**
     * Only stores the context; getInstance does not depend on it.
     */
    public static void init(Context context) {
        appContext=context;
    }

    public static MemberHelper getInstance() {
        if(instance==null) instance= new MemberHelper();
        return instance;
    }

    /**
     * @return return resource id for error msg, zero for no error
     */

    @StringRes
    public int SignOnInputValidation(String memberNo, String password){
        // Checks run in order: member number, then password presence, then password format. The
        // first failure wins, so an empty member number with an empty password reports
        // login_empty.
        if(!LoginValidation(memberNo)) return R.string.login_empty;
        if(!PasswordValidation(password)) return R.string.password_empty;
        if(!PasswordFormatValidation(password)) return R.string.password_wrong_format;
        return 0;
    }


    private boolean LoginValidation(String memberNo) {
        return !TextUtils.isEmpty(memberNo);
    }

    private boolean PasswordValidation(String password) {
        return !TextUtils.isEmpty(password);
    }

    private boolean PasswordFormatValidation(String password) {
        //        any password format is accepted
        return true;
    }
}
