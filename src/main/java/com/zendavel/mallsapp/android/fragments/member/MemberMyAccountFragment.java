/*
 * Shows a member account screen: a snapping carousel of account cards, a greeting, point balance
 * and expiry labels, a three-column grid of tier menu buttons and a carousel of exclusive
 * promotions. onViewCreated starts a chain of asynchronous requests that runs once per stored
 * session key: profile details, then point buckets, then promotion events, and then the next key.
 * Each step appends to parallel lists that are later read at the card carousel's center index.
 * After the last key, one member-card request attaches cards to the loaded profiles by position,
 * refreshes the screen and closes the loading screen. Selecting another card re-reads those lists
 * to update the labels, the menu grid, the promotions and the inbox badge.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.adapters.AccountCardListCarouselRecyclerViewAdapter;
import com.zendavel.mallsapp.android.adapters.MenuGridRecyclerViewAdapter;
import com.zendavel.mallsapp.android.adapters.PointHistorySectionedRecyclerViewAdapter;
import com.zendavel.mallsapp.android.adapters.VICExclusivePromotionsListCarouselRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.api.models.user.UserResponseInbox;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseProfileBundle;
import com.zendavel.mallsapp.android.api.models.user.core.MemberCard;
import com.zendavel.mallsapp.android.api.models.user.core.PointBucket;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails.MemberTierButtons;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.uicomponents.SnappingRecyclerView;
import com.zendavel.mallsapp.android.uiwidgets.RewardCouponCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Every per-account list here is indexed by the same position as the card carousel, so the load
 * chain must append to them in step, one entry per account that loads fully.
 */
public class MemberMyAccountFragment extends BaseFragment {
    /**
     * Filled from cached system parameters by getSpecialBtn1 and getSpecialBtn2 each time
     * refreshCards runs.
     */
    String specialBtn1 = "";
    String specialBtn2 = "";

    String urlSpecialBtn1 = "";
    String urlSpecialBtn2 = "";

    String specialBtn1Name = "";
    String specialBtn2Name = "";

    @BindView(R.id.lblMessage)
    TextView lblMessage;

    @BindView(R.id.lblPointBalance)
    TextView lblPointBalance;

    @BindView(R.id.lblExpiryDate)
    TextView lblExpiryDate;

    @BindView(R.id.accountcards_recyclerview)
    SnappingRecyclerView accountcardsRecyclerview;

    AccountCardListCarouselRecyclerViewAdapter adapter;

    @BindView(R.id.recyclerViewIndicator)
    ScrollingPagerIndicator recyclerViewIndicator;

    UserAPIService userAPIService;
    Unbinder unbinder;
    /**
     * Session bundles walked by the load chain; loadMyAccounts() replaces this reference with the
     * list held by MemberManager.
     */
    List<UserResponseLoginByMall.SessionKeyBundle> sessionKeyBundles = new ArrayList<>();
    List<ProfileDetails> profileDetailsList = new ArrayList<>();
    List<PointBucket> pointBucketList = new ArrayList<>();
    /**
     * Parallel to pointBucketList: holds the bucket with the second-latest expiry for each
     * account, or a "--" placeholder.
     */
    List<PointBucket> secondPointBucketList = new ArrayList<>();
    /**
     * Menu grid items for the selected account, with any birthday-offer button filtered out;
     * menuAdapter is built over this same list object, so it is cleared and refilled in place
     * rather than reassigned.
     */
    ArrayList<MemberTierButtons> memberTierButtonsList = new ArrayList<>();

    MemberCard selectedMemberCard;
    PointBucket selectedPointBucket;
    ProfileDetails selectedProfileDetails;

    @BindView(R.id.promotion_recyclerview)
    SnappingRecyclerView promotion_recyclerview;

    ExclusiveOffer selectedOffers;

    @BindView(R.id.vicPromotionView)
    LinearLayout vicPromotionView;

    VICExclusivePromotionsListCarouselRecyclerViewAdapter promotionAdapter;
    MenuGridRecyclerViewAdapter menuAdapter;

    @BindView(R.id.menuItemGridView)
    RecyclerView menuItemGridView;

    @BindView(R.id.lblVicPromotionHeader)
    TextView lblVicPromotionHeader;

    @BindView(R.id.btn_stackView)
    LinearLayout btn_stackView;

