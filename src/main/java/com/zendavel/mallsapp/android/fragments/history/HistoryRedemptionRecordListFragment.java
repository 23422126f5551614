/*
 * Lists the member's point redemptions. fetchAPI requests the transaction-history profile for the
 * session-key bundle chosen by the argument index, and keeps only entries whose action type is
 * "3". onViewCreated builds an adapter over the shared items list before fetching, and the
 * callback refills that list, toggles the empty layout and notifies the adapter. The adapter is an
 * inner class that uses the fragment's context for its column headers. Those headers switch to
 * stamp wording when the bundle's member club is "5".
 */
package com.zendavel.mallsapp.android.fragments.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.RedemptionRecordListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryRedemptionRecordListFragment extends BaseListFragment {
    ListAdapter mAdapter;
    List<UserTransactionHistory> items = new ArrayList<>();
    @BindView(R.id.empty_label) UITextView empty_label;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the layout manager is set up here; the adapter and the fetch wait for
        // onViewCreated.
        initLinearLayoutManager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before fetchAPI, so the callback's notifyDataSetChanged never
        // finds it null.
        mAdapter = new ListAdapter(items, getArguments().getInt("sessionKeyBundleIndex", 0));
        recyclerView.setAdapter(mAdapter);
        fetchAPI();

        empty_label.setText(getString(R.string.history_no_redemption_history));
    }

    void fetchAPI() {
        // Both callbacks hide the loader through killLoadingScreen(getFragment()).
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        int sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        UILoadingScreen.showLoadingScreen(this);
        UserAPI api = new UserAPI(getContext());
        // The profile request is keyed by member number, session key and member club, and asks
        // only for TRANSACTION_HISTORY.
        api.getAPIService().vicGetProfileSpecific(
                sessionKeyBundle.memberNo,
                sessionKeyBundle.sessionKey,
                sessionKeyBundle.memberClub,
                UserAPIService.ProfileTypes.TRANSACTION_HISTORY
        ).enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {        
                // The loader is hidden before any check, so every response, good or bad, removes
                // it.
                UILoadingScreen.killLoadingScreen(getFragment());
                // If the HTTP call fails or the body reports failure, the old rows are kept and
                // the UI is not touched.
                if (!response.isSuccessful() || !response.body().isSuccess()) {
                    return;
                }

                // The list is rebuilt from scratch. For example, histories with action types "1",
                // "3" and "3" leave two rows.
                items.clear();
                for (int i = 0; i < response.body().data.transactionHistories.size(); i++) {
                    UserTransactionHistory history = response.body().data.transactionHistories.get(i);

                    // action type "3" marks a point redemption
                    if (history.actionType.equals("3")) {
                        items.add(history);
                    }
                }

                // A null context means the fragment is detached. The list has already been
                // refilled, but no view is updated.
                if (getContext() == null) {
                    return;
                }

                // With zero redemptions the empty layout is shown instead of the list; with any
                // rows the list is shown.
                if (emptyLayout != null && recyclerView != null) {
                    if (items.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    else {                
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_redemption_record_list;
    }

    /**
     * A non-static inner class, so getContext() in onBindViewHolder resolves to the enclosing
     * fragment's context.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        List<UserTransactionHistory> items;
        int sessionKeyBundleIndex;

        public ListAdapter(List<UserTransactionHistory> items, int sessionKeyBundleIndex) {
            this.items = items;
            this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public RedemptionRecordListItemCell cell;
            public ViewHolder(RedemptionRecordListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RedemptionRecordListItemCell cell = new RedemptionRecordListItemCell(parent.getContext());
            return new HistoryRedemptionRecordListFragment.ListAdapter.ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserTransactionHistory item = this.items.get(position);
            // Both headers are computed on every bind, and each one looks up the session-key
            // bundle again by index.
            holder.cell.configureCellWithData(item, this.getPointBalanceHeader(getContext()), this.getPointsHeader(getContext()));
            holder.cell.setTag(position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * A member club of "5" gives the stamp balance header; any other value, including null,
         * gives the point balance header.
         */
        public String getPointBalanceHeader (Context context) {
            UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(this.sessionKeyBundleIndex);
            if (sessionKeyBundle.memberClub != null && sessionKeyBundle.memberClub.equals("5")) {
                return context.getString(R.string.stamp_balance);
            }
            return context.getString(R.string.point_balance);
        }

        /**
         * Uses the same rule as getPointBalanceHeader: club "5" gives "stamps", and everything
         * else gives "points".
         */
        public String getPointsHeader (Context context) {
            UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(this.sessionKeyBundleIndex);
            if (sessionKeyBundle.memberClub != null && sessionKeyBundle.memberClub.equals("5")) {
                return context.getString(R.string.stamps);
            }
            return context.getString(R.string.points);
        }
    }
}
