/*
 * Edits a stored car plate and a payment card number for parking and writes them back.
 * onCreateView loads a CarparkDataSource and fills the plate, then setCardType builds the
 * three-entry card type spinner, restores the saved card number into the matching fields and shows
 * only the input group for the selected type. One shared TextWatcher on all four text fields, plus
 * the spinner listener, re-runs verifyCardNo and updateSaveButton. Those keep isCardNoValid and
 * currentCardNo in step with the visible fields and enable saving only when a card number and a
 * plate are both present. Save stores the plate, currentCardNo and spinner position, then finishes
 * the activity.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkDataSource;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLight;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

import java.util.ArrayList;
import java.util.List;

public class ParkingDetailsFragment extends BaseDetailsFragment {


    @BindView(R.id.carPlate)
    UIEditTextLight carPlate;
    @BindView(R.id.tv_OctopusNo)
    UIEditTextLight octopusNo;
    @BindView(R.id.tv_CreditCardNo_1)
    UIEditTextLight creditCardNo_1;
    @BindView(R.id.tv_CreditCardNo_2)
    UIEditTextLight creditCardNo_2;
    @BindView(R.id.inputViewOctopus)
    View inputViewOctopus;
    @BindView(R.id.inputViewCreditCard)
    View inputViewCreditCard;
    @BindView(R.id.save)
    UIButton save;
    @BindView(R.id.cardType)
    UISpinner cardType;

    Unbinder unbinder;

    /**
     * Attached to the plate field as well as the card fields, so plate edits also refresh the
     * button; beforeTextChanged sees the text before the edit, so the later two callbacks are what
     * reflect the new value.
     */
    TextWatcher cardNoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            verifyCardNo(cardType.spinner.getSelectedItemPosition());
            updateSaveButton();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            verifyCardNo(cardType.spinner.getSelectedItemPosition());
            updateSaveButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
            verifyCardNo(cardType.spinner.getSelectedItemPosition());
            updateSaveButton();
        }
    };

    /**
     * Written only by verifyCardNo; currentCardNo is the exact string saved, and it is null
     * whenever the placeholder is selected or the active fields are empty.
     */
    private boolean isCardNoValid = false;
    private String currentCardNo = null;

    public ParkingDetailsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Must run before any bound field is touched; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        setTitle(getString(R.string.edit_your_plate_number));

        CarparkDataSource dataSource = CarparkDataSource.Load(this.getContext());
        carPlate.setText(dataSource.carPlate);

        setCardType(dataSource);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object rather than the loaded one, so only plate, card number and card
                // type are set before Save.
                CarparkDataSource dataSource = new CarparkDataSource();
                dataSource.carPlate = carPlate.getText().toString();
                dataSource.cardNo = currentCardNo;
                // The type is stored as the spinner index in text, e.g. "1" for credit card, and
                // read back with Integer.parseInt in setCardType.
                dataSource.cardType = String.valueOf(cardType.spinner.getSelectedItemPosition());

                CarparkDataSource.Save(ParkingDetailsFragment.this.getContext(), dataSource);
                getActivity().finish();
            }
        });

        return view;
    }


    /**
     * Spinner indices are fixed by the order of adds: 0 placeholder, 1 credit card, 2 Octopus;
     * every switch below relies on this order.
     */
    private void setCardType(CarparkDataSource dataSource) {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.carpark_dropdownlist_placeholder));
        list.add(getResources().getString(R.string.carpark_dropdownlist_choice_credit_card));
        list.add(getResources().getString(R.string.carpark_dropdownlist_choice_octopus));

        octopusNo.setHint(R.string.octopus_no_first_8_or_9_digits);
        creditCardNo_1.setHint(R.string.credit_card_first_6_digits);
        creditCardNo_2.setHint(R.string.credit_card_last_4_digits);

        // Watchers are added before the saved number is restored, so the setText calls in
        // setCardNoInputField also trigger validation.
        octopusNo.addTextChangedListener(cardNoTextWatcher);
        creditCardNo_1.addTextChangedListener(cardNoTextWatcher);
        creditCardNo_2.addTextChangedListener(cardNoTextWatcher);
        carPlate.addTextChangedListener(cardNoTextWatcher);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);

        cardType.spinner.setAdapter(adapter);
        // Selection is applied before setCardNoInputField reads it back; Integer.parseInt throws
        // NumberFormatException if the stored type is not a decimal integer.
        cardType.spinner.setSelection(Integer.parseInt(dataSource.cardType));
        cardType.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing type swaps the visible group and re-validates against the newly active
                // fields, so text left in the hidden group is ignored.
                switchCardTypeInputField(position);
                updateSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fill first, then switch, so switchCardTypeInputField validates the restored text.
        setCardNoInputField(cardType.spinner.getSelectedItemPosition(), dataSource);
        switchCardTypeInputField(cardType.spinner.getSelectedItemPosition());
    }

    // A stored credit card number is split into its first 6 digits and the rest
    private void setCardNoInputField(int Position, CarparkDataSource dataSource) {
        // Example: saved "1234567890" at index 1 gives "123456" and "7890"; "1234" fills only the
        // first field. Indices 1 and 2 need cardNo non-null; index 0 restores nothing.
        switch (Position) {
            case 1: {
                if (dataSource.cardNo.length() <= 6)
                    creditCardNo_1.setText(dataSource.cardNo);
                else if (dataSource.cardNo.length() > 6) {
                    creditCardNo_1.setText(dataSource.cardNo.substring(0, 6));
                    creditCardNo_2.setText(dataSource.cardNo.substring(6, dataSource.cardNo.length()));
                }
            }
            break;
            case 2: {
                octopusNo.setText(dataSource.cardNo);
            }
            break;
        }
    }

    /**
     * Hides both groups for the placeholder; every branch re-validates, since the active fields
     * change.
     */
    private void switchCardTypeInputField(int position) {
        switch (position) {
            case 0: {
                inputViewCreditCard.setVisibility(View.GONE);
                inputViewOctopus.setVisibility(View.GONE);
                verifyCardNo(position);
            }
            break;
            case 1: {
                inputViewCreditCard.setVisibility(View.VISIBLE);
                inputViewOctopus.setVisibility(View.GONE);
                verifyCardNo(position);
            }
            break;
            case 2: {
                inputViewCreditCard.setVisibility(View.GONE);
                inputViewOctopus.setVisibility(View.VISIBLE);
                verifyCardNo(position);
            }
            break;
        }
    }

    /**
     * For a credit card the two halves are joined, e.g. "123456" + "7890" gives "1234567890"; any
     * non-empty text counts as valid, with no length or digit check.
     */
    private void verifyCardNo(int position) {
        switch (position) {
            case 1: {
                String no = String.format("%s%s", creditCardNo_1.getText().toString(), creditCardNo_2.getText().toString());
                if (no.length() > 0) {
                    isCardNoValid = true;
                    currentCardNo = no;
                    // Returns without refreshing the button; each caller runs updateSaveButton
                    // itself.
                    return;
                }
            }
            break;
            case 2: {
                String no = octopusNo.getText().toString();
                if (no.length() > 0) {
                    isCardNoValid = true;
                    currentCardNo = no;
                    return;
                }
            }
            break;
        }

        // Reached for the placeholder, any other index, or empty input.
        isCardNoValid = false;
        currentCardNo = null;
        updateSaveButton();
    }

    private void updateSaveButton() {
        // Needs a validated card number and a non-empty plate; otherwise the button is disabled
        // and greyed.
        if (isCardNoValid && currentCardNo != null && !carPlate.getText().toString().isEmpty() && carPlate.getText().toString() != null) {
            save.setEnabled(true);
            save.setBackground(getResources().getDrawable(R.color.section_header));
            save.setTextColor(getResources().getColor(R.color.md_white_1000));
        } else {
            save.setEnabled(false);
            save.setBackground(getResources().getDrawable(R.color.gray_d0));
            save.setTextColor(getResources().getColor(R.color.gray_28));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields after the base teardown.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        // Layout inflated by the base class and bound in onCreateView.
        return R.layout.fragment_parking_details;
    }

    @Override
    protected String tag() {
        return "parking_details";
    }

}
