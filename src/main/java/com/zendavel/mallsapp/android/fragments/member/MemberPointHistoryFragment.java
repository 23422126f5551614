/*
 * Fetches one member's transaction history and shows it as month sections in BaseListFragment's
 * recycler view. onViewCreated sets up the layout manager and adapter before calling fetchAPI,
 * because the callback passes results to showSections, which writes into mAdapter. fetchAPI sends
 * the member number, session key and club from the chosen session bundle. The reply's list is
 * grouped by month, or the empty layout appears when the list is empty.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.adapters.PointHistorySectionedRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.helper.DateHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The point history tab of HistoryListFragment: every transaction of the session bundle at
 * "sessionKeyBundleIndex", earned and spent, in sections by month. The adapter reads the point
 * wording from the profile that the account screen handed to
 * PointHistorySectionedRecyclerViewAdapter.SetProfileDetails.
 */
public class MemberPointHistoryFragment extends BaseListFragment {

    @BindView(R.id.empty_label) UITextView empty_label;

    /**
     * Created in onViewCreated; showSections replaces all its sections on each successful
     * response.
     */
    PointHistorySectionedRecyclerViewAdapter mAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_redemption_record_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLinearLayoutManager();
        mAdapter = new PointHistorySectionedRecyclerViewAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        // Set before fetching, so the empty layout already reads correctly when showSections
        // reveals it.
        empty_label.setText(getString(R.string.history_no_point_history));
        fetchAPI();
    }

    void fetchAPI() {
        // A missing "sessionKeyBundleIndex" argument falls back to index 0.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance()
                .getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0));

        UILoadingScreen.showLoadingScreen(getFragment());
        new UserAPI(getContext()).getAPIService().vicGetProfileSpecific(
                sessionKeyBundle.memberNo,
                sessionKeyBundle.sessionKey,
                sessionKeyBundle.memberClub,
                UserAPIService.ProfileTypes.TRANSACTION_HISTORY
        ).enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                // Returns if the fragment is detached (getContext() is null) or the list view is
                // null, so a late reply does nothing.
                if (getContext() == null || recyclerView == null) return;
                // On an error status or an unsuccessful body the loader is gone, but neither
                // sections nor the empty layout are shown.
                if (!response.isSuccessful() || !response.body().isSuccess()) return;

                List<UserTransactionHistory> histories = response.body().data.transactionHistories;
                // A null list is treated as empty, so the empty layout still appears.
                showSections(histories != null ? histories : new ArrayList<>());
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                // On network failure only the loader is removed; the list keeps whatever it showed
                // before.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * One section per month of the transaction time, in the order the server lists them, e.g.
     * "Mar 2024".
     */
    void showSections(List<UserTransactionHistory> histories) {
        // A month seen again later joins its first section instead of starting a new one. Entries
        // dated Mar, Feb, Mar give two sections: Mar with two items, then Feb.
        Map<String, List<UserTransactionHistory>> months = new LinkedHashMap<>();
        for (UserTransactionHistory history : histories) {
            // timeStamp is parsed with DateHelper's default date format and re-rendered as "MMM
            // yyyy"; that text is the grouping key handed to each section.
            String month = DateHelper.getTargetDateString(DateHelper.getDateFormatDate(), "MMM yyyy", history.timeStamp);
            if (!months.containsKey(month)) {
                months.put(month, new ArrayList<>());
            }
            months.get(month).add(history);
        }

        // Old sections are removed first, so repeated responses do not stack duplicate months.
        mAdapter.removeAllSections();
        for (Map.Entry<String, List<UserTransactionHistory>> month : months.entrySet()) {
            mAdapter.addSection(new PointHistorySectionedRecyclerViewAdapter.PointHistorySection(month.getKey(), month.getValue()));
        }
        // The empty layout and the list are toggled opposite each other from the same isEmpty
        // check.
        emptyLayout.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }
}
