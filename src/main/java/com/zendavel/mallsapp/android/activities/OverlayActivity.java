/*
 * Hosts one full-screen fragment chosen by a type string extra. Each static builder writes its
 * type together with the extras that type needs, and onCreate reads the same keys back to build
 * the matching fragment, so key names must stay in step between the two. Hosted fragments then
 * navigate through the add and replace overrides, which hide the keyboard first and swap fragments
 * in the content_main container.
 */
package com.zendavel.mallsapp.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.base.BaseActivity;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFingerprintFragment;
import com.zendavel.mallsapp.android.fragments.DialogOverlayFragment;
import com.zendavel.mallsapp.android.fragments.member.RewardOverlayViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.CouponOverlayViewFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsMallsFragment;

public class OverlayActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through OverlayActivity_ViewBinding.
     */
    @BindView(R.id.content_main)
    RelativeLayout contentMain;

    public static Intent newOverlayIntentCoupon(Context context,String couponId) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "coupon");
        intent.putExtra("item_id", couponId);
        return intent;
    }

    public static Intent newOverlayIntentOffer(Context context,String offerId) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "offer");
        intent.putExtra("item_id", offerId);
        return intent;
    }

    /**
     * onCreate reads the index back with a default of 0 when it is absent.
     */
    public static Intent newOverlayIntentReward(Context context,String rewardId,int lastSessionKeyBundleIndex) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "reward");
        intent.putExtra("item_id", rewardId);
        intent.putExtra("sessionKeyBundleIndex", lastSessionKeyBundleIndex);
        return intent;
    }

    public static Intent newOverlayIntentRewardRedemption(Context context, Gift gift, int lastSessionKeyBundleIndex) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "reward_redemption");
        // Stored as a Serializable extra; onCreate reads it with getSerializable and casts it back
        // to Gift.
        intent.putExtra("gift", gift);
        intent.putExtra("sessionKeyBundleIndex", lastSessionKeyBundleIndex);
        return intent;
    }

    public static Intent newOverlayIntentSelectMalls(Context context) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "select_malls");
        return intent;
    }

    public static Intent newOverlayIntentDialog(Context context,String title,String subtitle,int drawableImageRes,String buttonTitle) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "dialog");
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        // Read back with getInt, which yields 0 when the extra is missing.
        intent.putExtra("imageRes", drawableImageRes);
        intent.putExtra("btn", buttonTitle);
        return intent;
    }

    public static Intent newOverlayIntentDialogFingerprint(Context context) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("type", "dialog_fingerprint");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens so inputs stay visible;
        // setLayout makes the window fill the screen.
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);


        // Assumes extras and type exist, as every builder above sets them; an intent without
        // extras or without a type throws NullPointerException here or at the first equals.
        String type = getIntent().getExtras().getString("type");
        Fragment fragment;

        // Each branch mirrors one builder above; coupon and offer share CouponOverlayViewFragment
        // through different factories, and both reward types share RewardOverlayViewFragment.
        if(type.equals("coupon")) {
            fragment = CouponOverlayViewFragment.newInstance(getIntent().getExtras().getString("item_id"));
        }
        else if(type.equals("offer")) {
            fragment = CouponOverlayViewFragment.newInstanceOffer(getIntent().getExtras().getString("item_id"));
        }
        else if(type.equals("reward")) {
            fragment = RewardOverlayViewFragment.newInstance(getIntent().getExtras().getString("item_id"),getIntent().getExtras().getInt("sessionKeyBundleIndex",0));
        }
        else if(type.equals("reward_redemption")) {
            fragment = RewardOverlayViewFragment.newInstance((Gift) getIntent().getExtras().getSerializable("gift"),getIntent().getExtras().getInt("sessionKeyBundleIndex",0));
        }
        else if(type.equals("select_malls")) {
            fragment = SettingsMallsFragment.newInstance();
        }
        else if(type.equals("dialog")) {
            fragment = DialogOverlayFragment.newInstance(  getIntent().getExtras().getString("title"),
                    getIntent().getExtras().getString("subtitle"),
                    getIntent().getExtras().getInt("imageRes"),
                    getIntent().getExtras().getString("btn"));
        }
        else if(type.equals("dialog_fingerprint")) {
            fragment = DialogOverlayFingerprintFragment.newInstance();
        }
        else {
            // An unknown type leaves the container empty, but the activity still opens.
            fragment = null;
        }

        // On recreation the fragment manager restores the earlier fragment, so the new one is
        // built but not added.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_main, fragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    /**
     * With no focused view there is no window token to hide the keyboard from, so nothing happens.
     */
    void dismissKeyboard(){
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Stacks the fragment on top under back-stack name BS, so Back removes it and shows the one
     * below.
     */
    @Override
    public void addFragment(@NonNull Fragment fragment) {
        dismissKeyboard();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_main, fragment)
                .addToBackStack("BS")
                .commit();
    }

    /**
     * Back reverses the replace and brings the previous fragment back.
     */
    @Override
    public void replaceFragment(@NonNull Fragment fragment) {
        dismissKeyboard();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main, fragment)
                .addToBackStack("BS")
                .commit();
    }

    /**
     * No back-stack entry is made, so Back cannot return to the fragment being replaced.
     */
    @Override
    public void replaceFragmentWithoutBackStack(@NonNull Fragment fragment) {
        dismissKeyboard();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main, fragment)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Left empty: this activity shows no sign-out button.
     */
    @Override
    public void setSignOutButton() {

    }
}
