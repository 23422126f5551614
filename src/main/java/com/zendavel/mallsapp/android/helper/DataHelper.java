package com.zendavel.mallsapp.android.helper;

import android.content.Context;
import android.net.Uri;

import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * Data handed from the app to the web pages it opens.
 */
public class DataHelper {

    /**
     * The URL with the app's language and mall, and, for a signed-in member, the member number,
     * session key and club of the session at sessionKeyBundleIndex, so the page knows the member.
     * A null or empty URL is returned as it is.
     */
    public static String passUserParametersToUrl(String url, int sessionKeyBundleIndex, Context context) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("lang", PreferenceUtil.getMemberLanguage(context))
                .appendQueryParameter("mall", PreferenceUtil.getMallId(context));
        if (MemberManager.getInstance().isMemberLoggedIn()) {
            UserResponseLoginByMall.SessionKeyBundle bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
            builder.appendQueryParameter("memberNo", PreferenceUtil.getMemberID(context))
                    .appendQueryParameter("sessionKey", bundle.sessionKey)
                    .appendQueryParameter("memberClub", bundle.memberClub);
        }
        return builder.build().toString();
    }
}
