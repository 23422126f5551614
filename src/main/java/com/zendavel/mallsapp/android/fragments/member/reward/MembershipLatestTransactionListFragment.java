/*
 * Lists the member's sales transactions for one membership, chosen by the session bundle index
 * argument, under a header with the caller's title and point balance. onCreateView fills the
 * header from the arguments. onViewCreated then attaches the adapter and starts a single fetch,
 * whose result replaces the contents of items. The adapter reads items directly, so each change to
 * it is followed by notifyDataSetChanged, and the empty layout and list are switched so that one
 * of them shows.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseSalesTransaction;
import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.EarnPointTransactionListitemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's latest earn-point transactions (uploaded receipts with their review status) under
 * the point balance passed in.
 */
public class MembershipLatestTransactionListFragment extends BaseListFragment {

    @BindView(R.id.lblPointBalance) TextView lblPointBalance;
    @BindView(R.id.empty_label) UITextView empty_label;

    /**
     * Shared with ListAdapter. It is cleared and refilled in place, never replaced, so the adapter
     * always reads the current rows.
     */
    List<UserSalesTransactionHistory> items = new ArrayList<>();
    ListAdapter mAdapter;

    /**
     * title and pointBalance may be null; onCreateView then falls back to the latest_transaction
     * string and to "--".
     */
    public static Fragment newInstance(int sessionKeyBundleIndex, String title, String pointBalance) {
        MembershipLatestTransactionListFragment fragment = new MembershipLatestTransactionListFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putString("title", title);
        args.putString("pointBalance", pointBalance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_latest_transaction_list;
    }

    @Override
    protected String tag() {
        return "latest_transaction";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        String title = getArguments().getString("title");
        setTitle(title != null ? title : getString(R.string.latest_transaction));
        String pointBalance = getArguments().getString("pointBalance");
        lblPointBalance.setText(pointBalance != null ? pointBalance : "--");
        empty_label.setText(getString(R.string.latest_transaction_empty));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after onCreateView, and fetchAPI runs last, so mAdapter
        // exists before any callback can call notifyDataSetChanged on it.
        mAdapter = new ListAdapter();
        recyclerView.setAdapter(mAdapter);
        fetchAPI();
    }

    void fetchAPI() {
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance()
                .getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0));

        UILoadingScreen.showLoadingScreen(getFragment());
        new UserAPI(getContext()).getAPIService().getSalesTransaction(sessionKeyBundle.memberNo,
                sessionKeyBundle.memberClub, PreferenceUtil.getMemberLanguage(getContext()))
                .enqueue(new Callback<BaseResponse<UserResponseSalesTransaction>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseSalesTransaction>> call, Response<BaseResponse<UserResponseSalesTransaction>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // An unsuccessful status, missing data or a null transactionList all lead
                        // to the empty state. An empty but non-null list takes the normal path
                        // below, which also shows the empty layout.
                        if (!response.isSuccessful() || response.body().data == null
                                || response.body().data.transactionList == null) {
                            showEmptyState();
                            return;
                        }

                        items.clear();
                        items.addAll(response.body().data.transactionList);
                        // Both views are checked for null before toggling. If either is null,
                        // items and the adapter are still updated, but visibility is left as it
                        // was.
                        if (emptyLayout != null && recyclerView != null) {
                            // Example: zero transactions shows emptyLayout and hides the list;
                            // three transactions do the reverse.
                            emptyLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseSalesTransaction>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // A network failure looks the same to the user as a refused request.
                        showEmptyState();
                    }
                });
    }

    /**
     * Clears any rows from an earlier response, so the empty message never appears with old
     * transactions behind it.
     */
    private void showEmptyState() {
        items.clear();
        mAdapter.notifyDataSetChanged();
        if (emptyLayout != null && recyclerView != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each row is an EarnPointTransactionListitemCell built in code rather than inflated, so there
     * is a single view type and no layout id.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            EarnPointTransactionListitemCell cell;

            ViewHolder(EarnPointTransactionListitemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(new EarnPointTransactionListitemCell(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position is always below items.size(), because getItemCount reports that size and
            // items changes only right before notifyDataSetChanged.
            holder.cell.configureCellWithData(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