    /**
     * Measured height of mainScrollView, captured in the layout pass that refreshPromotionHeight
     * registers.
     */
    int scrollHeight;

    @BindView(R.id.mainScrollView)
    ScrollView mainScrollView;

    /**
     * Starts as true, so no badge is drawn until an inbox response reports an unread message.
     */
    Boolean isRead = true;
    /**
     * Set by setSelectedProfileDetails when the selected profile carries a "BIRTHDAYOFFER" button;
     * the title and image URL are overwritten only when such a button is found.
     */
    Boolean showBirthdayOffer = false;
    String birthdayOfferTitle = "";
    String birthdayOfferImgUrl = "";
    List<ArrayList<ExclusiveOffer>> listOfExclusiveOffersList = new ArrayList<>();
    /**
     * One events list per fully loaded account, appended by loadExclusivePromotion in cursor
     * order.
     */
    List<ArrayList<Event>> listOfEventsList = new ArrayList<>();

    @Override
    protected String tag() {
        return "my_account";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.my_account));

        // The per-account lists are reset here and refilled by the load chain that onViewCreated
        // starts.
        sessionKeyBundles.clear();
        profileDetailsList.clear();
        pointBucketList.clear();
        secondPointBucketList.clear();
        listOfEventsList.clear();
        // Nulling the promotion adapter makes the next refreshCards build a fresh one for this
        // view.
        promotionAdapter = null;

        // initUI needs the views bound just above and wires the card adapter to
        // profileDetailsList, which the load chain fills later.
        initUI();

        return view;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_my_account;
    }

    /**
     * Draws the inbox button either plainly or with a red dot layered on it, depending on isRead;
     * returns early when the fragment is detached because getString needs a context.
     */
    protected void refreshImageButton() {
        if (getContext() == null) {
            return;
        }

        if (isRead) {
            setImageButton2(R.drawable.icon_inbox, getString(R.string.inbox));
        } else {
            Drawable inboxIcon = ContextCompat.getDrawable(this.appContext, R.drawable.icon_inbox);
            Drawable redDot = ContextCompat.getDrawable(this.appContext, R.drawable.red_dot);

            // Layer gravity is only available from API 23, so older devices position the dot with
            // insets instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LayerDrawable drawable = new LayerDrawable(new Drawable[] { inboxIcon, redDot });
                drawable.setLayerInsetBottom(0, redDot.getIntrinsicHeight());
                drawable.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);

                setImageButtonWithBadge(drawable, getString(R.string.inbox));

            } else {
                // Centers the dot horizontally: e.g. a 24 px icon and an 8 px dot give (24 - 8) /
                // 2 = 8 px of inset on each side; the top inset equal to the icon height puts the
                // dot in the strip below the icon that the first layer leaves free.
                int width = inboxIcon.getIntrinsicWidth() - redDot.getIntrinsicWidth();
                width = width / 2;

                LayerDrawable drawable = new LayerDrawable(new Drawable[] { inboxIcon, redDot });
                drawable.setLayerInset(0, 0, 0, 0, redDot.getIntrinsicHeight());
                drawable.setLayerInset(1, width, inboxIcon.getIntrinsicHeight(), width, 0);

                setImageButtonWithBadge(drawable, getString(R.string.inbox));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the asynchronous load chain; the grid below is built at once over the still-empty
        // button list and is filled when a card is selected.
        loadMyAccounts();

        menuAdapter = new MenuGridRecyclerViewAdapter(getActivity(), memberTierButtonsList);
        SmartRecyclerAdapter recyclerAdapter = new SmartRecyclerAdapter(menuAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        menuItemGridView.setLayoutManager(layoutManager);
        menuItemGridView.setAdapter(recyclerAdapter);

        // Must run after menuAdapter is created above, since it sets the click listener on it.
        setUpBtn();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first start nothing is loaded yet, so the guards in refreshSelectedCard make this a
        // no-op; on later starts it re-applies the centered card.
        refreshSelectedCard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        this.unbinder.unbind();
    }

    /**
     * Routes a grid tap: a button with a non-empty link opens that link in a web detail screen;
     * otherwise its id picks a native detail screen, each passed the carousel center index so it
     * opens on the selected account.
     */
    private void setUpBtn() {
        menuAdapter.setClickListener(new MenuGridRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MemberTierButtons menuItem = memberTierButtonsList.get(position);
                if (menuItem.link.length() > 0) {
                    startActivity(DetailsActivity.newWeb(getActivity(), menuItem.buttonName, menuItem.link, null));
                } else {
                    // Unknown or empty ids map to 0 and so open the exclusive-offers screen, the
                    // same as "PRIVILEGES".
                    switch (getMenuItemID(menuItem.id)) {
                        case 0:
                            // Passes "1" and the selected profile's member tier besides the center
                            // index; this reads profileDetailsList at the center index without a
                            // bounds check.
                            startActivity(DetailsActivity.newMemberExclusiveOffersDefaultType(getActivity(), accountcardsRecyclerview.getCenterIndex(), "1", menuItem.buttonName, profileDetailsList.get(accountcardsRecyclerview.getCenterIndex()).memberTier));
                            break;
                        case 1:
                            startActivity(DetailsActivity.newMemberGiftRedemption(getActivity(), accountcardsRecyclerview.getCenterIndex(), menuItem.buttonName));
                            break;
                        case 2:
                            startActivity(DetailsActivity.newMembershipRewardReminder(getActivity(), accountcardsRecyclerview.getCenterIndex(), "REMINDER"));
                            break;
                        case 3:
                            startActivity(DetailsActivity.newMembershipWallet(getActivity(), accountcardsRecyclerview.getCenterIndex(), 0, menuItem.buttonName));
                            break;
                        case 4:
                            startActivity(DetailsActivity.newMemberPointHistory(getContext(), accountcardsRecyclerview.getCenterIndex(), 0, menuItem.buttonName));
                            break;
                        case 5:
                            goToProfile(menuItem.buttonName);
                            break;
                    }
                }
            }
        });
    }

    private void initUI() {
        // getImageButton2 is the inbox button that refreshImageButton redraws with or without the
        // badge.
        getImageButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToInbox();
            }
        });
        adapter = new AccountCardListCarouselRecyclerViewAdapter(getContext(), profileDetailsList);
        accountcardsRecyclerview.setAdapter(adapter);
        // Each snap to a new card re-reads the parallel lists at the new center index for the
        // labels, then swaps the promotion carousel's content.
        accountcardsRecyclerview.setOnViewSelectedListener(new SnappingRecyclerView.OnViewSelectedListener() {
            @Override
            public void onSelected(View view, int position) {
                refreshSelectedCard();
                refreshPromotionList();
            }
        });
    }

    /**
     * Reads the URL and button text from cached system parameters; the values are not read
     * anywhere in this class.
     */
    private void getSpecialBtn1(){
        urlSpecialBtn1 = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_vicSpecialButton1Url);
        specialBtn1Name = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_vicSpecialButton1ButtonText);
    }

    private void getSpecialBtn2(){
        urlSpecialBtn2 = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_vicSpecialButton2Url);
        specialBtn2Name = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_vicSpecialButton2ButtonText);
    }

    /**
     * Entry point of the load chain; the loading screen shown here is closed only by the final
     * member-card request, by a failed events request, or by a failed final request.
     */
    void loadMyAccounts() {
        // Takes the current session list from MemberManager, so the number of accounts loaded
        // equals its size at this moment.
        this.sessionKeyBundles = MemberManager.getInstance().getSessionKeyList();
        UILoadingScreen.showLoadingScreen(getFragment());
        loadMyAccounts(0);
    }

    /**
     * Advances the chain: while cursor is inside the session list it loads that account; once past
     * the end it fetches the member cards. Returns without closing the loading screen if the
     * fragment has been detached.
     */
    void loadMyAccounts(int cursor) {
        if (getContext() == null) {
            return;
        }

        // E.g. with two sessions, cursors 0 and 1 load accounts and cursor 2 falls through to the
        // member-card request.
        if (this.sessionKeyBundles.size() > cursor) {
            loadMyAccount(cursor);
        } else {
            // A single request without a session bundle; its cards are matched to profiles by
            // order, so a skipped account shifts every later card by one.
            Call<BaseResponse<UserResponseProfileBundle>> call = new UserAPI(getContext()).getAPIService().vicGetProfile(UserAPIService.ProfileTypes.MEMBER_CARD);
            call.enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
                @Override
                public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {
                    if (!response.isSuccessful()) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        return;
                    }

                    // Either failure path closes the loading screen without refreshing the cards.
                    if (!response.body().isSuccess()) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        return;
                    }

                    UserResponseProfileBundle data = response.body().data;
                    // Cards beyond the number of loaded profiles are ignored, and profiles beyond
                    // the number of cards keep whatever memberCard they had.
                    if (data.membershipCards != null) {
                        // Cards are matched to the loaded profiles by position
                        int index = 0;
                        for (MemberCard memberCard : data.membershipCards) {
                            if (profileDetailsList.size() > index) {
                                profileDetailsList.get(index).memberCard = memberCard;
                            }

                            index = index + 1;
                        }

                        Log.v(MemberMyAccountFragment.class.getSimpleName(), "Membership card size: " + data.membershipCards.size());
                    }

                    // refreshCards already calls refreshSelectedCard; the second call below runs
                    // again after the adapter update.
                    refreshCards();
                    refreshSelectedCard();
                    refreshPromotionList();
                    UILoadingScreen.killLoadingScreen(getFragment());
                }

                @Override
                public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                }
            });
        }
    }

    /**
     * First step for one account: fetches its profile details with the bundle's session key and
     * club. An HTTP or API failure skips straight to the next cursor, before anything is appended.
     */
    private void loadMyAccount(int cursor) {
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = this.sessionKeyBundles.get(cursor);

        new UserAPI(getContext()).getAPIService()
                .vicGetProfileSpecific(MemberManager.getInstance().getMemberID(getContext()),
                        sessionKeyBundle.sessionKey,
                        sessionKeyBundle.memberClub,
                        UserAPIService.ProfileTypes.DETAILS)
                .enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {
                        if (!response.isSuccessful()) {
                            loadMyAccounts(cursor + 1);
                            return;
                        }


                        if (!response.body().isSuccess()) {
                            loadMyAccounts(cursor + 1);
                            return;
                        }

                        ProfileDetails profileDetails = response.body().data.profileDetails;
                        // Appended before the point buckets load; if that next step fails,
                        // skipAccount removes this entry again so the lists stay aligned.
                        profileDetailsList.add(profileDetails);

                        // If the fragment was detached, the chain stops here with the profile
                        // appended and the loading screen left to the fragment's teardown.
                        if (getContext() == null) {
                            return;
                        }

                        loadPointBucket(cursor);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                        // A network failure also moves on, so one unreachable account does not
                        // stop the others.
                        loadMyAccounts(cursor + 1);
                    }
                });
    }

    /**
     * Recomputes the inbox badge. The request is built from the member language, ID and session
     * key stored in preferences, so every card asks about the same inbox.
     */
    private void fetchInboxList(int cursor) {
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = this.sessionKeyBundles.get(cursor);

        new UserAPI(getContext()).getAPIService()
                .vicGetMessages(PreferenceUtil.getMemberLanguage(getContext()),
                              PreferenceUtil.getMemberID(getContext()),
                              PreferenceUtil.getMemberSessionKey(getContext()))
                .enqueue(new Callback<BaseResponse<UserResponseInbox>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserResponseInbox>> call, Response<BaseResponse<UserResponseInbox>> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }

                        // The badge flag is true only if every message is read; an empty inbox
                        // also yields true. A missing data or inbox list leaves the previous flag
                        // and icon.
                        if (response.body().data != null && response.body().data.inbox != null) {
                            Boolean isRead = true;
                            for (Inbox inbox : response.body().data.inbox) {
                                if (!inbox.read) {
                                    isRead = false;
                                    break;
                                }
                            }

                            // The local isRead shadows the field, so the field is written only
                            // after the whole list is scanned.
                            MemberMyAccountFragment.this.isRead = isRead;
                            refreshImageButton();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserResponseInbox>> call, Throwable t) {
                    }
                });
    }

    void refreshSpecialBtn(){
    }

    /**
     * Redraws the card carousel and the selected card, builds the promotion carousel the first
     * time enough data exists, and re-reads the special button settings; it runs after each
     * account finishes loading and again at the end of the chain.
     */
    void refreshCards() {
        adapter.notifyDataSetChanged();
        refreshSelectedCard();

        if (getContext() == null) {
            return;
        }

        // The adapter is built once per view; later changes go through updateItemList in
        // refreshPromotionList.
        if(promotionAdapter == null){
            initPromotionRecyclerView();
        }

        getSpecialBtn1();
        getSpecialBtn2();
        refreshSpecialBtn();
    }

    /**
     * Applies the centered card to the labels, menu, inbox badge and promotion height. The guard
     * returns quietly while the carousel has no center or the profile list does not yet reach it.
     */
    void refreshSelectedCard() {
        try {
            // getCenterIndex is negative when no card is centered, for example before the carousel
            // has items.
            if (accountcardsRecyclerview == null
                    || accountcardsRecyclerview.getCenterIndex() < 0
                    || profileDetailsList.size() <= accountcardsRecyclerview.getCenterIndex()
                    || profileDetailsList.get(accountcardsRecyclerview.getCenterIndex()) == null) {
                return;
            }

            setSelectedProfileDetails(profileDetailsList.get(accountcardsRecyclerview.getCenterIndex()));
            // pointBucketList is read at the same index without its own guard; any index or parse
            // exception thrown here or in the setters below is caught and printed, leaving the
            // later labels as they were.
            setSelectedPointBucket(pointBucketList.get(accountcardsRecyclerview.getCenterIndex()));

            setPointBalance();
            setExpiryDate();
            setMessage();
            // Runs on every card change and each onStart, refreshing the badge each time.
            fetchInboxList(accountcardsRecyclerview.getCenterIndex());

            // Registers the one-shot layout listener only after the labels and menu have changed,
            // so the next layout pass measures their new sizes.
            refreshPromotionHeight();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After the next layout pass, stretches the promotion block so the fixed-height parts plus the
     * menu grid fill the scroll view; the listener removes itself so it runs once per call.
     */
    void refreshPromotionHeight(){

        mainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollHeight = mainScrollView.getMeasuredHeight();

                // Converts fixed 305 dp and 275 dp heights to pixels with the screen density.
                int pxPromotionHeigth = Math.round(305 * MemberMyAccountFragment.this.getContext().getResources().getDisplayMetrics().density);
                int pxMyAccountHeigth = Math.round(275 * MemberMyAccountFragment.this.getContext().getResources().getDisplayMetrics().density);

                // E.g. at density 2: 610 + 550 + a 300 px grid = 1460 px; with a 1800 px scroll
                // view the promotion view becomes 610 + 340 = 950 px tall. If the content is
                // already taller, the height is left alone.
                int totalViewHeight = pxPromotionHeigth + pxMyAccountHeigth + menuItemGridView.getMeasuredHeight();

                // Stretch the promotion view to fill the remaining scroll space
                if(totalViewHeight < scrollHeight) {
                    vicPromotionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (pxPromotionHeigth + (scrollHeight - totalViewHeight))));
                }

                // Only needed for the first layout pass
                mainScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Second step for one account: fetches its point buckets and appends exactly one entry to
     * pointBucketList and one to secondPointBucketList, using placeholders when buckets are
     * missing.
     */
    void loadPointBucket(int cursor) {
        // Looks the bundle up through MemberManager by cursor rather than in sessionKeyBundles,
        // and sends the bundle's memberNo as the member ID.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(cursor);

        Call<BaseResponse<UserResponseProfileBundle>> call = new UserAPI(getContext()).getAPIService().vicGetProfileSpecific(sessionKeyBundle.memberNo, sessionKeyBundle.sessionKey, sessionKeyBundle.memberClub, UserAPIService.ProfileTypes.POINT_BUCKET);
        call.enqueue(new Callback<BaseResponse<UserResponseProfileBundle>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseProfileBundle>> call, Response<BaseResponse<UserResponseProfileBundle>> response) {
                // Failures here drop the profile appended in loadMyAccount before moving on.
                if(!response.isSuccessful()){
                    skipAccount(cursor);
                    return;
                }

                if (!response.body().isSuccess()){
                    skipAccount(cursor);
                    return;
                }

                // A detached fragment stops the chain without appending buckets.
                if (getContext() == null) {
                    return;
                }


                // The events request is started before the bucket lists are appended below; it is
                // the events callback that advances the cursor.
                loadExclusivePromotion(cursor);

                UserResponseProfileBundle data = response.body().data;

                // With several buckets, keeps the one with the latest expiry as the main bucket
                // and the latest of the rest as the secondary one. E.g. buckets A, B, C where C
                // expires last and A next: pointBucketList gets C and secondPointBucketList gets
                // A.
                if (data.pointBuckets.size() > 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    int index = 0;
                    PointBucket latestPointBucket = null;

                    // Keeps the first bucket as the starting candidate; a later bucket replaces it
                    // only when strictly later, so ties keep the earlier one and an unparseable
                    // date never replaces or is replaced.
                    while(index < data.pointBuckets.size()){
                        if(latestPointBucket != null){
                            try {
                                Date newDate = sdf.parse(data.pointBuckets.get(index).expiryDate);
                                Date oldDate = sdf.parse(latestPointBucket.expiryDate);

                                if (newDate.after(oldDate)){
                                    latestPointBucket = data.pointBuckets.get(index);
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            latestPointBucket = data.pointBuckets.get(index);
                        }

                        index++;
                    }

                    pointBucketList.add(latestPointBucket);

                    List<PointBucket> listCopy = new ArrayList<>();

                    // Removes the chosen bucket by identity, so another bucket with the same date
                    // stays eligible as the second one.
                    index = 0;
                    while(index < data.pointBuckets.size()){
                        if(data.pointBuckets.get(index) != latestPointBucket){
                            listCopy.add(data.pointBuckets.get(index));
                        }

                        index++;
                    }

                    index = 0;

                    PointBucket secondLatestPointBucket = null;

                    // Same strict latest-date scan as above, applied to the remaining buckets.
                    while(index < listCopy.size()){
                        if(secondLatestPointBucket != null){
                            try {
                                Date newDate = sdf.parse(listCopy.get(index).expiryDate);
                                Date oldDate = sdf.parse(secondLatestPointBucket.expiryDate);

                                if (newDate.after(oldDate)){
                                    secondLatestPointBucket = listCopy.get(index);
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            secondLatestPointBucket = listCopy.get(index);
                        }

                        index++;
                    }

                    secondPointBucketList.add(secondLatestPointBucket);

                }else if (data.pointBuckets.size() == 1) {
                    // With exactly one bucket it becomes the main one and the secondary entry is a
                    // "--" placeholder, which setExpiryDate omits.
                    pointBucketList.add(data.pointBuckets.get(0));

                    PointBucket defPointBucket = new PointBucket();
                    defPointBucket.pointBalance = "--";
                    defPointBucket.expiryDate = "--";

                    secondPointBucketList.add(defPointBucket);

                } else {
                    // With no buckets one placeholder object is appended to both lists, so the
                    // point labels show no bucket amounts for this account.
                    PointBucket defPointBucket = new PointBucket();
                    defPointBucket.pointBalance = "--";
                    defPointBucket.expiryDate = "--";

                    pointBucketList.add(defPointBucket);
                    secondPointBucketList.add(defPointBucket);
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseProfileBundle>> call, Throwable t) {
                skipAccount(cursor);
            }
        });
    }

    /**
     * Undoes the profile appended by loadMyAccount for this cursor, which is always the last entry
     * at this point, and continues with the next cursor.
     */
    private void skipAccount(int cursor) {
        profileDetailsList.remove(profileDetailsList.size() - 1);
        loadMyAccounts(cursor + 1);
    }

    /**
     * Third step for one account: fetches its page events using the tier ID of the profile
     * appended last, then appends them to listOfEventsList and moves the chain to the next cursor.
     */
    void loadExclusivePromotion(int cursor) {
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(cursor);

        new EventAPI(getContext()).getAPIService()
        .getVICPageEvents(PreferenceUtil.getMallId(getContext()),
                PreferenceUtil.getMemberLanguage(getContext()),
                sessionKeyBundle.memberClub,
                MemberManager.getInstance().getMemberID(getContext()),
                sessionKeyBundle.sessionKey,
                profileDetailsList.get(profileDetailsList.size() - 1).memberTierId,
                false)
        .enqueue(new Callback<BaseResponse<Events>>() {
            @Override
            public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                if (!response.isSuccessful()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                if (!response.body().isSuccess()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                // Each failure here closes the loading screen and ends the chain without loading
                // the remaining accounts or the member cards.
                if (response.body().data.events == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                // Copies the events into an ArrayList because listOfEventsList holds ArrayList
                // entries.
                ArrayList<Event> list = new ArrayList(response.body().data.events);
                listOfEventsList.add(list);
                refreshCards();

                // Only this success path advances the chain.
                loadMyAccounts(cursor + 1);
            }

            @Override
            public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Builds the promotion carousel from the first account's events and tier, then attaches the
     * page indicator to it and moves it to the first page.
     */
    private void initPromotionRecyclerView(){

        // Requires at least one account's events or a birthday offer; otherwise promotionAdapter
        // stays null and refreshCards tries again on its next call.
        if (listOfEventsList.size() > 0 || showBirthdayOffer) {
            promotionAdapter = new VICExclusivePromotionsListCarouselRecyclerViewAdapter(getContext(), birthdayOfferTitle, birthdayOfferImgUrl, showBirthdayOffer, listOfEventsList.get(0), 0, profileDetailsList.get(0).memberTier);
            promotion_recyclerview.setAdapter(promotionAdapter);
            recyclerViewIndicator.attachToRecyclerView(promotion_recyclerview);
            recyclerViewIndicator.onPageScrolled(0, 0);
        }
    }

    /**
     * Replaces the promotion carousel's content with the centered account's events, tier and main
     * point bucket, plus the birthday offer state; exceptions, including those raised while
     * promotionAdapter is still null, are caught and printed.
     */
    private void refreshPromotionList(){
        try {
            if (accountcardsRecyclerview.getCenterIndex() >= 0
                    && profileDetailsList.size() > accountcardsRecyclerview.getCenterIndex()
                    && profileDetailsList.get(accountcardsRecyclerview.getCenterIndex()) != null) {
                promotionAdapter.updateItemList(birthdayOfferTitle, birthdayOfferImgUrl, showBirthdayOffer, listOfEventsList.get(accountcardsRecyclerview.getCenterIndex()), accountcardsRecyclerview.getCenterIndex(), profileDetailsList.get(accountcardsRecyclerview.getCenterIndex()).memberTier, pointBucketList.get(accountcardsRecyclerview.getCenterIndex()));

                // Re-syncs the indicator when the promotion carousel is on its first page after
                // the swap.
                if (promotion_recyclerview.getCenterIndex() == 0) {
                    recyclerViewIndicator.onPageScrolled(0, 0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void goToProfile(String title) {
        startActivity(DetailsActivity.newMemberProfile(getContext(), accountcardsRecyclerview.getCenterIndex(), title));
    }

    private void goToInbox() {
        startActivity(DetailsActivity.newDetailIntentMemberInboxList(getContext()));
    }

    /**
     * Makes the given profile current: hands it to the point-history adapter and reward cell
     * through their static setters, splits its buttons into the birthday offer and the menu grid,
     * and sets the promotion header.
     */
    private void setSelectedProfileDetails(ProfileDetails selectedProfileDetails) {
        this.selectedProfileDetails = selectedProfileDetails;

        PointHistorySectionedRecyclerViewAdapter.SetProfileDetails(selectedProfileDetails);
        RewardCouponCell.SetProfileDetails(selectedProfileDetails);

        this.memberTierButtonsList.clear();

        // Reset on each selection so a previous account's birthday offer does not carry over.
        showBirthdayOffer = false;

        // A "BIRTHDAYOFFER" button is moved out of the grid into the promotion carousel's birthday
        // slot; every other button keeps its order in the menu.
        for (MemberTierButtons memberTierButtons : selectedProfileDetails.memberTierButtons) {
            if (memberTierButtons.id.equals("BIRTHDAYOFFER")) {
                showBirthdayOffer = true;
                birthdayOfferImgUrl = memberTierButtons.image;
                birthdayOfferTitle = memberTierButtons.buttonName;
            } else {
                this.memberTierButtonsList.add(memberTierButtons);
            }
        }


        lblVicPromotionHeader.setText(this.selectedProfileDetails.getVicPromotionHeader(getContext()));
        menuAdapter.updateItemList(memberTierButtonsList);
    }

    private void setSelectedPointBucket(PointBucket selectedPointBucket) {
        this.selectedPointBucket = selectedPointBucket;
    }

    private void setSelectedMemberCard(MemberCard selectedMemberCard) {
        this.selectedMemberCard = selectedMemberCard;
    }

    /**
     * A balance of "--" or empty shows "--" after the header; otherwise the text is parsed as a
     * double and formatted by NumberHelper, so a non-numeric balance throws into
     * refreshSelectedCard's catch.
     */
    private void setPointBalance() {

        if(selectedProfileDetails.pointBalance.equals("--") || selectedProfileDetails.pointBalance.isEmpty()){
            lblPointBalance.setText(selectedProfileDetails.getPointBalanceHeader(getContext()) + ":  -- ");
        }else{
            String pointBalance = NumberHelper.formatNumberMoney(Double.parseDouble(selectedProfileDetails.pointBalance));
            lblPointBalance.setText(selectedProfileDetails.getPointBalanceHeader(getContext()) + ": " + pointBalance);
        }

    }

    /**
     * Builds up to two bracketed lines, the secondary bucket first and then the main bucket, each
     * with balance, balance header, expiry header and date; placeholder or empty balances are
     * skipped, so the label can be empty.
     */
    private void setExpiryDate() {

        String rawResult = "";

        String pointBalanceHeader = selectedProfileDetails.getExpiryPointBalanceHeader(getContext());
        String expiryDateHeader = selectedProfileDetails.getPointExpiryDateHeader(getContext());

        // Reads the secondary list at the center index, so it depends on loadPointBucket having
        // appended for this account.
        PointBucket pbSecond = secondPointBucketList.get(accountcardsRecyclerview.getCenterIndex());

        if(pbSecond.pointBalance.equals("--") || pbSecond.pointBalance.isEmpty()){

        }else{
            String expiryBalanceRecent = NumberHelper.formatNumberMoney(Double.parseDouble(pbSecond.pointBalance));
            // The newline is added only after the secondary line, so a lone main-bucket line has
            // no leading break.
            rawResult += String.format("(%s %s, %s: %s)\n", expiryBalanceRecent, pointBalanceHeader, expiryDateHeader, pbSecond.expiryDate);
        }

        PointBucket pb = pointBucketList.get(accountcardsRecyclerview.getCenterIndex());

        if(pb.pointBalance.equals("--") || pb.pointBalance.isEmpty()){

        }else{
            String expiryBalance = NumberHelper.formatNumberMoney(Double.parseDouble(pb.pointBalance));
            rawResult += String.format("(%s %s, %s: %s)", expiryBalance, pointBalanceHeader, expiryDateHeader, pb.expiryDate);
        }


        lblExpiryDate.setText(rawResult);
    }

    private void setMessage() {
        // Greeting depends on the hour of day
        int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Evening is the default, covering hours 16 to 23.
        String greetings = getString(R.string.greeting_message_evening);
        // Hours 0 to 11 get the morning greeting and 12 to 15 the afternoon one; e.g. hour 15 is
        // afternoon, hour 16 is evening.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            greetings = getString(R.string.greeting_message_morning);
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            greetings = getString(R.string.greeting_message_afternoon);
        }

        String salutation = this.selectedProfileDetails.getSalutationRepresentation(getContext());
        // For member language "1" the salutation goes before the first name with spaces between
        // the parts; for any other language it directly follows the first name with no space.
        if (PreferenceUtil.getMemberLanguage(getContext()).equals("1")) {
            lblMessage.setText(String.format("%s %s %s", greetings, salutation, selectedProfileDetails.getFirstName(getContext())));
        } else {
            lblMessage.setText(String.format("%s %s%s", greetings, selectedProfileDetails.getFirstName(getContext()), salutation));
        }
    }

    /**
     * Maps a button id to the switch case in setUpBtn: "PRIVILEGES" 0, "REDEMPTION" 1,
     * "RECEIPTUPLOAD" 2, "WALLET" 3, "HISTORY" 4, "PROFILE" 5.
     */
    private int getMenuItemID(String menuId) {
        if (menuId.length() <= 0) {
            return 0;
        }

        if (menuId.equals("PRIVILEGES")) {
            return 0;
        } else if (menuId.equals("REDEMPTION")) {
            return 1;
        } else if (menuId.equals("RECEIPTUPLOAD")) {
            return 2;
        } else if (menuId.equals("WALLET")) {
            return 3;
        } else if (menuId.equals("HISTORY")) {
            return 4;
        } else if (menuId.equals("PROFILE")) {
            return 5;
        }

        // Any id not listed, like an empty one, falls back to 0.
        return 0;
    }

}
