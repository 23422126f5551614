/*
 * Shows the user's parking status. When a saved plate and card number exist, it asks the carpark
 * service where the car is and fills the licence, arrival time, duration and location texts and a
 * car photo. onCreateView binds the views, sets the title and starts the asynchronous call. The
 * callback writes into the bound views, so it stops early once the fragment is detached or its
 * view is gone. onDestroyView releases the bindings.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.CarparkAPI;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkCarLocation;
import com.zendavel.mallsapp.android.api.models.carpark.CarparkDataSource;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CryptoHelper;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParkingStatusFragment extends BaseDetailsFragment {
    @BindView(R.id.licence)
    UITextView licence;
    @BindView(R.id.arrivalTime)
    UITextView arrivalTime;
    @BindView(R.id.duration)
    UITextView duration;
    @BindView(R.id.car_location)
    UITextView carLocation;
    @BindView(R.id.thumb)
    UIAspectRatioImageView thumb;
    Unbinder unbinder;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        setTitle(getString(R.string.your_parking_status));
        // The photo stays hidden until a successful response supplies an image, so nothing shows
        // in its place while the request runs.
        thumb.setVisibility(View.INVISIBLE);
        // The loaded form needs both a non-empty plate and a non-empty card number. Otherwise no
        // request is made and every text keeps its layout default.
        CarparkDataSource form = CarparkDataSource.Load(getContext());
        // grab carpark status
        if (form.carPlate.length() > 0 && form.cardNo.length() > 0) {
            String timestamp = "000000";
            // 10-digit card numbers are sent with a dash after the sixth digit
            if (form.cardNo.length() == 10) {
                // For example, 1234567890 becomes 123456-7890. The changed value is both hashed
                // and sent.
                StringBuilder builder = new StringBuilder(form.cardNo);
                builder.insert(6, '-');
                form.cardNo = builder.toString();
            }
            CarparkAPI api = new CarparkAPI(getContext());
            // The signature is the MD5 of plate, card number, timestamp and secret key, joined by
            // "&" in that order. It is upper-cased before it is sent, so changing the order,
            // separator or case changes the signature.
            String hash = new CryptoHelper().md5(form.carPlate + "&" + form.cardNo + "&" + timestamp + "&" + Constants.CARPARK_API_SECRETKEY());
            // The request carries the selected mall id plus the same plate, card number and
            // timestamp used in the hash. Retrofit's enqueue runs it in the background and calls
            // the callback later.
            api.getAPIService().carLocation(PreferenceUtil.getMallId(getContext()), form.carPlate, form.cardNo, timestamp, hash.toUpperCase()).enqueue(new Callback<CarparkCarLocation>() {
                @Override
                public void onResponse(Call<CarparkCarLocation> call, Response<CarparkCarLocation> response) {
                    // The response can arrive after the user has left. After unbind the bound
                    // fields are null, and setText would throw without this check.
                    if (!isAdded() || getView() == null) return;
                    licence.setText(form.carPlate);
                    // The licence text is always set. A missing body, or a resCode other than "0",
                    // leaves arrival, duration and location untouched; a non-"0" code also keeps
                    // the photo hidden.
                    if (response != null && response.body() != null) {
                        if (response.body().resCode.equals("0")) {
                            arrivalTime.setText(response.body().entryTime);
                            duration.setText(response.body().getDuration(getContext()));
                            carLocation.setText(response.body().getCarLocation(getContext()));
                            ImageUtil.imageCenterAspectFitServer(thumb, response.body().carImage);
                            thumb.setVisibility(View.VISIBLE);
                        } else {
                            thumb.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CarparkCarLocation> call, Throwable t) {

                }
            });
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound field. That is why the callback above checks getView() before
        // touching them.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_parking_status;
    }

    @Override
    protected String tag() {
        return "parking_status";
    }
}
