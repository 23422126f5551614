/*
 * Shows the fixed fragment_member_how_to_join layout through the base details fragment and sets
 * the membership title once the view exists. It holds no state and makes no requests.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;

public class MemberHowToJoinFragment extends BaseDetailsFragment {
    @Override
    protected String tag() {
        return "MemberHowToJoinFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_how_to_join;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.membership));
    }
}
