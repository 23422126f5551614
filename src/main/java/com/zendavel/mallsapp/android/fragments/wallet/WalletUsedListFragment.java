/*
 * Lists the member's used wallet gifts. It inherits the lists, adapter and row building from
 * WalletValidListFragment and supplies only the empty-state text and the fetch. fetchAPI resolves
 * the session key bundle for the argument index and requests gifts with "2" as the fourth
 * argument. On success it rebuilds the lists through getCorrectGiftList, installs a new adapter,
 * and shows either the list or the empty layout.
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

public class WalletUsedListFragment extends WalletValidListFragment {
    @Override
    public void setEmptyLabel(){
        empty_label.setText(getString(R.string.wallet_status_used_empty));
    }

    @Override
    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        // Index 0 is used when the argument is missing.
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance()
                .getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        UserAPI api = new UserAPI(getContext());
        api.getAPIService().getGifts(sessionKeyBundle.memberNo,
                sessionKeyBundle.sessionKey,
                PreferenceUtil.getMallId(getContext()),
                "2",
                sessionKeyBundle.memberClub)
                .enqueue(new Callback<BaseResponse<UserResponseGifts>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseGifts>> call, Response<BaseResponse<UserResponseGifts>> response) {
                        // Hidden first so that an unsuccessful reply, which returns right after,
                        // does not leave the spinner up.
                        UILoadingScreen.killLoadingScreen(getFragment());

                        if (response.isSuccessful() == false)
                            return;

                        // The lists are emptied before the body check, so a reply without gifts
                        // shows nothing left over from an earlier load.
                        items.clear();
                        final_giftItem_list.clear();
                        final_qty_list.clear();
                        final_giftId_list_for_rewardID.clear();

                        if (response.body() == null || response.body().data == null || response.body().data.gifts == null) {
                            // Here the views are null-checked but getContext is not. The existing
                            // adapter is notified even when the views are gone, so it redraws from
                            // the now empty lists.
                            if (emptyLayout != null && recyclerView != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            return;
                        }

                        // items now refers to the response's own list, so the next reply's clear
                        // empties that list.
                        items = response.body().data.gifts;

                        // To show proper qty & show by each gift item
                        getCorrectGiftList(items);

                        // Adapter
                        if (getContext() == null)
                            return;

                        // Reached only while attached; the view null checks cover a reply that
                        // arrives after the view was destroyed.
                        if (emptyLayout != null && recyclerView != null) {
                            if (final_giftItem_list.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            // Each successful reply gets a new adapter over the three rebuilt
                            // lists.
                            mAdapter = new ListAdapter(final_giftItem_list, final_qty_list, final_giftId_list_for_rewardID);
                            recyclerView.setAdapter(mAdapter);

                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseGifts>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }
}
