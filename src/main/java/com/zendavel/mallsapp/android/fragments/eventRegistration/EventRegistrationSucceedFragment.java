/*
 * Shows the confirmation after an event registration. The member's point balance from the fragment
 * arguments is written into a localized sentence, and the wallet button opens the membership
 * wallet and closes the current activity. View fields are bound in onCreateView and unbound in
 * onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class EventRegistrationSucceedFragment extends BaseDetailsFragment {
    @BindView(R.id.pointBal)
    UITextView pointBal;
    @BindView(R.id.btnWallet)
    UIButton btnWallet;

    Unbinder unbinder;

    /**
     * Both values go into the arguments bundle so they survive re-creation; onViewCreated reads
     * them back by the same keys and falls back to 0.
     */
    public static EventRegistrationSucceedFragment newInstance(int sessionKeyBundleIndex, int pointBalance) {
        EventRegistrationSucceedFragment f = new EventRegistrationSucceedFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putInt("pointBal", pointBalance);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binds pointBal and btnWallet to the view returned by the base class; onViewCreated
        // relies on this having run first.
        unbinder = ButterKnife.bind(this, v);

        setTitle(getString(R.string.application_succeded));
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DetailsActivity.newMembershipWallet(getContext(),getArguments().getInt("sessionKeyBundleIndex",0),0,getString(R.string.my_wallet)));
                // Finishing the host activity right after starting the wallet means Back from the
                // wallet skips this success screen.
                getActivity().finish();
            }
        });

        // Swaps the "%@" token for the balance as text; with pointBal 250, every "%@" in the
        // string becomes "250".
        String pointText = getString(R.string.enrolment_point_balance).replace("%@",getArguments().getInt("pointBal",0)+"");
        pointBal.setText(pointText);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the Unbinder throws if it is called a second time.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_exclusive_event_succeed;
    }

    @Override
    protected String tag() {
        return "exclusive_event_succeed";
    }
}
