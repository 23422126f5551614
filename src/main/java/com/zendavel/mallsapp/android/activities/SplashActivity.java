/*
 * Runs the app's startup chain behind a splash screen that shows one of six loading images, picked
 * at random. onCreate calls checkForceUpdate, which clears caches, caches fresh system params and
 * asks the server for update rules. Unless an update dialog takes over, control passes to
 * checkStoredMember, which tests the saved member session, and then to loadMasterDataAndOpenMain,
 * which caches master data and opens MainActivity. Each step starts the next from inside an
 * asynchronous callback, so the order comes from nesting, not from calls in sequence. The
 * isOpenApp flag from the launching intent is passed to MainActivity unchanged.
 */
package com.zendavel.mallsapp.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemForceUpdateData;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.user.UserResponseCoupons;
import com.zendavel.mallsapp.android.base.BaseActivity;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Read from the launching intent in onCreate, defaulting to true when the extra is absent, and
     * forwarded to MainActivity under the same key.
     */
    boolean isOpenApp;

    /* Lifecycle
    /* -------------------------------------------------- */

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the splash layout
        setContentView(R.layout.activity_splash);

        isOpenApp = getIntent().getBooleanExtra("isOpenApp", true);
        // Must follow setContentView, because randomImage looks up splash_img in the
        // activity_splash layout and would get no view before it.
        randomImage();

        // Only starts the chain; onCreate returns at once, and the activity stays on screen until
        // loadMasterDataAndOpenMain finishes it.
        checkForceUpdate();
    }

    /**
     * Static warm-up for callers that have only a Context. It clears and fetches in the same order
     * as checkForceUpdate, but skips the update check, member check and navigation. Master data is
     * requested only after system params arrive, and its result is ignored.
     */
    public static void proceedGlobal(Context context) {

        // Clear all previous caches
        CacheHelper.clearAllCaches();

        // Async: Fetch apiSystemParams and cache it
        CacheHelper.fetchAndCacheActiveSystemParams(false, true, context, new CacheHelper.CacheHelperResponse<List<ActiveSystemParam>>() {
            @Override
            public void onResponse (List<ActiveSystemParam> _activeSystemParamList) {
                CacheHelper.cacheSystemParamsList(context, _activeSystemParamList);

                // Async: Fetch MasterData and cache it
                CacheHelper.fetchAndCacheMasterData(context, new CacheHelper.CacheHelperResponse<MallResponseMasterData>() {
                    // The body is empty, so whatever fetchAndCacheMasterData stores is the only
                    // effect of this call.
                    @Override
                    public void onResponse (MallResponseMasterData _masterData) {
                    }
                });
            }
        });

    }

    /**
     * Step one. Every path out of the update check ends in checkStoredMember, except a path
     * that shows an update dialog, where the buttons decide what runs next.
     */
    void checkForceUpdate(){

        // Clear all previous caches
        CacheHelper.clearAllCaches();

        // Async: Fetch apiSystemParams and cache it
        CacheHelper.fetchAndCacheActiveSystemParams(false, true, this, new CacheHelper.CacheHelperResponse<List<ActiveSystemParam>>() {
            // Runs once the params fetch returns; every later step of startup is started from
            // inside this callback.
            @Override
            public void onResponse (List<ActiveSystemParam> _activeSystemParamList) {
                // Refills the cache right after clearAllCaches emptied it, before the update
                // request is sent.
                CacheHelper.cacheSystemParamsList(SplashActivity.this, _activeSystemParamList);
                // Async: Check Force Update
                String language = PreferenceUtil.getMemberLanguage(SplashActivity.this);
                // Maps the stored language code to the value the update endpoint takes: "1"
                // becomes "en", "2" becomes "zh" and "3" becomes "cn"; any other value is sent as
                // stored. checkStoredMember sends the stored code without this mapping.
                if (language.equals("1"))
                    language = "en";
                else if (language.equals("2"))
                    language = "zh";
                else if (language.equals("3"))
                    language = "cn";

                // Silent mode is set on the wrapper before the call, and the result is cast back
                // to MallAPI to reach getAPIService.
                MallAPI api = new MallAPI(SplashActivity.this);
                ((MallAPI) api.setIsSilent(true)).getAPIService().activeSystemForceUpdate(language).enqueue(new Callback<BaseResponse<List<ActiveSystemForceUpdateData>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<ActiveSystemForceUpdateData>>> call, Response<BaseResponse<List<ActiveSystemForceUpdateData>>> response) {
                        // A non-2xx status, or a body whose success flag is false, skips the rules
                        // and takes the else branch straight to checkStoredMember.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            // A null data list means there are no update rules, so startup moves
                            // on at once.
                            if (response.body().data == null)
                                checkStoredMember();
                            else {
                                // Compare App Version filter
                                final List<ActiveSystemForceUpdateData> data = response.body().data;
                                // A dialog appears only for an entry that matches platform
                                // "android", the current mall and isActive "1", and whose
                                // minVersionCode is above the installed versionCode. The return
                                // stops the loop, so at most one dialog shows. If no entry
                                // qualifies, checkStoredMember runs after the loop.
                                for (ActiveSystemForceUpdateData _forceUpdateData : data) {
                                    if (_forceUpdateData.platformName.equals("android") &&
                                            _forceUpdateData.mallId.equals(PreferenceUtil.getMallId(SplashActivity.this)) &&
                                            _forceUpdateData.isActive != null &&
                                            _forceUpdateData.isActive.equals("1")) {
                                        try {
                                            // Reads the installed package's own info; its integer
                                            // versionCode is the value compared with each rule's
                                            // minimum.
                                            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                            final String version = packageInfo.versionName;
                                            final int code = packageInfo.versionCode;

                                            // filters
                                            if (_forceUpdateData.minVersionCode != null) {
                                                // Compares numbers, not strings. For example, an
                                                // installed code of 41 against minVersionCode "42"
                                                // shows a prompt, while 42 or higher shows none and
                                                // the loop moves on to the next entry.
                                                if (code < Integer.parseInt(_forceUpdateData.minVersionCode)) {
                                                    // Only isSoftUpdate "1" gives the skippable prompt;
                                                    // null or any other value gives the hard prompt.
                                                    if (_forceUpdateData.isSoftUpdate != null && _forceUpdateData.isSoftUpdate.equals("1")) {
                                                        // Soft Update
                                                        new AlertDialog.Builder(SplashActivity.this)
                                                                .setTitle(_forceUpdateData.messageTitle)
                                                                .setMessage(_forceUpdateData.messageContent)
                                                                .setCancelable(false)
                                                                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // Skip continues startup as if no update were
                                                                        // needed.
                                                                        checkStoredMember();
                                                                    }
                                                                })
                                                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                                                    // Opens updateUrl in an external viewer, then
                                                                    // restarts the whole chain from checkForceUpdate. While the
                                                                    // installed version stays below the minimum, the
                                                                    // prompt appears again.
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        String link = _forceUpdateData.updateUrl;
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setData(Uri.parse(link));
                                                                        startActivity(intent);
                                                                        checkForceUpdate();
                                                                    }
                                                                }).show();
                                                        // Returning here leaves the next step to the dialog
                                                        // buttons, so checkStoredMember is not also reached from
                                                        // below.
                                                        return;
                                                    } else {
                                                        // Hard Update
                                                        new AlertDialog.Builder(SplashActivity.this)
                                                                .setTitle(_forceUpdateData.messageTitle)
                                                                .setMessage(_forceUpdateData.messageContent)
                                                                .setCancelable(false)
                                                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                                                    // The hard prompt has only Update and cannot be
                                                                    // cancelled, so this dialog never leads to checkStoredMember.
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        String link = _forceUpdateData.updateUrl;
                                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                        intent.setData(Uri.parse(link));
                                                                        startActivity(intent);
                                                                        checkForceUpdate();
                                                                    }
                                                                }).show();
                                                        return;
                                                    }
                                                }
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            // If the package lookup fails, this entry is passed
                                            // over and the loop goes on, so this case can still
                                            // end in checkStoredMember below.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                checkStoredMember();
                            }
                        } else {
                            checkStoredMember();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<ActiveSystemForceUpdateData>>> call, Throwable t) {
                        // A network failure on the update check does not block startup; it goes on
                        // to the member check.
                        checkStoredMember();
                    }
                });
            }
        });
    }

    /**
     * Step two checks the stored member session by requesting coupons. An HTTP error or network
     * failure clears the stored member. Either way startup continues to loadMasterDataAndOpenMain.
     */
    void checkStoredMember(){
        // Member id, session key, mall and club all come from stored preferences, and the final
        // two arguments are the fixed strings "1" and "false".
        UserAPI api = new UserAPI(SplashActivity.this);
        ((UserAPI) api.setIsSilent(true)).getAPIService().getCoupons(
                PreferenceUtil.getMemberLanguage(this),
                PreferenceUtil.getMemberID(this),
                PreferenceUtil.getMemberSessionKey(this),
                PreferenceUtil.getMallId(this),
                PreferenceUtil.getMemberClub(this),
                "1",
                "false"
        ).enqueue(new Callback<BaseResponse<UserResponseCoupons>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseCoupons>> call, Response<BaseResponse<UserResponseCoupons>> response) {

                // Only the HTTP status decides here, not the body's success flag, so a 2xx reply
                // keeps the stored member whatever its body says.
                if (response.isSuccessful())
                    loadMasterDataAndOpenMain();
                else {
                    // A non-2xx reply is taken as a rejected session: the stored member is removed
                    // before startup continues, so MainActivity starts with no stored member.
                    PreferenceUtil.removeMember(SplashActivity.this);
                    loadMasterDataAndOpenMain();
                }
            }
            @Override
            public void onFailure(Call<BaseResponse<UserResponseCoupons>> call, Throwable t) {
                // A network failure is handled like a rejected session, so being offline at launch
                // also removes the stored member.
                PreferenceUtil.removeMember(SplashActivity.this);
                loadMasterDataAndOpenMain();
            }
        });
    }

    /**
     * Final step: fetches and caches master data, then waits 750 ms on a Handler bound to the
     * calling thread's looper before it opens MainActivity. It then calls finish, which removes
     * the splash from the back stack. Navigation happens only from this callback, so the splash
     * stays open until fetchAndCacheMasterData calls back.
     */
    void loadMasterDataAndOpenMain(){
        // MasterData
        CacheHelper.fetchAndCacheMasterData(SplashActivity.this, new CacheHelper.CacheHelperResponse<MallResponseMasterData>() {
            @Override
            public void onResponse (MallResponseMasterData _masterData) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // Uses the same key that onCreate reads, so MainActivity receives the flag
                        // this screen was launched with.
                        intent.putExtra("isOpenApp", isOpenApp);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }, 750);
            }
        });
    }

    /* Fragment
    /* -------------------------------------------------- */

    @Override
    public void replaceFragment (@NonNull Fragment _fragment) {

    }

    /**
     * The fragment and sign-out hooks that BaseActivity requires do nothing on this screen.
     */
    @Override
    public void replaceFragmentWithoutBackStack (@NonNull Fragment _fragment) {

    }

    @Override
    public void addFragment (@NonNull Fragment _fragment) {

    }

    @Override
    public void setSignOutButton () {

    }

    /**
     * Picks one of six loading drawables with equal chance: nextInt(6) returns 0 to 5, which are
     * exactly the indices of imageList. Adding or removing an image means changing that bound as
     * well, or the index can fall outside the array or never reach the last image.
     */
    private void randomImage() {
        Random rand = new Random();
        int random = rand.nextInt(6);

        int[] imageList = {
                R.drawable.loading_1,
                R.drawable.loading_2,
                R.drawable.loading_3,
                R.drawable.loading_4,
                R.drawable.loading_5,
                R.drawable.loading_6,
        };

        final ImageView imageView = findViewById(R.id.splash_img);
        imageView.setImageResource(imageList[random]);
    }

}
