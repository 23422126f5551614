/*
 * Lists the member's expired wallet gifts, reusing everything from WalletValidListFragment except
 * the empty-state text and the fetch. fetchAPI resolves the session key bundle for the index in
 * the arguments and asynchronously requests gifts with "3" as the fourth argument. On a successful
 * reply it rebuilds the shared lists through getCorrectGiftList and installs a new adapter. It
 * then shows either the empty layout or the recycler view, never both.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseGifts;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletExpiredListFragment extends WalletValidListFragment {
    @Override
    public void setEmptyLabel() {
        empty_label.setText(getString(R.string.wallet_status_expired_empty));
    }

    @Override
    void fetchAPI() {

        UILoadingScreen.showLoadingScreen(getFragment(), true);

        // Falls back to index 0 when the argument is absent; the field is inherited from the
        // parent class.
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance()
                .getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        UserAPI api = new UserAPI(getContext());
        api.getAPIService().getGifts(sessionKeyBundle.memberNo,
                sessionKeyBundle.sessionKey,
                PreferenceUtil.getMallId(getContext()),
                "3",
                sessionKeyBundle.memberClub)
                .enqueue(new Callback<BaseResponse<UserResponseGifts>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseGifts>> call, Response<BaseResponse<UserResponseGifts>> response) {
                        // The spinner is hidden on every reply, including unsuccessful ones, which
                        // then leave the lists and views as they were.
                        UILoadingScreen.killLoadingScreen(getFragment());

                        if (response.isSuccessful() == false)
                            return;

                        // All four lists are cleared before the body is checked, so a reply
                        // without gifts ends with empty lists and the empty layout shown.
                        items.clear();
                        final_giftItem_list.clear();
                        final_qty_list.clear();
                        final_giftId_list_for_rewardID.clear();

                        if (response.body() == null || response.body().data == null || response.body().data.gifts == null) {
                            // Views are touched only while the fragment is attached and its views
                            // exist, because the reply can arrive after the view is destroyed.
                            if (getContext() != null && emptyLayout != null && recyclerView != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                if (mAdapter != null)
                                    mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }

                        // items now refers to the list from the response itself, so the next
                        // reply's clear empties that same list.
                        items = response.body().data.gifts;

                        // To show proper qty & show by each gift item
                        getCorrectGiftList(items);

                        // Adapter
                        if (getContext() == null)
                            return;

                        if (emptyLayout != null && recyclerView != null) {
                            if (final_giftItem_list.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            // A new adapter is created on each successful reply and given the
                            // three rebuilt lists.
                            mAdapter = new ListAdapter(final_giftItem_list, final_qty_list, final_giftId_list_for_rewardID);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // A network failure only hides the spinner; whatever was shown before stays on
                    // screen.
                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseGifts>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }
}
