/*
 * Shows a signed-in member's exclusive offers in a list and splits them by each offer's tags
 * string into an exclusive group and a tenant group, which two tag buttons switch between.
 * onViewCreated wires the adapter and the refine spinner, turns the defaultType argument into
 * offerType and calls fetchAPI. The fetchAPI callback rebuilds the per-tag lists and then calls
 * tagUpdate, which copies the chosen group into items. items is the same list object the adapter
 * reads, so every change to it is followed by notifyDataSetChanged. fetchRefine fills the spinner
 * from mall master data, and each spinner selection calls fetchAPI again.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.masterData.exclusiveoffertype.ExclusiveOfferType;
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.api.models.user.UserResponseExclusiveOffers;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UISpinnerDark;
import com.zendavel.mallsapp.android.uiwidgets.OfferListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberExclusiveOffersListFragment extends BaseListFragment {

    @BindView(R.id.refines) UISpinnerDark refineView;
    @BindView(R.id.tag_exclusive_offers) FrameLayout tagExclusiveOffers;
    @BindView(R.id.tag_tenant_offers) FrameLayout getTagTenantOffers;
    ArrayAdapter <String> refineAdapter;
    /**
     * Holds the spinner position of the last selection; position 0 is always the refine
     * placeholder that fetchRefine inserts first.
     */
    int refineIndex = 0;
    /**
     * A LinkedHashMap keeps insertion order, so keySet() lines up with the spinner positions. A
     * duplicate type name keeps its first position but takes the later value.
     */
    Map<String, ExclusiveOfferType> refines = new LinkedHashMap <>();
    List<String> refineTexts = new ArrayList <>();
    /**
     * Stays null unless the defaultType argument is "1" or "2"; it is passed to the offer-list
     * request unchanged.
     */
    String offerType;
    /**
     * These strings are compared with equals against each offer's tags, so only an exact,
     * case-sensitive match puts an offer in a tagged group.
     */
    private final String TAG_TENANT_OFFER = "Tenant Offer";
    private final String TAG_EXCLUSIVE_OFFER = "Exclusive Offer";
    /**
     * fetchAPI rebuilds all three lists on each successful response; offers whose tags match
     * neither string go into NoTagOfferItems.
     */
    List<ExclusiveOffer> NoTagOfferItems = new ArrayList <>();
    List<ExclusiveOffer> ExclusiveOfferItems = new ArrayList <>();
    List<ExclusiveOffer> TenantOfferItems = new ArrayList <>();

    /**
     * Starts on the tenant group, so the first fetch shows tenant offers unless the user has
     * already tapped the exclusive tag.
     */
    private OFFER_TAG currentOfferTag = OFFER_TAG.TENANT_OFFER;

    /**
     * Without defaultType, title or memberTier, offerType stays null, the title falls back to the
     * Privileges string and an empty member tier is sent.
     */
    public static MemberExclusiveOffersListFragment  newInstance(int sessionKeyBundleIndex) {
        MemberExclusiveOffersListFragment fragment = new MemberExclusiveOffersListFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        fragment.setArguments(args);
        return fragment;
    }
    public static MemberExclusiveOffersListFragment  newInstance(int sessionKeyBundleIndex,String offerType,String title,String memberTier) {
        MemberExclusiveOffersListFragment fragment = new MemberExclusiveOffersListFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putString("defaultType",offerType);
        args.putString("title",title);
        args.putString("memberTier",memberTier);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        return view;
    }
    /**
     * The adapter keeps this same list object, so the fragment edits it in place and then notifies
     * the adapter.
     */
    List<ExclusiveOffer> items= new ArrayList<>();
    ListAdapter mAdapter;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

         tagInit();
        mAdapter = new ListAdapter(items);
        recyclerView.setAdapter(mAdapter);
        refineAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_dark,refineTexts);
        refineAdapter.setDropDownViewResource(R.layout.spinner_item);
        refineView.spinner.setAdapter(refineAdapter);
        // The title argument overrides the default Privileges string.
        setTitle(getArguments().getString("title", getString(R.string.Privileges)));

        String defaultType = getArguments().getString("defaultType", null);
        if(defaultType != null)
        {

            // For example, defaultType "2" makes offerType "4". Any other value leaves offerType
            // null.
            if(defaultType.equals("1"))
                offerType = "3";
            else if(defaultType.equals("2"))
                offerType = "4";
        }

        fetchAPI();

    }
    void  tagInit()
    {
        //tag
        tagExclusiveOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_general));
        getTagTenantOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_general));
        // This sets the state but does not highlight either button; the highlight appears only
        // when tagUpdate first runs.
        currentOfferTag = OFFER_TAG.TENANT_OFFER;
        tagExclusiveOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tag that is already selected does nothing, which avoids a needless
                // refill.
                if(currentOfferTag != OFFER_TAG.EXCLUSIVE_OFFER) {
                    tagUpdate(OFFER_TAG.EXCLUSIVE_OFFER);
                }
            }
        });
        getTagTenantOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentOfferTag != OFFER_TAG.TENANT_OFFER) {
                    tagUpdate(OFFER_TAG.TENANT_OFFER);
                }
            }
        });
    }
    /**
     * Resets both buttons to the general background, then highlights the chosen one. It then
     * replaces the contents of items with that group's list. For example, with 3 exclusive and 5
     * tenant offers, choosing EXCLUSIVE_OFFER leaves the adapter showing 3 rows.
     */
    void  tagUpdate(OFFER_TAG update)
    {
        //tag
        tagExclusiveOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_general));
        getTagTenantOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_general));
        currentOfferTag = update;
        items.clear();
       switch (currentOfferTag)
       {
           case TENANT_OFFER:
           {
               getTagTenantOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_click));
               items.addAll(TenantOfferItems);
               mAdapter.notifyDataSetChanged();
               break;

           }case EXCLUSIVE_OFFER:
           {
               tagExclusiveOffers.setBackground(getContext().getDrawable(R.drawable.btn_exclusive_tag_click));
               items.addAll(ExclusiveOfferItems);
               mAdapter.notifyDataSetChanged();
               break;
           }
       }

        // Logs the description of each offer now shown, at verbose level.
        for(ExclusiveOffer offer : items)
        {
            Log.v("OFFER",offer.description);
        }
    }
    /**
     * Shows the loading screen, then fills refines and refineTexts from the mall's
     * exclusive-offer-refine master data.
     */
    void fetchRefine() {
        UILoadingScreen.showLoadingScreen(getFragment());
        new MallAPI(getContext())
                .getAPIService()
                .getMasterData(PreferenceUtil.getMallId(getContext()), MallAPIService.MasterDataTypes.EXCLUSIVE_OFFER_REFINE)
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // The loading screen is dismissed before the checks, so it also closes on
                        // an HTTP error.
                        if (!response.isSuccessful()) return;
                        // getString and the spinner need an attached fragment, so a late response
                        // after detach is dropped.
                        if (!getFragment().isAdded()) return;
                        refines.clear();
                        refineTexts.clear();
                        if (response.body().data != null) {
                            if (response.body().data.exclusiveOfferTypes != null) {
                                // The placeholder goes in first so that it sits at position 0,
                                // ahead of the real types.
                                refines.put(getString(R.string.refine), null);
                                for (ExclusiveOfferType item : response.body().data.exclusiveOfferTypes) {
                                    refines.put(item.name, item);
                                }
                                refineTexts.addAll(refines.keySet());
                                refineAdapter.notifyDataSetChanged();
                                // The listener is attached only after the adapter holds the new
                                // entries. Every selection, including the placeholder, stores its
                                // position and fetches again.
                                refineView.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        refineIndex = pos;
                                        fetchAPI();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());

                    }
                });

    }

    /**
     * Looks up the session bundle by the index argument (default 0) and requests the offer list.
     * It sends the mall id, member language, member number, session key, offerType, club and tier.
     * No loading screen is shown, and a failed call changes nothing.
     */
    void fetchAPI() {


        int index = getArguments().getInt("sessionKeyBundleIndex", 0);


        UserResponseLoginByMall.SessionKeyBundle  bundle = MemberManager.getInstance().getSessionKeyBundleByIndex(index);

        new MallAPI(getContext())
                .getAPIService()
                .getExclusiveOfferList(PreferenceUtil.getMallId(getActivity()), PreferenceUtil.getMemberLanguage(getContext()),
                        bundle.memberNo,
                        bundle.sessionKey, offerType, bundle.memberClub,getArguments().getString("memberTier",""))
                .enqueue(new Callback<BaseResponse<UserResponseExclusiveOffers>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse<UserResponseExclusiveOffers>> call, @NonNull Response<BaseResponse<UserResponseExclusiveOffers>> response) {
                        if (!response.isSuccessful()) return;
                        if (!getFragment().isAdded()) return;

                        // The list is emptied and the adapter notified before any null checks, so
                        // a response without data leaves the list blank.
                        items.clear();
                        mAdapter.notifyDataSetChanged();
                        if (response.body().data != null) {
                            if (response.body().data.exclusiveOffers != null) {
                                // Rebuild the per-tag lists so a repeated fetch does not duplicate offers
                                ExclusiveOfferItems.clear();
                                TenantOfferItems.clear();
                                NoTagOfferItems.clear();
                                // This fills items with every offer, but tagUpdate below replaces
                                // that with only the current group.
                                items.addAll(response.body().data.exclusiveOffers);
                                for(ExclusiveOffer i : response.body().data.exclusiveOffers) {
                                    if (i.tags.equals(TAG_EXCLUSIVE_OFFER)) {

                                        ExclusiveOfferItems.add(i);
                                    }
                                    else if(i.tags.equals(TAG_TENANT_OFFER))
                                    {
                                        TenantOfferItems.add(i);
                                    }
                                    else
                                    {
                                        NoTagOfferItems.add(i);
                                    }


                                }
                                // Re-applies the current tag, so the list and the highlight
                                // reflect the rebuilt groups.
                                tagUpdate(currentOfferTag);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseExclusiveOffers>> call, Throwable t) {

                    }
                });
    }
    /**
     * Binds each offer to an OfferListItemCell. It reads the list it is given, which is the
     * fragment's items.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>
    {



        List<ExclusiveOffer> items;
        public ListAdapter (List<ExclusiveOffer> items ) {
            this.items = items;
        }
        public class ViewHolder extends RecyclerView.ViewHolder{

            public OfferListItemCell cell;
            public ViewHolder(OfferListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        @Override
        public MemberExclusiveOffersListFragment.ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OfferListItemCell cell = new OfferListItemCell(parent.getContext());

            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull MemberExclusiveOffersListFragment.ListAdapter.ViewHolder holder, int position) {
            ExclusiveOffer item = items.get(position);

            holder.cell.setExclusiveOfferItem(item);

            // The row position is stored on the cell so the click handler can look up the offer
            // that is bound at tap time.
            holder.cell.setTag(position);
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    ExclusiveOffer offer = items.get(index);
                    // An offer with an empty poster URL opens its coupon details by id. Otherwise
                    // the poster opens zoomed, titled by its tag, with a generic exclusive-offers
                    // title for untagged offers.
                    if (offer.posterImageURL.isEmpty()) {
                        Intent intent = DetailsActivity.newCouponDetailsExclusiveOffers(view.getContext(), offer.getId());
                        view.getContext().startActivity(intent);
                    }
                    else {
                        String tagname = getContext().getString(R.string.exclusive_offers_sm);
                        if (offer.tags.equals(TAG_EXCLUSIVE_OFFER))
                        {
                            tagname = getContext().getString(R.string.exclusive_offer_tag_exclusive_offer);
                        }
                        else if(offer.tags.equals(TAG_TENANT_OFFER))
                        {
                            tagname = getContext().getString(R.string.exclusive_offer_tag_tenant_offer);
                        }
                        startActivity(DetailsActivity.newZoomImageWithTitle(getContext(), offer.posterImageURL, tagname));
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_exclusive_offers_list;
    }
    /**
     * The two groups the tag buttons switch between; offers in NoTagOfferItems have no value here.
     */
    enum OFFER_TAG
    {
        TENANT_OFFER,EXCLUSIVE_OFFER
    }

}
