/*
 * Shows the member's sales transactions (receipt submissions) in a RecyclerView. onCreateView
 * builds an adapter over the shared items list and starts fetchAPI. fetchAPI asks
 * getSalesTransaction for the session-key bundle chosen by the argument index. Its Retrofit
 * callback refills that same list, switches between the empty layout and the list, and notifies
 * the adapter. Tapping a row flips its expand flag. Tapping resubmit hands the row position to a
 * listener, installed in onViewCreated, which opens the receipt-upload screen with a sales history
 * id.
 */
package com.zendavel.mallsapp.android.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseSalesTransaction;
import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.ReceiptStatusListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryReceiptStatusListFragment extends BaseListFragment {
    /**
     * The adapter holds the same list object as items, so the callback's clear and addAll change
     * what it shows; they only take effect on screen after notifyDataSetChanged.
     */
    ListAdapter mAdapter;
    List<UserSalesTransactionHistory> items = new ArrayList<>();
    /**
     * Set inside fetchAPI and read later by the resubmit listener, so fetchAPI must run before any
     * resubmit tap; onCreateView ensures this.
     */
    int sessionKeyBundleIndex;
    @BindView(R.id.empty_label) UITextView empty_label;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        // The adapter must exist here, because onViewCreated, which runs afterwards, installs the
        // resubmit listener on it.
        mAdapter = new ListAdapter(items, getArguments().getInt("sessionKeyBundleIndex", 0));
        recyclerView.setAdapter(mAdapter);

        // The request is asynchronous, so the label text below is set before any response arrives.
        fetchAPI();
        empty_label.setText("No receipt status");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A status of "4" sends the row's salesHistoryId; any other status sends its
        // rejectedSalesHistoryId. Both go to the same upload factory, together with the bundle
        // index stored by fetchAPI.
        this.mAdapter.setResubmitListener((position) -> {
            UserSalesTransactionHistory history = items.get(position);                            
            if (history.status.equals("4")) {
                startActivity(DetailsActivity.newMembershipRewardReceiptUploadWithRejectedSalesHistoryId(getActivity(), sessionKeyBundleIndex, history.salesHistoryId));
            }
            else {                
                startActivity(DetailsActivity.newMembershipRewardReceiptUploadWithRejectedSalesHistoryId(getActivity(), sessionKeyBundleIndex, history.rejectedSalesHistoryId));                    
            }
        });
    }

    void fetchAPI() {
        // The loading screen shown here is removed on every exit path of both callbacks.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);

        // With no index argument, bundle 0 is used.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        UserAPI api = new UserAPI(getContext());
        // The request is keyed by member number, member club and the stored member language;
        // Retrofit delivers the callbacks on the main thread.
        api.getAPIService().getSalesTransaction(sessionKeyBundle.memberNo, sessionKeyBundle.memberClub, PreferenceUtil.getMemberLanguage(getContext())).enqueue(new Callback<BaseResponse<UserResponseSalesTransaction>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseSalesTransaction>> call, Response<BaseResponse<UserResponseSalesTransaction>> response) {        
                // On a non-2xx response, only the loader is hidden; the list keeps its previous
                // rows.
                if (!response.isSuccessful()){
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                // The list is cleared before the null checks, so a response with no data empties
                // the rows. That path does not change the visibility of the empty layout or the
                // list.
                items.clear();
                if (response.body().data == null || response.body().data.transactionList == null) {
                    mAdapter.notifyDataSetChanged();
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                items.addAll(response.body().data.transactionList);
                // For example, with zero transactions the empty layout is shown and the list is
                // hidden, and with three transactions it is the reverse. Nothing is toggled if
                // either view is null.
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
                UILoadingScreen.killLoadingScreen(getFragment());
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseSalesTransaction>> call, Throwable t) {
                // On a network or parse failure, only the loader is hidden and the rows are left
                // unchanged.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_redemption_record_list;
    }

    /**
     * A static nested class, so it keeps no reference to the fragment; it gets everything it needs
     * through its constructor and setter.
     */
    static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        List<UserSalesTransactionHistory> items;
        int sessionKeyBundleIndex;
        /**
         * Optional: while it is null, resubmit taps do nothing.
         */
        private resubmitListener resubmitListener;
        
        public ListAdapter(List<UserSalesTransactionHistory> items, int sessionKeyBundleIndex) {
            this.items = items;
            this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ReceiptStatusListItemCell cell;
            public ViewHolder(ReceiptStatusListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ReceiptStatusListItemCell cell = new ReceiptStatusListItemCell(parent.getContext());
            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserSalesTransactionHistory item = this.items.get(position);
            // Each cell is given its row, its position and the bundle index, so it can render
            // itself.
            holder.cell.configureCellWithData(item, position, sessionKeyBundleIndex);
            holder.cell.setTag(position);

            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expand flag lives on the cell view, which RecyclerView reuses across
                    // rows. notifyDataSetChanged then rebinds every visible row so the change is
                    // drawn.
                    holder.cell.hideExpandView = !holder.cell.hideExpandView;
                    notifyDataSetChanged();
                }
            });

            holder.cell.btnResubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resubmitListener != null) {
                        // Passes the position captured when the row was bound; the listener uses
                        // it to index items.
                        resubmitListener.onClick(position);
                    }
                }
            });
        }

        public interface resubmitListener {
            void onClick(int position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public void setResubmitListener(resubmitListener listener) {
            this.resubmitListener = listener;
        }
    }
}
