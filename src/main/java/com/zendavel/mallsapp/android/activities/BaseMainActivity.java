/*
 * Hosts the app's main screen: a toolbar, a slide-out drawer built as an expandable list, an
 * optional bottom navigation bar and a content area whose fragments are swapped in. In onCreate,
 * views are bound first, the chatbot flag is read from cached system params, and the drawer is
 * built before the toolbar and navigation are wired. Drawer and bottom-bar taps choose fragments
 * by list position or menu id, and most of them go through replaceFragmentWithoutBackStack. The
 * group positions checked in the click handlers must stay in step with the titles
 * prepareDrawerData produces, and both depend on the VIC and chatbot flags. Sign-out runs a logout
 * request, clears local member state, unregisters push, then restarts the app at SplashActivity.
 */
package com.zendavel.mallsapp.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.api.models.user.UserRequestLogout;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRegisterPushTag;
import com.zendavel.mallsapp.android.base.BaseActivity;
import com.zendavel.mallsapp.android.drawer.adapter.ExpandableListAdapter;
import com.zendavel.mallsapp.android.drawer.model.ChildExpLv;
import com.zendavel.mallsapp.android.drawer.model.GroupExpLv;
import com.zendavel.mallsapp.android.fragments.ChatFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningListFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoASFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragmentWithBottomBar;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoPPFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoServiceFacilitiesFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoTandCFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoTransportationsFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberMyAccountFragment;
import com.zendavel.mallsapp.android.fragments.movie.CinemaAnnouncementFragment;
import com.zendavel.mallsapp.android.fragments.movie.MovieListFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteTabViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingListFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFeedbackFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsLanguagesFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreenTransparentMaster;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses share this setup; a DetailsActivity instance gets an up-enabled action bar and the
 * drawer toggle, but no bottom-navigation listener.
 */
