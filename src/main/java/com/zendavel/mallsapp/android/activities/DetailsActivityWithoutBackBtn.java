/*
 * Builds intents for this activity and, in onCreate, turns them back into a fragment. Each of the
 * three static factories writes a "type" key, the member's session bundle index and its own
 * extras. onCreate reads the same keys to choose the fragment and fill its arguments. The key
 * names in the factories and in onCreate must stay identical.
 */
package com.zendavel.mallsapp.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.eventRegistration.EventRegistrationSucceedFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberGiftRedemptionSuccessFragment;

/**
 * DetailsActivity for the result screens that end a flow: no up arrow, so the member leaves
 * through the screen's own button.
 */
public class DetailsActivityWithoutBackBtn extends DetailsActivity {

    /**
     * After the receipts of a reward claim were sent.
     */
    public static Intent newMembershipRewardSuccessFragment(Context context, int sessionKeyBundleIndex) {
        // The explicit class makes sure onCreate below receives the intent.
        Intent intent = new Intent(context, DetailsActivityWithoutBackBtn.class);
        intent.putExtra("type", "reward_success");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    /**
     * After e-coupons were used; type "wallet" shows the reference code.
     */
    public static Intent newMembershipRedemptionSuccessFragment(Context context, int sessionKeyBundleIndex, String type, String imgUrl, String code) {
        Intent intent = new Intent(context, DetailsActivityWithoutBackBtn.class);
        // The caller's own type travels separately as "successType", because "type" is taken by
        // the screen selector.
        intent.putExtra("type", "redemption_success");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("successType", type);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("code", code);
        return intent;
    }

    /**
     * After an event registration, with the points left.
     */
    public static Intent exclusiveEventEnrollSuccess(Context context, int sessionKeyBundleIndex, int pointBal) {
        // pointBal is the balance shown after registering, for example 120 if 30 of 150 points
        // were spent.
        Intent intent = new Intent(context, DetailsActivityWithoutBackBtn.class);
        intent.putExtra("type", "exclusive_event_success");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("pointBal", pointBal);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the intent coming from one of the factories: it needs extras and a
        // "type", since equals is called on it.
        Bundle extras = getIntent().getExtras();
        String type = extras.getString("type");
        // A missing index falls back to 0, the first session bundle.
        int sessionKeyBundleIndex = extras.getInt("sessionKeyBundleIndex", 0);

        Fragment fragment = null;
        if (type.equals("reward_success")) {
            // The reward flow has no image or code, so it passes "receipt" as the success type
            // with nulls.
            fragment = MemberGiftRedemptionSuccessFragment.newInstance(sessionKeyBundleIndex, "receipt", null, null);
        } else if (type.equals("redemption_success")) {
            fragment = MemberGiftRedemptionSuccessFragment.newInstance(sessionKeyBundleIndex,
                    extras.getString("successType"), extras.getString("imgUrl"), extras.getString("code"));
        } else if (type.equals("exclusive_event_success")) {
            // pointBal defaults to 0 if absent.
            fragment = EventRegistrationSucceedFragment.newInstance(sessionKeyBundleIndex, extras.getInt("pointBal", 0));
        }
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy. An unknown type leaves the content empty.
        if (fragment != null && savedInstanceState == null) {
            // The transaction never goes on the back stack, so Back leaves the activity rather
            // than emptying the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, fragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    @Override
    protected void setupToolbarLeftIcon() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}
