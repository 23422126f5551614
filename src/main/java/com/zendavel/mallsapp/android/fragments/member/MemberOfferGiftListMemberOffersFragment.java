/*
 * Lists the rewards of one member session and opens a detail screen for the tapped reward.
 * onCreateView prepares the list from the base class, attaches an inner adapter that shares the
 * fragment's items list, and starts fetchAPI at once. fetchAPI finds the session by the index in
 * the arguments, requests the rewards and replaces the contents of the shared list before
 * notifying the adapter. When a row is tapped, the same index and the title argument are passed on
 * to the detail screen.
 */
package com.zendavel.mallsapp.android.fragments.member;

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
import com.zendavel.mallsapp.android.api.models.rewards.Reward;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseRewards;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.RewardCouponCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberOfferGiftListMemberOffersFragment extends BaseListFragment {

    /**
     * Created in onCreateView over items, so a refill of items shows once notifyDataSetChanged is
     * called.
     */
    ListAdapter mAdapter;
    /**
     * Shared with the adapter by reference; fetchAPI clears and refills it rather than replacing
     * it, which keeps the adapter reading the current data.
     */
    List<Reward> items = new ArrayList<>();

    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public RewardCouponCell cell;

            public ViewHolder(RewardCouponCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        List<Reward> items;

        public ListAdapter(List<Reward> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RewardCouponCell cell = new RewardCouponCell(parent.getContext());
            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Reward item = items.get(position);
            holder.cell.setRewardListItem(item);
            // The position is stored on the cell, and the click handler reads it back from the
            // view at click time; a recycled cell gets its tag rewritten on each bind.
            holder.cell.setTag(position);
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Reward item = items.get(pos);

                    // Defaults apply when the arguments lack a key: session index 0 and the title
                    // "REDEMPTION".
                    startActivity(DetailsActivity.newMembershipCouponGiftDetail(
                            getContext(),
                            getArguments().getInt("sessionKeyBundleIndex", 0),
                            item.getId(),
                            getArguments().getString("title", "REDEMPTION")));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @BindView(R.id.empty_label)
    UITextView empty_label;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout manager and adapter are set before fetchAPI, so the callback has an adapter
        // to notify.
        initLinearLayoutManager();
        mAdapter = new ListAdapter(items);
        recyclerView.setAdapter(mAdapter);

        // The request starts here, before onViewCreated runs; its result arrives through a later
        // callback.
        fetchAPI();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The empty label text is set once per view rather than after each fetch, so it reads the
        // same for an empty result as for a failed request.
        empty_label.setText(getString(R.string.comming_soon));
    }

    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        int sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        // The index defaults to 0 when absent; the bundle supplies the member number, session key
        // and club for the request.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);

        (new UserAPI(getContext())).getAPIService()
                .getRewards(PreferenceUtil.getMemberLanguage(getContext()), sessionKeyBundle.memberNo,
                        sessionKeyBundle.sessionKey, PreferenceUtil.getMallId(getActivity()),
                        sessionKeyBundle.memberClub)
                .enqueue(new Callback<BaseResponse<UserResponseRewards>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseRewards>> call,
                                           Response<BaseResponse<UserResponseRewards>> response) {
                        // On an unsuccessful status the previous items stay in place and the
                        // visibility of the list and the empty layout is left unchanged.
                        if (!response.isSuccessful()) {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            return;
                        }

                        // Items are cleared before the null checks, so a response without data or
                        // rewards empties the list. Because that path returns early, it does not
                        // change whether the list or the empty layout is visible.
                        items.clear();
                        if (response.body().data == null
                                || response.body().data.rewards == null) {
                            mAdapter.notifyDataSetChanged();
                            UILoadingScreen.killLoadingScreen(getFragment());
                            return;
                        }
                        items.addAll(response.body().data.rewards);
                        // With both views present, a non-empty result shows the list and hides the
                        // empty layout, and zero rewards does the reverse.
                        if (emptyLayout != null && recyclerView != null) {
                            if (items.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseRewards>> call, Throwable t) {
                        // A network failure only hides the loading screen; the list keeps its
                        // previous contents.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_gift_redemption_list;
    }

}
