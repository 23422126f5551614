/*
 * The viewType argument picks the mode: "payment" gives the payment grid, and any other value,
 * null included, gives the upload buttons. The card keeps no result of its own. Each choice is
 * handed to one of the public static callbacks, then the hosting activity finishes; the background
 * and cancel finish it with no callback at all. In payment mode OnCreatedCallback runs before the
 * grid adapter is attached. That is where the opener fills paymentTypes for the first layout.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.masterData.paymentTypes.PaymentType;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.PaymentTypeItemCell;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection card over the receipt upload screens, in OverlayTransparentActivity. "payment" shows
 * the payment types that OnCreatedCallback puts into paymentTypes; "upload" offers the camera, the
 * albums and the upload requirements. A choice goes to the matching static callback, which the
 * opening screen sets, and the card closes without a result (the opener reads any other result as
 * a shop pick).
 */
public class SelectionCardFragment extends BaseDetailsFragment {

    /**
     * Receives this instance during onCreateView in payment mode, so the receiver can fill
     * paymentTypes before the grid reads it.
     */
    public interface OnCreatedCallback {
        void onCreated(SelectionCardFragment fragment);
    }

    public interface OnClickPaymentTypeCallback {
        void onClick(PaymentType paymentType);
    }

    public interface OnClickCameraBtnCallback {
        void onClick();
    }

    public interface OnClickAlbumsBtnCallback {
        void onClick();
    }

    public interface OnClickRequirementBtnCallback {
        void onClick();
    }

    /**
     * Static, so the fields are shared by every instance and outlive the fragment until the opener
     * replaces or clears them. Each one is null-checked before use, so an unset callback just
     * means the choice closes the card.
     */
    public static OnCreatedCallback OnCreatedCallback;
    public static OnClickPaymentTypeCallback OnClickPaymentTypeCallback;
    public static OnClickCameraBtnCallback OnClickCameraBtnCallback;
    public static OnClickAlbumsBtnCallback OnClickAlbumsBtnCallback;
    public static OnClickRequirementBtnCallback OnClickRequirementBtnCallback;

    /**
     * Stays empty, and the grid shows no cells, when no OnCreatedCallback fills it. Grid positions
     * index this list directly.
     */
    public List<PaymentType> paymentTypes = new ArrayList<>();

    @BindView(R.id.selectionBackground) RelativeLayout selectionBackground;
    @BindView(R.id.selectionTitle) UITextView selectionTitle;
    @BindView(R.id.paymentGrid) GridView paymentGrid;
    @BindView(R.id.uploadView) LinearLayout uploadView;
    @BindView(R.id.btnCamera) UIButton btnCamera;
    @BindView(R.id.btnAlbums) UIButton btnAlbums;
    @BindView(R.id.btnRequirement) UIButton btnRequirement;
    @BindView(R.id.btnCancel) UIButton btnCancel;

    Unbinder unbinder;

    public static SelectionCardFragment newInstance(String viewType) {
        SelectionCardFragment fragment = new SelectionCardFragment();
        Bundle args = new Bundle();
        args.putString("viewType", viewType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_selection_card;
    }

    @Override
    protected String tag() {
        return "selection_card";
    }

    // The overlay has no toolbar and no bottom bar.
    @Override
    protected void setToolbarAction() {
    }

    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void bottomNavigationSelected(int itemId) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // Both close the card without calling any callback.
        selectionBackground.setOnClickListener(v -> getActivity().finish());
        btnCancel.setOnClickListener(v -> getActivity().finish());

        // Comparing in this order is null-safe: a missing viewType falls through to the upload
        // branch.
        if ("payment".equals(getArguments().getString("viewType"))) {
            selectionTitle.setText(R.string.select_payment_type);
            uploadView.setVisibility(View.GONE);
            // Runs before setAdapter, so the adapter's first getCount already sees the filled
            // list. Later changes to paymentTypes are not signalled to the adapter from this
            // class.
            if (OnCreatedCallback != null) {
                OnCreatedCallback.onCreated(this);
            }
            paymentGrid.setAdapter(new PaymentTypeAdapter());
            paymentGrid.setOnItemClickListener((parent, cell, position, id) -> {
                if (OnClickPaymentTypeCallback != null) {
                    // position indexes paymentTypes directly, because getCount and getItem read
                    // the same list.
                    OnClickPaymentTypeCallback.onClick(paymentTypes.get(position));
                }
                // Runs after the callback, and closes the card whether or not a callback was set.
                getActivity().finish();
            });
        } else {
            selectionTitle.setText(R.string.upload_image);
            paymentGrid.setVisibility(View.GONE);
            // The three upload buttons follow one pattern: call the matching callback if it is
            // set, then finish.
            btnCamera.setOnClickListener(v -> {
                if (OnClickCameraBtnCallback != null) OnClickCameraBtnCallback.onClick();
                getActivity().finish();
            });
            btnAlbums.setOnClickListener(v -> {
                if (OnClickAlbumsBtnCallback != null) OnClickAlbumsBtnCallback.onClick();
                getActivity().finish();
            });
            btnRequirement.setOnClickListener(v -> {
                if (OnClickRequirementBtnCallback != null) OnClickRequirementBtnCallback.onClick();
                getActivity().finish();
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One cell per payment type: its name, and its icon (a card or a mobile placeholder by issuer
     * category until the icon loads).
     */
    class PaymentTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paymentTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return paymentTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; payment types have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only when it is already a PaymentTypeItemCell; otherwise a new
            // cell is built in code.
            PaymentTypeItemCell cell = convertView instanceof PaymentTypeItemCell
                    ? (PaymentTypeItemCell) convertView : new PaymentTypeItemCell(parent.getContext());
            PaymentType paymentType = paymentTypes.get(position);
            cell.paymentName.setText(paymentType.typeNameTEXT);
            // The placeholder is set first on every bind, which also resets a reused cell. An
            // issuerCat of "card" gives the card icon, and any other value, null included, gives
            // the mobile icon.
            cell.thumb.setImageResource("card".equals(paymentType.issuerCat)
                    ? R.drawable.icon_payment_card : R.drawable.icon_payment_mobile);
            // Only a non-empty iconURL starts a server load; otherwise the placeholder stays.
            if (paymentType.iconURL != null && !paymentType.iconURL.isEmpty()) {
                ImageUtil.imageCenterAspectFitServer(cell.thumb, paymentType.iconURL);
            }
            return cell;
        }
    }
}