public class BaseMainActivity extends BaseActivity {
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.bottom_navigation)
    public BottomNavigationView bottomNavigation;
    /**
     * Used in place of bottomNavigation whenever Constants.DISABLE_VIC_BOTTOM() is true, since
     * that layout has no membership tab.
     */
    @BindView(R.id.bottom_navigation_novic)
    public BottomNavigationView bottomNavigationNovic;
    @BindView(R.id.navigationmenu)
    public ExpandableListView navigationmenu;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.nav_view)
    public NavigationView navView;

    /**
     * Shifted sideways while the drawer slides, so the page moves along with the drawer.
     */
    @BindView(R.id.content)
    public RelativeLayout content;

    ExpandableListView expLv;
    /**
     * Replaced with a new list on every prepareDrawerData call, so the adapter only sees new data
     * after updateList is called with it.
     */
    private List<GroupExpLv> listDataHeader;
    /**
     * Keyed by group title; expandable groups map to their child rows and every other group maps
     * to null.
     */
    private HashMap<String, List<ChildExpLv>> listDataChild;
    /**
     * Static, so it always holds the adapter of the most recently created instance. The
     * drawer-slide listener refreshes the adapter set on its own drawer list instead.
     */
    public static ExpandableListAdapter listAdapter;

    /**
     * Read once in onCreate and used both to filter the chatbot title out of the drawer and to
     * shift later group positions in the click handlers.
     */
    private Boolean disableChatbot = false;
    /**
     * Overlay controlled only through showLoadingMaster and hideLoadingMaster.
     */
    @BindView(R.id.master_loading)
    UILoadingScreenTransparentMaster masterLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so input fields are not hidden behind
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        // Only a cached value of exactly "0" disables the chatbot; this must be set before
        // initExpLv, because prepareDrawerData reads it.
        disableChatbot = CacheHelper.getCachedSystemParamsWithKey(getApplicationContext(), ActiveSystemParam.ASPR_chatbotEnable)
                .equals("0");

        initExpLv();
        // Clears the default activity title before the toolbar becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Hides the logout button for guests and shows it for a signed-in member.
        setSignOutButton();
        UIButton btnLogout = findViewById(R.id.btnlogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });
        // Detail screens get the toggle without bottom-navigation handling, while other screens
        // also wire the bottom bar.
        if (this instanceof DetailsActivity) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setupToolbarLeftIcon();
        } else {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setupToolbar();
            setupBottomNav();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so Back does not leave the screen while the menu is
        // showing.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (this instanceof DetailsActivity) {
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Rebuilds the drawer titles, which come from string resources and may change with the
     * configuration, such as the locale.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        prepareDrawerData();
        // Updates the static adapter, which belongs to the most recently created instance of this
        // activity.
        listAdapter.updateList(listDataHeader, listDataChild);
    }

    /**
     * Override hook for subclasses; by default it only installs the drawer toggle.
     */
    protected void setupToolbar() {
        setupToolbarLeftIcon();
    }

    /**
     * The toggle links the toolbar's left icon to the drawer and closes the keyboard whenever the
     * drawer settles open or closed.
     */
    protected void setupToolbarLeftIcon() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                dismissKeyboard();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                dismissKeyboard();

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passing 0 instead of the real offset keeps the toggle's icon in its closed state
                // rather than animating it as the drawer moves.
                super.onDrawerSlide(drawerView, 0);
                // Example: a 600-pixel-wide drawer at offset 0.5 moves the content 300 pixels, and
                // fully open (offset 1) moves it the whole width.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                content.setTranslationX(moveFactor);
                // Rechecked on every slide, so a login or logout that happened elsewhere shows up
                // when the menu is opened.
                setSignOutButton();
                // A static flag set by the language screen; it is cleared before the rebuild so
                // the drawer is rebuilt once per language change, not on every slide event.
                if (SettingsLanguagesFragment.isUpdatedDrawer) {
                    SettingsLanguagesFragment.isUpdatedDrawer = false;
                    BaseMainActivity.this.prepareDrawerData();
                    ((ExpandableListAdapter) navigationmenu.getExpandableListAdapter()).updateList(listDataHeader, listDataChild);
                }
            }
        };

        // The toggle must be registered as a listener, otherwise the slide and open/close
        // callbacks above never fire.
        drawerLayout.addDrawerListener(toggle);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.setDrawerIndicatorEnabled(true);
        // Matches the icon to the drawer's current open or closed state.
        toggle.syncState();
    }

    protected void setupBottomNav() {
        // The same flag that picks the bar here also removes the membership item from handling
        // below.
        BottomNavigationView bnv = Constants.DISABLE_VIC_BOTTOM() ? bottomNavigationNovic : bottomNavigation;
        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_aboutus:
                        replaceFragmentWithoutBackStack(new MallInfoAboutMallFragmentWithBottomBar());

                        break;
                    case R.id.nav_dining:
                        replaceFragmentWithoutBackStack(DiningListFragment.newInstance(true));

                        break;
                    case R.id.nav_directory:
                        replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));

                        break;
                    case R.id.nav_happening:
                        replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));

                        break;
                    case R.id.nav_membership:
                        // Returning false leaves the current tab selected.
                        if(Constants.DISABLE_VIC_BOTTOM()) return false;
                        if (MemberManager.getInstance().isMemberLoggedIn()) {
                            replaceFragmentWithoutBackStack(new MemberMyAccountFragment());
                            // After the account page is shown, also checks for promotion banners
                            // to show as an overlay.
                            getVICPromotionMessage();
                        } else {
                            // A guest is sent to sign-in; once it completes, the tab is selected
                            // again after 300 ms, which runs this listener a second time, now as a
                            // signed-in member.
                            startActivity(DetailsActivity.newDetailIntentMemberSignIn(BaseMainActivity.this , new DetailsActivity.MemberSignInCallback() {
                                @Override
                                public void next() {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bottomNavigation.setSelectedItemId(R.id.nav_membership);
                                        }
                                    }, 300);
                                }
                            }) );
                            // Returning false stops the membership tab from looking selected while
                            // the user is only being sent to sign-in.
                            return false;
                        }
                        break;
                }
                // True marks the tapped item as selected.
                return true;
            }
        });
    }



    /**
     * Builds the drawer data, installs the adapter and sets the group and child click handlers,
     * which map fixed positions to screens.
     */
    protected void initExpLv() {

        prepareDrawerData();
        // Stored in the static field, so each new instance overwrites the adapter seen by
        // onConfigurationChanged and the child-click collapse loop.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        navigationmenu.setAdapter(listAdapter);

        // Keep only one group expanded at a time
        navigationmenu.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses every other group, so opening one group closes any group that was open
                // before.
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    if (i == groupPosition) {
                        continue;
                    }
                    navigationmenu.collapseGroup(i);
                }
            }
        });

        navigationmenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean isCloseDrawer = false;
                // When the VIC group is absent (-1), every group after position 5 moves up one
                // place, and a hidden chatbot moves every group after it up one more.
                int DISABLE_VIC = Constants.DISABLE_VIC_BOTTOM() ? -1 :0 ;
                int DISABLE_CHATBOT = disableChatbot ? 1 :0 ;

                BottomNavigationView bnv = Constants.DISABLE_VIC_BOTTOM() ? bottomNavigationNovic : bottomNavigation;
                // Positions 0 to 4 are fixed, because the VIC and chatbot groups only come after
                // them.
                if (groupPosition == 0) {
                    replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));
                    // Keeps the bottom bar's highlight in step with the screen opened from the
                    // drawer.
                    bnv.setSelectedItemId(R.id.nav_happening);
                    isCloseDrawer = true;
                } else if (groupPosition == 1) {
                    replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));
                    bnv.setSelectedItemId(R.id.nav_directory);
                    isCloseDrawer = true;
                } else if (groupPosition == 2) {
                    replaceFragmentWithoutBackStack(DiningListFragment.newInstance(true));
                    bnv.setSelectedItemId(R.id.nav_dining);
                    isCloseDrawer = true;
                } else if (groupPosition == 3) {
                    // Only a cached value of "1" opens the movie list; any other value shows the
                    // cinema announcement instead.
                    if(CacheHelper.getCachedSystemParamsWithKey(getApplicationContext(),ActiveSystemParam.ASPR_cinemaEnable).equals("1")) {
                        replaceFragmentWithoutBackStack(MovieListFragment.newInstance(0,getString(R.string.cinema)));
                    } else {
                        replaceFragmentWithoutBackStack(CinemaAnnouncementFragment.newInstance());
                    }
                    isCloseDrawer = true;
                } else if (groupPosition == 4) {
                    replaceFragmentWithoutBackStack(new ParkingListFragment());
                    isCloseDrawer = true;
                } else if (!Constants.DISABLE_VIC_BOTTOM() && groupPosition == 5) {
                    if (MemberManager.getInstance().isMemberLoggedIn()) {
                        replaceFragmentWithoutBackStack(new MemberMyAccountFragment());

                        bnv.setSelectedItemId(R.id.nav_membership);
                        isCloseDrawer = true;

                    } else {
                        // Copy of the chosen bar captured by the delayed runnable.
                        BottomNavigationView finalBnv = bnv;
                        startActivity(DetailsActivity.newDetailIntentMemberSignIn(BaseMainActivity.this ,new DetailsActivity.MemberSignInCallback() {
                            @Override
                            public void next() {
                                // Waits 300 ms after the sign-in callback before showing the
                                // account page and selecting the membership tab.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        replaceFragmentWithoutBackStack(new MemberMyAccountFragment());
                                        finalBnv.setSelectedItemId(R.id.nav_membership);
                                    }
                                }, 300);
                            }
                        }) );
                        isCloseDrawer = true;
                    }
                } else if (groupPosition == 6 + DISABLE_VIC ) {
                    if (MemberManager.getInstance().isMemberLoggedIn()) {
                        replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
                        isCloseDrawer = true;
                    } else {
                        replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
                        isCloseDrawer = true;
                    }
                } else if (groupPosition == 7+ DISABLE_VIC && !disableChatbot) {
                    replaceFragmentWithoutBackStack(new ChatFragment());
                    isCloseDrawer = true;
                } else if (groupPosition == 8 + DISABLE_VIC - DISABLE_CHATBOT) {
                    if (MemberManager.getInstance().isMemberLoggedIn()) {
                        replaceFragmentWithoutBackStack(new MyFavouriteTabViewFragment());
                        isCloseDrawer = true;
                    } else {
                        replaceFragmentWithoutBackStack(new MyFavouriteTabViewFragment());
                        isCloseDrawer = true;
                    }
                } else if (groupPosition == 10 + DISABLE_VIC - DISABLE_CHATBOT) {
                    replaceFragmentWithoutBackStack(new SettingsFragment());
                    isCloseDrawer = true;
                }
                if (isCloseDrawer) {
                    drawerLayout.closeDrawer(Gravity.START);

                }

                // Returning false lets the list handle the click as usual, so groups that have
                // children still expand or collapse.
                return false;
            }
        });

        navigationmenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean isCloseDrawer = false;
                int DISABLE_VIC = Constants.DISABLE_VIC_BOTTOM() ? -1 :0 ;
                int DISABLE_CHATBOT = disableChatbot ? 1 :0 ;

                // Mall-info group; child indices follow the order of the drawer_mallinfo_child
                // array that prepareDrawerData loads.
                if (groupPosition == 9 + DISABLE_VIC - DISABLE_CHATBOT) {
                    if (childPosition == 0) {
                        replaceFragmentWithoutBackStack(new MallInfoAboutMallFragment());
                        isCloseDrawer = true;
                    } else if (childPosition == 1) {
                        replaceFragmentWithoutBackStack(new MallInfoTransportationsFragment());
                        isCloseDrawer = true;

                    } else if (childPosition == 2) {
                        replaceFragmentWithoutBackStack(new MallInfoServiceFacilitiesFragment());
                        isCloseDrawer = true;

                    }
                } else if (groupPosition == 11 + DISABLE_VIC - DISABLE_CHATBOT ) {
                    if (childPosition == 0) {
                        replaceFragmentWithoutBackStack(new SettingsFeedbackFragment());
                        isCloseDrawer = true;

                    }else if (childPosition == 2) {
                        replaceFragmentWithoutBackStack(MallInfoPPFragment.newInstance());
                        isCloseDrawer = true;
                    } else if (childPosition == 1) {
                        replaceFragmentWithoutBackStack(MallInfoTandCFragment.newInstance());
                        isCloseDrawer = true;
                    } else if (childPosition == 3) {
                        replaceFragmentWithoutBackStack(MallInfoASFragment.newInstance());
                        isCloseDrawer = true;
                    }
                }
                if (isCloseDrawer) {
                    drawerLayout.closeDrawer(Gravity.START);
                    // After a child opens a screen, all groups are collapsed so the drawer reopens
                    // in its compact state.
                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                            parent.collapseGroup(i);
                    }
                }
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
    }

    /**
     * Creates new header and child collections from string resources, so callers holding an
     * adapter must pass these new collections to updateList.
     */
    protected void prepareDrawerData() {

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        List<ChildExpLv> mallInfoChildren = new ArrayList<>();
        String[] mallInfoTitles = getResources().getStringArray(R.array.drawer_mallinfo_child);
        for (int i = 0; i < mallInfoTitles.length; i++) {
            // Each child gets its index in the array, which is the childPosition the child-click
            // handler checks.
            mallInfoChildren.add(new ChildExpLv(mallInfoTitles[i], i, ""));
        }
        List<ChildExpLv> termsChildren = new ArrayList<>();
        String[] termsTitles = getResources().getStringArray(R.array.drawer_tnc_child);
        for (int i = 0; i < termsTitles.length; i++) {
            termsChildren.add(new ChildExpLv(termsTitles[i], i, ""));
        }
        String[] group;
        // Two flags pick one of four title arrays: coupons on or off, combined with VIC on or off.
        if(Constants.DISALLOW_COUPONS()){
            if(Constants.DISABLE_VIC_BOTTOM()){
                group = getResources().getStringArray(R.array.group_explv_title_not_logged_in_coupon_disabled_novic);
            }else{
                group = getResources().getStringArray(R.array.group_explv_title_not_logged_in_coupon_disabled);
            }
        }else {
            if(Constants.DISABLE_VIC_BOTTOM()){
                group = getResources().getStringArray(R.array.group_explv_title_not_logged_in_novic);
            }else{
                group = getResources().getStringArray(R.array.group_explv_title_not_logged_in);
            }
        }
        // Drops the chatbot title when the chatbot is disabled, matching the DISABLE_CHATBOT shift
        // in the click handlers.
        List<String> shownGroups = new ArrayList(); // temp list
        for (int i = 0; i < group.length; i++) {
            if(group[i].equals(getString(R.string.chatbot_))){
                if(!disableChatbot){
                    shownGroups.add(group[i]);
                }
            }else {
                shownGroups.add(group[i]);
            }
        }
        group = shownGroups.toArray(new String[0]); // update group to updated list
        // The index i is the position in the filtered array, so it matches groupPosition only if
        // every title below is recognised and gets a header.
        for (int i = 0; i < group.length; i++) {
            // Only the mall-info and privacy/terms groups are built with false and given child
            // rows.
            if(group[i].equals(getString(R.string.about_us_))){
                listDataHeader.add(new GroupExpLv(group[i], i, false, 0, R.drawable.icon_mall_info));
                listDataChild.put(group[i], mallInfoChildren);
            }else if(group[i].equals(getString(R.string.privacy__terms))){
                listDataHeader.add(new GroupExpLv(group[i], i, false, 0, R.drawable.icon_terms));
                listDataChild.put(group[i], termsChildren);
            }else {
                // Other titles get true and no children; a title that matches none of these checks
                // gets no header, though it still gets a child entry.
                if(group[i].equals(getString(R.string.parking))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_parking));
                if(group[i].equals(getString(R.string.vic))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_member));
                // Both coupon titles share one icon, since only one of them is in the chosen
                // array.
                if(group[i].equals(getString(R.string.offer__coupons))) {
                    listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_coupon));
                } else if(group[i].equals(getString(R.string.offers))){
                    listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_coupon));
                }
                if(group[i].equals(getString(R.string.chatbot_))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_chatbot));
                if(group[i].equals(getString(R.string.my_favourite))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_faceourite_list));
                if(group[i].equals(getString(R.string.settings))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_setting));
                if(group[i].equals(getString(R.string.directory_drawer))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0 , R.drawable.icon_directory));
                if(group[i].equals(getString(R.string.dining_drawer))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_dining));
                if(group[i].equals(getString(R.string.happenings))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_home));
                if(group[i].equals(getString(R.string.cinema))) listDataHeader.add(new GroupExpLv(group[i], i, true, 0, R.drawable.icon_cinema));
                listDataChild.put(group[i], null);
            }
        }
    }

    /**
     * Fetches events for the current mall and, if any carry the "VIC Banner" tag, opens an overlay
     * listing them; failed or empty responses show nothing.
     */
    void getVICPromotionMessage(){
        final ArrayList<Event> promotionMessageList= new ArrayList<>();
        EventAPI eventAPI = new EventAPI(this);
        Call<BaseResponse<Events>> call = eventAPI.getAPIService().promotionMessageEvent(PreferenceUtil.getMallId(this));
        call.enqueue(new Callback<BaseResponse<Events>>() {
            @Override
            public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                // A non-success HTTP status ends here without an overlay.
                if (!response.isSuccessful()) return;

                promotionMessageList.clear();

                if (response.body() == null) return;
                // A missing data or events field is treated as having no banners.
                if (response.body().data != null && response.body().data.events != null) {
                    for (Event event : response.body().data.events) {
                        if(event.tags.contains("VIC Banner")){
                            promotionMessageList.add(event);
                        }
                    }
                    // The overlay opens only if at least one tagged event was found.
                    if(promotionMessageList.size() > 0){
                        startActivity(OverlayTransparentActivity.promotionMessageListViewNew(getApplicationContext() , true , promotionMessageList));

                    }

                } else {
                    return;
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {
                return;
            }
        });
    }

    @Override
    public void addFragment(@NonNull Fragment frag) {
        dismissKeyboard();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .add(R.id.content_main, frag)
                .addToBackStack("BS")
                .commit();
    }

    @Override
    public void replaceFragment(@NonNull Fragment frag) {
        dismissKeyboard();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.content_main, frag)
                .addToBackStack("BS")
                .commit();
    }

    @Override
    public void replaceFragmentWithoutBackStack(@NonNull Fragment frag) {
        dismissKeyboard();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.content_main, frag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    /**
     * Hides the keyboard only if some view has focus, because the window token comes from that
     * view.
     */
    public void dismissKeyboard(){
        if(getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void setSignOutButton(){
        UIButton btnLogout = findViewById(R.id.btnlogout);
        if(MemberManager.getInstance().isMemberLoggedIn()){
            btnLogout.setVisibility(View.VISIBLE);
        }else{
            btnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends logout with the stored member number and session key; whatever the server answers,
     * local sign-out and push unregistering follow.
     */
    private void signOut(){
        final UserRequestLogout param = new UserRequestLogout();
        param.memberNo = MemberManager.getInstance().getMemberID(this);
        param.sessionKey = MemberManager.getInstance().getSessionKey(this);

        UserAPI userAPI = new UserAPI(this);
        final UserAPIService userAPIService = userAPI.getAPIService();
        Call<BaseResponse<BaseData>> logoutCall = userAPIService.logout(param);
        logoutCall.enqueue(new Callback<BaseResponse<BaseData>>() {
            @Override
            public void onResponse(Call<BaseResponse<BaseData>> call, Response<BaseResponse<BaseData>> response) {

                // Clear all cached
                CacheHelper.clearAllCaches();

                // Clear member manager
                MemberManager.getInstance().signOut(BaseMainActivity.this);

                // Unregister push tag
                UserRequestRegisterPushTag param = new UserRequestRegisterPushTag(getApplicationContext(), true);

                // Asks the server to drop this device's push tag for the mall.
                Call<BaseResponse<String>> callbackUnregisterPush = userAPIService.unRegistersPushTag(param.tag, param.mallId);
                callbackUnregisterPush.enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        // Runs on success or failure of the unregister call, so the restart does
                        // not depend on the network.
                        actionAfterLogout();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        actionAfterLogout();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResponse<BaseData>> call, Throwable t) {
                // Clear all cached
                CacheHelper.clearAllCaches();

                // Clear member manager
                MemberManager.getInstance().signOut(BaseMainActivity.this);


                // Unregister push tag
                UserRequestRegisterPushTag param = new UserRequestRegisterPushTag(getApplicationContext(), true);

                Call<BaseResponse<String>> callbackUnregisterPush = userAPIService.unRegistersPushTag(param.tag, param.mallId);
                callbackUnregisterPush.enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        actionAfterLogout();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        actionAfterLogout();
                    }
                });
            }
        });
    }

    /**
     * Starts SplashActivity in a new task and clears the old task, so no screen from the signed-in
     * session stays on the back stack.
     */
    private void actionAfterLogout(){
        Intent intent = new Intent(BaseMainActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passes isOpenApp as false so the splash screen can tell a restart after logout from a
        // normal launch.
        intent.putExtra("isOpenApp", false);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the loading overlay for this activity.
     */
    public void showLoadingMaster(){
        masterLoading.show();
    }

    /**
     * Hides the loading overlay again.
     */
    public void hideLoadingMaster(){
        masterLoading.hide();
    }
}
