/*
 * Saves a member's mall loyalty card to Google Wallet. initLoyaltyCard chains two backend calls
 * through GooglePayAPI, add and then update, and each step runs only inside the previous step's
 * success callback. The update response's loyaltyObject supplies the issuer name, program name,
 * class id, object id and text modules for a LoyaltyWalletObject. That object goes to Wallet
 * through a WalletObjectsClient built for the production environment, and AutoResolveHelper
 * reports the outcome to the activity under SAVE_TO_ANDROID. Each network wrapper turns a Retrofit
 * result into a (success, body) pair, so a transport failure looks the same as an HTTP error.
 */
package com.zendavel.mallsapp.android.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CreateWalletObjectsRequest;
import com.google.android.gms.wallet.LoyaltyWalletObject;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.WalletObjectsClient;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.zendavel.mallsapp.android.api.GooglePayAPI;
import com.zendavel.mallsapp.android.api.models.googlePay.AddLoyaltyCardResponse;
import com.zendavel.mallsapp.android.api.models.googlePay.GetLoyaltyCardResponse;
import com.zendavel.mallsapp.android.api.models.googlePay.UpdateLoyaltyCardResponse;
import com.zendavel.mallsapp.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentHelper implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag used by onConnectionFailed.
     */
    private static final String TAG = "Google_Wallet";

    // Request code used with AutoResolveHelper when saving the wallet object.
    public static final int SAVE_TO_ANDROID = 888;

    /**
     * Shared across calls and replaced on every successful initLoyaltyCard run, so it holds the
     * client from the most recent save.
     */
    private static WalletObjectsClient walletObjectsClient;

    private static String ISSUER_ID = "YOUR_ISSUER_ID";

    private static String ISSUER_NAME = "Sample_wallet_testing";

    private static String PROGRAM_NAME = "SampleMall_Test";

    private static String SUCCESS_RESPONSE_TEXT = "saved";
    private static String CANCELED_RESPONSE_TEXT = "canceled";
    private static String ERROR_PREFIX_TEXT = "failed error code: ";

    private static String LOYALTY_CLASS_ID = "ph_google_wallet";

    // Scope for the Wallet Objects issuer API.
    public static final Scope WOB = new Scope("https://www.googleapis.com/auth/wallet_object.issuer");

    /**
     * success is true only for an HTTP 2xx response; for any other outcome response is null,
     * because Retrofit gives no body for error codes and onFailure passes null.
     */
    public interface getLoyaltyCardCallback {
        void call(boolean success, GetLoyaltyCardResponse response);
    }

    private static void getLoyaltyCard(Context mContext, Activity mActivity, String mall, String memberId, getLoyaltyCardCallback listener) {
        GooglePayAPI googlePayAPI = new GooglePayAPI(mActivity);
        googlePayAPI.getAPIService().getLoyaltyCard(mall, memberId).enqueue(new Callback<GetLoyaltyCardResponse>() {
            @Override
            public void onResponse(Call<GetLoyaltyCardResponse> call, Response<GetLoyaltyCardResponse> response) {
                // isSuccessful means a 200 to 299 status code, so a 404 delivers (false, null)
                // here, just like a network failure.
                listener.call(response.isSuccessful(), response.body());
            }

            @Override
            public void onFailure(Call<GetLoyaltyCardResponse> call, Throwable t) {
                // The Throwable is dropped, so callers cannot tell a connection error from a
                // server rejection.
                listener.call(false, null);
            }
        });
    }

    public interface addLoyaltyCardCallback {
        void call(boolean success, AddLoyaltyCardResponse response);
    }

    /**
     * The service call takes nickname before point, while this method's own parameters take point
     * before nickname; keep that mapping if either signature changes.
     */
    private static void addLoyaltyCard(Context mContext, Activity mActivity, String mall, String memberId, String point, String nickname, addLoyaltyCardCallback listener) {
        GooglePayAPI googlePayAPI = new GooglePayAPI(mActivity);
        googlePayAPI.getAPIService().addLoyaltyCard(mall, memberId, nickname, point).enqueue(new Callback<AddLoyaltyCardResponse>() {

            @Override
            public void onResponse(Call<AddLoyaltyCardResponse> call, Response<AddLoyaltyCardResponse> response) {
                listener.call(response.isSuccessful(), response.body());
            }

            @Override
            public void onFailure(Call<AddLoyaltyCardResponse> call, Throwable t) {
                listener.call(false, null);
            }
        });
    }

    /**
     * Same contract as the other callbacks; initLoyaltyCard reads the wallet object fields from
     * this response's loyaltyObject.
     */
    public interface updateLoyaltyCardCallback {
        void call(boolean success, UpdateLoyaltyCardResponse response);
    }

    private static void updateLoyaltyCard(Context mContext, Activity mActivity, String mall, String memberId, String point, String nickname, updateLoyaltyCardCallback listener) {
        GooglePayAPI googlePayAPI = new GooglePayAPI(mActivity);
        // The same argument reordering as addLoyaltyCard, with nickname passed before point.
        googlePayAPI.getAPIService().updateLoyaltyCard(mall, memberId, nickname, point).enqueue(new Callback<UpdateLoyaltyCardResponse>() {
            @Override
            public void onResponse(Call<UpdateLoyaltyCardResponse> call, Response<UpdateLoyaltyCardResponse> response) {
                listener.call(response.isSuccessful(), response.body());
            }

            @Override
            public void onFailure(Call<UpdateLoyaltyCardResponse> call, Throwable t) {
                listener.call(false, null);
            }
        });
    }

    /**
     * Signals only that the save request was handed to AutoResolveHelper, not that the user kept
     * the card; the real result arrives in onActivityResult with SAVE_TO_ANDROID.
     */
    public interface initLoyaltyCardCallback {
        void call();
    }

    /**
     * Runs add, then update, then the Wallet save, in that order. If either backend step fails,
     * nothing is shown and listener is never called, so callers must not wait on it for failure
     * handling.
     */
    public static void initLoyaltyCard(Context mContext, Activity mActivity, final BaseFragment fragment, String mall, String memberId, String point, String nickname, initLoyaltyCardCallback listener) {

        addLoyaltyCard(mContext, mActivity, mall, memberId, point, nickname, new addLoyaltyCardCallback() {
            @Override
            public void call(boolean success, AddLoyaltyCardResponse response) {
                if (success) {

                    // The wallet object is built from this update response, not from the add
                    // response, so the server's updated values win.
                    updateLoyaltyCard(mContext, mActivity, mall, memberId, point, nickname, new updateLoyaltyCardCallback() {
                        @Override
                        public void call(boolean success, UpdateLoyaltyCardResponse response) {
                            if (success) {
                                List<TextModuleData> textModuleData = new ArrayList<>();
                                // Copies each header and body pair into Wallet's TextModuleData in
                                // server order.
                                for (GetLoyaltyCardResponse.TextModulesData data: response.loyaltyObject.textModulesData) {
                                    textModuleData.add(new TextModuleData(data.header, data.body));
                                }

                                // Issuer and program names come from the class reference's default
                                // localized value. The account name and id come from the caller's
                                // nickname and memberId, not from the server.
                                LoyaltyWalletObject loyaltyWalletObject = LoyaltyWalletObject.newBuilder()
                                        .setIssuerName(response.loyaltyObject.classReference.localizedIssuerName.defaultValue.value)
                                        .setProgramName(response.loyaltyObject.classReference.localizedProgramName.defaultValue.value)
                                        .setClassId(response.loyaltyObject.classId)
                                        .setId(response.loyaltyObject.id)
                                        .setAccountName(nickname)
                                        .setAccountId(memberId)
                                        .addTextModulesData(textModuleData)
                                        .build();

                                CreateWalletObjectsRequest request = CreateWalletObjectsRequest.newBuilder().setLoyaltyWalletObject(loyaltyWalletObject).build();

                                // Uses the light theme against the production Wallet environment.
                                Wallet.WalletOptions walletOptions =
                                        new Wallet.WalletOptions.Builder().setTheme(WalletConstants.THEME_LIGHT).setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build();

                                walletObjectsClient = Wallet.getWalletObjectsClient(mActivity, walletOptions);

                                Task<Void> addCardTask = walletObjectsClient.createWalletObjects(request);
                                // resolveTask shows whatever UI Wallet needs to finish the save
                                // and delivers the result to mActivity's onActivityResult under
                                // SAVE_TO_ANDROID.
                                AutoResolveHelper.resolveTask(addCardTask, mActivity, SAVE_TO_ANDROID);
                                // Called right after dispatch, before the user has acted on any
                                // Wallet screen.
                                listener.call();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only logs the failure; nothing here retries or reconnects.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w(TAG, "onConnectionFailed: " + connectionResult);
    }

}
