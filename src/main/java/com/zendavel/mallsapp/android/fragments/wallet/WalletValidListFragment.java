/*
 * Shows the member's valid wallet gifts as a list. Each time the fragment starts, it fetches gifts
 * for the session key bundle picked by the sessionKeyBundleIndex argument. Repeats of a reward
 * with displayScanQrCode "2" are grouped into one row per reward ID and expiry date, and three
 * parallel lists (gift, quantity, gift IDs) go to a RecyclerView adapter. The fragment switches
 * between the empty layout and the list depending on whether any rows were built, and tapping a
 * row opens a details screen with that row's quantity and gift IDs.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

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
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.user.UserResponseGifts;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.uiwidgets.WalletListItemCell;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletValidListFragment extends BaseListFragment {

    @BindView(R.id.empty_label) UITextView empty_label;

    /**
     * Raw gifts from the latest successful response; the field is reassigned to the response's
     * list, not filled in place.
     */
    List<Gift> items = new ArrayList<>();

    /**
     * Parallel lists where index i describes one displayed row: the gift shown, how many gifts it
     * stands for, and their gift IDs. The adapter holds these same list objects, so they are
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<Gift> final_giftItem_list=new ArrayList<>();
    ArrayList<Integer> final_qty_list=new ArrayList<>();
    ArrayList<ArrayList<String>> final_giftId_list_for_rewardID = new ArrayList<ArrayList<String>>();


    int sessionKeyBundleIndex;
    ListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setEmptyLabel dereferences empty_label, so it has to run after the base class has
        // created the view.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        setEmptyLabel();
        return result;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_redemption_record_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart reloads the wallet every time the fragment starts again, not only
        // when it is first created.
        fetchAPI();
    }
    public  void setEmptyLabel(){
        empty_label.setText(getString(R.string.wallet_status_valid_empty));
    }
    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        // Falls back to index 0 when the argument is absent, but getArguments() itself must not be
        // null.
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        UserAPI userAPI = new UserAPI(getContext());
        userAPI.getAPIService().getGifts(
                    sessionKeyBundle.memberNo,
                    sessionKeyBundle.sessionKey,
                    PreferenceUtil.getMallId(getContext()),
                    "1",
                    sessionKeyBundle.memberClub
            ).enqueue(new Callback<BaseResponse<UserResponseGifts>>() {
                @Override
                public void onResponse(Call<BaseResponse<UserResponseGifts>> call, Response<BaseResponse<UserResponseGifts>> response) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    // On an HTTP error the lists are left untouched, so the previous rows stay on
                    // screen.
                    if (!response.isSuccessful()) {

                        return;

                    }

                    // Clearing and notifying before the body checks means a successful but empty
                    // or incomplete response shows no rows instead of stale ones.
                    items.clear();
                    final_giftItem_list.clear();
                    final_qty_list.clear();
                    final_giftId_list_for_rewardID.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    if (response.body() == null) {

                        return;
                    }

                    if (response.body().data == null || response.body().data.gifts == null) {

                        return;
                    }
                    items = response.body().data.gifts;

                    getCorrectGiftList(items);

                    // Stops if the fragment is no longer attached to a context; by this point the
                    // grouped lists have already been rebuilt.
                    if (getContext() == null)
                        return;


                    if (emptyLayout != null && recyclerView != null) {
                        if(final_giftItem_list.size()>0) {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // A new adapter is created on each response, wrapping the same three list
                        // objects.
                        mAdapter = new ListAdapter(final_giftItem_list,final_qty_list,final_giftId_list_for_rewardID);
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

    /**
     * Fills the three final lists from items in two passes. The first pass keeps one gift per
     * distinct reward ID and expiry pair among repeats whose displayScanQrCode is "2", and keeps
     * any other gift as its own entry. The second pass gives each kept entry of a repeated reward
     * a quantity and an ID list, counted over all gifts with code "2", that reward ID and that
     * expiry. Entries whose reward was never repeated get quantity 1.
     */
    void getCorrectGiftList(List<Gift> items) {

        /* Group repeated gifts with displayScanQrCode "2" by reward ID and expiry date */
        ArrayList<ArrayList<String>> ExpiryDateList = new ArrayList<ArrayList<String>>();
        // rewardIDList holds the reward IDs seen repeated, and ExpiryDateList at the same index
        // holds the distinct expiries recorded for that reward.
        ArrayList<String> rewardIDList = new ArrayList<String>();

        // These two lists run in parallel and hold the kept entries in input order.
        ArrayList<String> Process_rewardIDList = new ArrayList<String>();
        ArrayList<Gift> Process_GiftObjList = new ArrayList<Gift>();
        for (Gift gift : items) {

            String rewardID = gift.rewardId;
            String displayScanQrCode = gift.displayScanQrCode;
            String expDate = gift.expiryDate;
            // A gift is considered for merging only if an entry with its reward ID was already
            // kept and its own code is "2".
            if(Process_rewardIDList.contains(rewardID) && displayScanQrCode.equals("2") ){

                if(rewardIDList.contains(rewardID)){
                    int indexValue =rewardIDList.indexOf(rewardID);
                    ArrayList<String> tempExpList = ExpiryDateList.get(indexValue);
                    // A repeat whose expiry is already recorded is dropped here; the second pass
                    // still counts it.
                    if(tempExpList.contains(expDate) == false) {
                        tempExpList.add(expDate);
                        ExpiryDateList.set(indexValue, tempExpList);
                        Process_rewardIDList.add(rewardID);
                        Process_GiftObjList.add(gift);
                    }
                }else{
                    // First repeat of a reward ID: the earlier entry's expiry is recorded, and a
                    // different expiry on this gift gets its own entry.
                    rewardIDList.add(rewardID);
                    ArrayList<String> tempNewExpList = new ArrayList<String>();
                    tempNewExpList.add(Process_GiftObjList.get(Process_rewardIDList.indexOf(rewardID)).expiryDate);
                    if(tempNewExpList.contains(expDate) == false) {
                        tempNewExpList.add(expDate);
                        Process_rewardIDList.add(rewardID);
                        Process_GiftObjList.add(gift);
                    }
                    ExpiryDateList.add(tempNewExpList);

                }
            }else{

                Process_rewardIDList.add(rewardID);
                Process_GiftObjList.add(gift);

            }

        }

        /* Build the final list with quantities and gift IDs per entry */
        for(int x=0;x<Process_rewardIDList.size();x++){

            // Example: gifts A(r1,d1,g1), B(r1,d1,g2) and C(r1,d2,g3), all with code "2". The
            // first pass keeps A, drops B and records [d1], then keeps C and records [d1,d2]. Here
            // A yields quantity 2 with [g1,g2], and C yields quantity 1 with [g3].
            ArrayList<String> tempGiftIdList = new ArrayList<String>();
            if(rewardIDList.contains(Process_rewardIDList.get(x))){

                int Process_list_index = rewardIDList.indexOf(Process_rewardIDList.get(x));
                ArrayList<String> tempExpDate = ExpiryDateList.get(Process_list_index);

                for(String exp_item:tempExpDate){

                    // Only the expiry matching this entry's own gift produces a row, so a kept
                    // entry adds one row, for its own expiry.
                    if(Process_GiftObjList.get(x).expiryDate.equals(exp_item)) {
                        int curr_qty = 0;
                        for (Gift gift : items) {
                            if (gift.displayScanQrCode.equals("2") && Process_rewardIDList.get(x).equals(gift.rewardId) && gift.expiryDate.equals(exp_item)) {
                                curr_qty++;
                                tempGiftIdList.add(gift.giftId);
                            }
                        }

                        final_giftItem_list.add(Process_GiftObjList.get(x));
                        final_qty_list.add(curr_qty);
                        final_giftId_list_for_rewardID.add(tempGiftIdList);
                    }

                }

            }else{

                // A reward ID absent from rewardIDList was never merged, so this entry stands for
                // its single gift.
                final_giftItem_list.add(Process_GiftObjList.get(x));
                final_qty_list.add(1);
                tempGiftIdList.add(Process_GiftObjList.get(x).giftId);
                final_giftId_list_for_rewardID.add(tempGiftIdList);
            }
        }
    }


    /**
     * Binds the three parallel lists to WalletListItemCell rows. The lists must stay the same
     * length, because each row reads all three at its position.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        List<Gift> items;
        ArrayList<Integer> qty_list;
        ArrayList<ArrayList<String>> giftId_list ;
        public ListAdapter(List<Gift> items ,ArrayList<Integer> qty_list,ArrayList<ArrayList<String>>giftId_list) {
            this.items = items;
            this.qty_list = qty_list;
            this.giftId_list = giftId_list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WalletListItemCell cell = new WalletListItemCell(parent.getContext());
            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Gift gift = items.get(position);
            holder.cell.configureCellWithData(gift,qty_list.get(position));
            // The position is stored as the tag, so the click handler uses the index this cell was
            // last bound to.
            holder.cell.setTag(position);
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int clicked_index = (int)view.getTag();
                    Gift pass_gift = items.get(clicked_index);
                    // Sends the row's gift id, quantity and gift ID list, plus the same session
                    // bundle index, to the details screen.
                    startActivity(DetailsActivity.newMembershipWalletDetail(getContext(),getArguments().getInt("sessionKeyBundleIndex",0),pass_gift.getId(),qty_list.get(clicked_index),giftId_list.get(clicked_index)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public WalletListItemCell cell;
            public ViewHolder(WalletListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }
    }

}
