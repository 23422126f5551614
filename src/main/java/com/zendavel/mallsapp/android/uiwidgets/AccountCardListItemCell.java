/*
 * List cell showing a member card. The constructors inflate list_item_cell_account_card into the
 * layout and bind its views; setAccountCard then copies fields of a ProfileDetails into the labels
 * and card image and wires the QR button. The bound profile is kept in a field that the click
 * handler reads at click time, so the button opens details for the profile currently bound.
 * setAccountCard must come after construction, because the labels exist only once binding has run.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class AccountCardListItemCell extends RelativeLayout {

    @BindView(R.id.imgCard)
    ImageView imgCard;
    @BindView(R.id.btnQRcode)
    UIButton btnQRcode;
    @BindView(R.id.lblLastName)
    TextView lblLastName;
    @BindView(R.id.lblFirstName)
    TextView lblFirstName;
    @BindView(R.id.lblCardNumber)
    TextView lblCardNumber;
    @BindView(R.id.lblSince)
    TextView lblSince;
    @BindView(R.id.space)
    Space space;


    View view;

    int position;

    public AccountCardListItemCell(Context context) {
        super(context);
        init();
    }

    public AccountCardListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountCardListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // With this cell as root, the layout is attached to it and inflate returns the cell
        // itself, so view and this are the same tree.
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_account_card, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    ProfileDetails profileDetails;

    public void setAccountCard(ProfileDetails profileDetails, int position) {
        this.profileDetails = profileDetails;
        // A null profile only removes the QR click listener; the labels and image keep whatever an
        // earlier call put there.
        if (this.profileDetails == null) {
            btnQRcode.setOnClickListener(null);
            return;
        }

        setFirstName();
        setLastName();
        setSince();
        setCardNumber();

        if(profileDetails.memberClub !=null && profileDetails.memberClub.equals("5"))
            imgCard.setImageResource(R.drawable.vic_card);
        else
            imgCard.setImageResource(R.drawable.vic_card);

        btnQRcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToQRCode();
            }
        });

    }

    private void setFirstName() {
        lblFirstName.setText(profileDetails.memberClubName);
        // The club name is written even when the Constants flag hides the label, so changing
        // visibility alone would reveal it.
        if (Constants.VIC_CARD_SHOULD_HIDE_CLUB_NAME()) {
            lblFirstName.setVisibility(View.GONE);
        } else {
            lblFirstName.setVisibility(View.VISIBLE);
        }
    }


    private void setLastName() {
        lblLastName.setText(profileDetails.getFullNameRepresentation(getContext()));
        lblLastName.setVisibility(View.VISIBLE);
    }

    private void setSince() {
        lblSince.setText(profileDetails.getSinceRepresentation());
        // The since label is hidden when this flag returns true and shown otherwise.
        if (Constants.VIC_CARD_SHOULD_SHOW_SINCE_YEAR_ONLY()) {
            lblSince.setVisibility(View.GONE);
        } else {
            lblSince.setVisibility(View.VISIBLE);
        }
    }

    private void setCardNumber() {
        lblCardNumber.setText(profileDetails.memberNo);
    }


    void goToQRCode(){
        // Reads the profile held at click time and passes its point balance, first name, last name
        // and club to DetailsActivity, starting it from this view's context.
        Intent intent = DetailsActivity.newMemberMyCard(getContext(), profileDetails.pointBalance,
                profileDetails.firstName,
                profileDetails.lastName,
                profileDetails.memberClub);
        getContext().startActivity(intent);
    }




}
