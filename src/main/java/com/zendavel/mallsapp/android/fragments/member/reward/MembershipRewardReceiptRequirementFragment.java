/*
 * Walks the user through three receipt requirement steps, one screen at a time. onViewCreated
 * wires the Next button and shows step 1. Each tap raises currentIndex and redraws the title,
 * description, reminder and image through updateRequirementText. On the last step, Next finishes
 * the hosting activity instead of advancing. The step views are bound in onCreateView and unbound
 * in onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MembershipRewardReceiptRequirementFragment extends BaseDetailsFragment {

    @BindView(R.id.btnNext)
    UIButton btnNext;

    @BindView(R.id.step_title)
    UITextView step_title;

    @BindView(R.id.imageView_requirement)
    ImageView imageView_requirement;

    @BindView(R.id.step_desc)
    UITextView step_desc;

    @BindView(R.id.step_reminder)
    UITextView step_reminder;

    Unbinder unbinder;
    /**
     * Steps run from 1 to endIndex (3); currentIndex starts at 1, the first screen shown.
     */
    int currentIndex = 1;
    int startIndex = currentIndex;
    int endIndex = 3;
    public static MembershipRewardReceiptRequirementFragment newInstance() {
        MembershipRewardReceiptRequirementFragment fragment = new MembershipRewardReceiptRequirementFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public MembershipRewardReceiptRequirementFragment(){

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.requirement_header));



        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: starting at step 1, two taps show steps 2 and 3; a third tap finds
                // currentIndex equal to 3 and finishes the activity.
                if (currentIndex==endIndex){
                    getActivity().finish();
                }
                else {
                    currentIndex++;
                    updateRequirementText(currentIndex);
                }
            }
        });

        // Fills in the first step when the view is created; after this only Next taps redraw the
        // step.
        updateRequirementText(currentIndex);
    }




    /**
     * Only 1 and 2 are matched; any other index, including 3, shows step 3. The reminder line is
     * shown only for step 2, so every branch sets its visibility and none leaves it in the
     * previous state.
     */
    void updateRequirementText(int index){
        if (index==1){
            step_title.setText(getString(R.string.requirement_step_1_title));
            step_desc.setText(getString(R.string.requirement_step_1_desc));
            step_reminder.setVisibility(View.GONE);
            imageView_requirement.setImageResource(R.drawable.merchant);
        }
        else if (index==2){
            step_title.setText(getString(R.string.requirement_step_2_title));
            step_desc.setText(getString(R.string.requirement_step_2_desc));
            step_reminder.setVisibility(View.VISIBLE);
            step_reminder.setText(getString(R.string.requirement_step_2_reminder));
            imageView_requirement.setImageResource(R.drawable.epayment);
        }
        else {
            step_title.setText(getString(R.string.requirement_step_3_title));
            step_desc.setText(getString(R.string.requirement_step_3_desc));
            step_reminder.setVisibility(View.GONE);
            imageView_requirement.setImageResource(R.drawable.mobilepayment);
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so nothing may touch them once the view is gone.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_receipt_requirement;
    }

    @Override
    protected String tag(){
        return "reward_requirement";
    }

}
