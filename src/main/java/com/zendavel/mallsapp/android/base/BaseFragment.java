/*
 * Base class for the app's fragments, which set up the host activity's shared chrome around a
 * layout that each subclass supplies. onAttach caches the host as a BaseActivity. onCreateView
 * then inflates the subclass layout and shows or hides the bottom navigation and toolbar buttons
 * according to the concrete subclass type. onResume logs an analytics event whose category, action
 * and id are picked the same way. The toolbar, drawer and navigation views are looked up in the
 * activity's layout on every call, not in the fragment's own view, so the helpers only work while
 * the fragment is attached to an activity that contains those ids.
 */
package com.zendavel.mallsapp.android.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.fragments.ChatFragment;
import com.zendavel.mallsapp.android.fragments.MapFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningListFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryListFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryListFragmentEmpty;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsDetailsFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoAboutMallFragmentWithBottomBar;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoServiceFacilitiesFragment;
import com.zendavel.mallsapp.android.fragments.mallinfo.MallInfoTransportationsFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberMyAccountFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberRewardDetailsFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteListEventFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteListOfferFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteListStoreFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponListOfferFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferDetailsFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingListFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsLanguagesFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsMallsFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsPreferencesFragment;
import com.zendavel.mallsapp.android.helper.GAHelperFirebase;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and null before it; onCreateView and hideKeyboard dereference it.
     */
    protected BaseActivity activity;
    protected Context appContext;
    protected String lang;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) getActivity();
    }

    public BaseActivity getBaseActivity(){
        return activity;
    }

    /**
     * Layout resource that onCreateView inflates for the subclass.
     */
    public abstract int getLayoutID();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutID(), container, false);
        // The application context outlives this fragment and its activity, so subclasses can keep
        // it without holding the activity.
        appContext = getActivity().getApplicationContext();

        bottomNavigationVisible();
        setToolbarAction();

        activity.setSignOutButton();

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

        try {
            String category = null;
            String action = null;
            String id = null;
            String key = null;

            if (this instanceof HappeningsListFragment) {
                category = "List";
                action = "Event List";
            }
            else if (this instanceof HappeningsDetailsFragment) {
                HappeningsDetailsFragment fragment = (HappeningsDetailsFragment) this;
                category = "Details";
                action = "Event Details";
                id = fragment.getArguments().getString("item_id");
                key = "eventID";
            }
            else if (this instanceof DirectoryListFragment) {
                category = "Shop List";
                action = "Shop List";
            }
            else if (this instanceof MapFragment) {
                category = "Map";
                action = "Map";
            }
            else if (this instanceof DiningListFragment) {
                category = "List";
                action = "Dining List";
            }
            else if (this instanceof DiningDetailsFragment) {
                DiningDetailsFragment fragment = (DiningDetailsFragment) this;
                category = "Detail";
                // getBoolean returns false when "is_dining" is absent, so the shop branch is the
                // default.
                if (fragment.getArguments().getBoolean("is_dining")) {
                    action = "Dining Detail";
                    // The id prefers "poi_no" and falls back to "item_id". For example, poi_no
                    // "A1" with item_id "7" gives "A1", and only item_id "7" gives "7". With
                    // neither key the id is null, while key is still "shopID".
                    id = fragment.getArguments().getString("poi_no") != null ?
                            fragment.getArguments().getString("poi_no")
                            : fragment.getArguments().getString("item_id") != null ?
                            fragment.getArguments().getString("item_id") : null;
                }
                else {
                    action = "Shop Detail";
                    id = fragment.getArguments().getString("poi_no") != null ?
                            fragment.getArguments().getString("poi_no")
                            : fragment.getArguments().getString("item_id") != null ?
                            fragment.getArguments().getString("item_id") : null;
                }
                key = "shopID";
            }
            else if (this instanceof MallInfoAboutMallFragment) {
                category = "Main";
                action = "About Us";
            }
            else if (this instanceof MallInfoServiceFacilitiesFragment) {
                category = "Service & Facilities";
                action = "Service and Facilties";
            }
            else if (this instanceof MallInfoTransportationsFragment) {
                category = "Visit Us";
                action = "Visit Us";
            }
            else if (this instanceof ParkingListFragment) {
                category = "Main";
                action = "Parking";
            }
            else if (this instanceof OfferCouponListOfferFragment) {
                category = "Offer List";
                action = "Offer List";
            }
            else if (this instanceof OfferDetailsFragment) {
                OfferDetailsFragment fragment = (OfferDetailsFragment) this;
                category = "Offer Detail";
                action = "Offer Detail";
                id = fragment.getArguments().getString("item_id");
                key = "offerID";
            }
            else if (this instanceof ChatFragment) {
                category = "Chatbot";
                action = "Chatbot";
            }
            else if (this instanceof MyFavouriteListStoreFragment) {
                category = "Store";
                action = "My Favourite";
                // Favourite lists have no item id, so the id slot carries the list type under the
                // key "type".
                id = "Store";
                key = "type";
            }
            else if (this instanceof MyFavouriteListEventFragment) {
                category = "Event & Promotions";
                action = "My Favourite";
                id = "Event and Promotions";
                key = "type";
            }
            else if (this instanceof MyFavouriteListOfferFragment) {
                category = "Offers";
                action = "My Favourite";
                id = "Offers";
                key = "type";
            }
            else if (this instanceof SettingsFragment) {
                category = "Main";
                action = "Settings";
            }
            else if (this instanceof SettingsLanguagesFragment) {
                category = "Languages";
                action = "Settings > Language";
            }
            else if (this instanceof SettingsMallsFragment) {
                category = "Wharf Malls";
                action = "Settings > Malls";
            }
            else if (this instanceof SettingsPreferencesFragment) {
                category = "My Preferences";
                action = "Settings > My Preferences";
            }

           // Runs for every fragment, whether or not a branch matched.
           GAHelperFirebase.logEvent(category, action, key, id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void hideKeyboard(EditText editText) {
        // Hides the soft keyboard attached to the window of the given field; the flag value 0
        // requests no special hide behaviour.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /* Content Refresh */
    protected void refreshFragment() {
        // Detaching and then attaching in one transaction destroys and rebuilds the view, so
        // onCreateView runs again. commit() is asynchronous, so the refresh happens after this
        // method returns.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this).attach(this).commit();
    }

    /**
     * Identifier supplied by each subclass; it may be null.
     */
    @Nullable
    protected abstract String tag();

    /* Toolbar */
    protected TextView getTitle() { return getToolbar().findViewById(R.id.toolbar_title); }

    protected ImageView getTitleImageView() { return getToolbar().findViewById(R.id.toolbar_image); }

    protected ImageView getImageButton1() { return getToolbar().findViewById(R.id.toolbar_btn1); }

    protected ImageView getImageButton2() { return getToolbar().findViewById(R.id.toolbar_btn2); }

    /**
     * Looks the toolbar up in the activity, so the toolbar is shared by all fragments hosted
     * there.
     */
    protected Toolbar getToolbar() {return getActivity().findViewById(R.id.toolbar);}

    protected void setTitle(String title) {
        // Clears the Toolbar's built-in title so that only the custom TextView shows text. The
        // title image is hidden because the text and the image are used alternatively.
        getToolbar().setTitle("");
        getTitle().setText(title);
        getTitle().setVisibility(View.VISIBLE);
        setTitleImageVisibllity(View.GONE);
    }

    protected void setTitleVisibllity(int visible) {
        getTitle().setVisibility(visible);
    }

    protected void setTitleImage(int drawableId){
        // The reverse of setTitle: shows the image and hides the text view.
        getTitleImageView().setImageResource(drawableId);
        getTitleImageView().setVisibility(View.VISIBLE);
        setTitleVisibllity(View.GONE);
    }

    protected void setTitleImageVisibllity(int visible) {
        getTitleImageView().setVisibility(visible);
    }

    protected void setToolbarAction() {
        // Replaces any earlier navigation listener. A DetailsActivity host goes back, a
        // MainActivity host toggles the start drawer, and any other host ignores the click. The
        // drawer is looked up inside the click, so it is not used under DetailsActivity, where it
        // may be absent.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);

                if (getActivity() instanceof DetailsActivity) {
                    getActivity().onBackPressed();
                }
                else if (getActivity() instanceof MainActivity) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
            }
        });

        // Passing 0 to a button setter hides that button. Map and directory list screens leave
        // both buttons in whatever state was set before, so they or their callers must set the
        // buttons themselves.
        if (this instanceof MemberMyAccountFragment) {
            setImageButton2(R.drawable.icon_inbox, getString(R.string.inbox));
            setImageButton1(0, null);
        }
        else if (this instanceof DirectoryTabViewFragment) {
            setImageButton2(0, null);
            setImageButton1(R.drawable.icon_faceourite_list, getString(R.string.my_favourite));

        }
        else if (this instanceof DiningListFragment) {
            setImageButton2(0, null);
            setImageButton1(R.drawable.icon_faceourite_list, getString(R.string.my_favourite));
        }
        else if (this instanceof HappeningsListFragment) {
            setImageButton2(0, null);
            setImageButton1(R.drawable.icon_faceourite_list, getString(R.string.my_favourite));
        }
        else if (this instanceof MemberRewardDetailsFragment) {
            setImageButton2(0, null);
            setImageButton1(0, null);
        }
        else if (this instanceof MapFragment || this instanceof DirectoryListFragment) {
            // do nothing
        }
        else {
            setImageButton2(0, null);
            setImageButton1(0, null);
        }
    }

    protected void setImageButton1(int drawableId, String description) {
        // setImageResource(0) clears the image. A positive id shows the button, and 0 or a
        // negative id hides it. For example, setImageButton1(0, null) leaves an empty, gone button
        // with a null content description. The description is applied in both cases.
        getImageButton1().setImageResource(drawableId);

        if (drawableId > 0) {
            setImageButton1Visibility(View.VISIBLE);
            getImageButton1().setContentDescription(description);
        } else {
            setImageButton1Visibility(View.GONE);
            getImageButton1().setContentDescription(description);
        }
    }

    protected void setImageButton1Visibility(int visible) {
        getImageButton1().setVisibility(visible);
    }

    protected void setImageButton2(int drawableId, String description) {
        getImageButton2().setImageResource(drawableId);

        if (drawableId > 0) {
            setImageButton2Visibility(View.VISIBLE);
            getImageButton2().setContentDescription(description);
        } else {
            setImageButton2Visibility(View.GONE);
            getImageButton2().setContentDescription(description);
        }
    }

    /**
     * Uses the same slot as button 2 but takes a ready-made Drawable, such as an icon with a badge
     * drawn on it. A null drawable hides the button.
     */
    protected void setImageButtonWithBadge(Drawable icon, String description) {
        getImageButton2().setImageDrawable(icon);
        if (icon != null) {
            setImageButton2Visibility(View.VISIBLE);
            getImageButton2().setContentDescription(description);
        } else {
            setImageButton2Visibility(View.GONE);
            getImageButton2().setContentDescription(description);
        }
    }

    protected void setImageButton2Visibility(int visible) {
        getImageButton2().setVisibility(visible);
    }

    private BottomNavigationView getBottomNavigationView() {
        // Makes the same choice between the two navigation views as bottomNavigationVisible, so
        // selection acts on the one that is shown.
        if (Constants.DISABLE_VIC_BOTTOM())
            return getActivity().findViewById(R.id.bottom_navigation_novic);
        else
            return getActivity().findViewById(R.id.bottom_navigation);
    }

    private View getBottomNavigationBar() {
        return getActivity().findViewById(R.id.bottom_navigation_bar);
    }

    /**
     * Exactly one of the two navigation views is hidden up front, according to
     * Constants.DISABLE_VIC_BOTTOM(), and the other is then shown or hidden together with the bar
     * view.
     */
    protected void bottomNavigationVisible() {
        BottomNavigationView bottomNavigationView = null;

        if (Constants.DISABLE_VIC_BOTTOM()) {
            getActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
            bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation_novic);
        }
        else {
            getActivity().findViewById(R.id.bottom_navigation_novic).setVisibility(View.GONE);
            bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
        }
        View bottomNavigationBar = getActivity().findViewById(R.id.bottom_navigation_bar);

        if (this instanceof HappeningsListFragment
                || this instanceof DirectoryTabViewFragment
                || this instanceof MemberMyAccountFragment
                || this instanceof DiningListFragment
                || this instanceof MallInfoAboutMallFragmentWithBottomBar) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            // A null tint list keeps the menu icons in their own drawable colours instead of the
            // view's tint.
            bottomNavigationView.setItemIconTintList(null);
            bottomNavigationBar.setVisibility(View.VISIBLE);
        }
        else if (this instanceof DirectoryListFragmentEmpty
                || this instanceof DirectoryListFragment
                || this instanceof MapFragment) {
            // Hidden when opened for a specific POI
            if (getArguments() != null && getArguments().getString("poiNo") != null) {
                bottomNavigationView.setVisibility(View.GONE);
                bottomNavigationBar.setVisibility(View.GONE);
            }
        }
        else {
            bottomNavigationView.setVisibility(View.GONE);
            bottomNavigationBar.setVisibility(View.GONE);
        }
    }

    protected void bottomNavigationSelected(int itemId) {
        // The selection goes to the navigation view that is currently in use.
        getBottomNavigationView().setSelectedItemId(itemId);
    }

    public BaseFragment getFragment() {
        return this;
    }

}
