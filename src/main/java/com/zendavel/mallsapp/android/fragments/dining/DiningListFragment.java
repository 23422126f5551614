/*
 * Shows a searchable list of dining shops that can be narrowed by dining subcategory and by floor.
 * onCreate builds the API services and the adapters over the shared lists; onCreateView binds the
 * views, attaches the adapters, and starts two cached fetches, one for master data that fills both
 * spinners and one for the shops. A spinner selection stores the chosen category or floor and
 * fetches again; each fetch result replaces shops, then doFilter copies the shops matching the
 * search text into shopsFiltered, which the list adapter displays, and shows or hides the empty
 * screen. Tapping a row opens the shop's details, and the header button opens favourites, whose
 * result picks the next fragment.
 */
package com.zendavel.mallsapp.android.fragments.dining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.BaseMainActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.adapters.DiningListViewAdapter;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.ShopAPIService;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.masterData.floors.Floor;
import com.zendavel.mallsapp.android.api.models.masterData.shopCategories.ShopCategory;
import com.zendavel.mallsapp.android.api.models.masterData.shopCategories.ShopSubCategory;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiningListFragment extends BaseFragment {
    Unbinder unbinder;
    public static DiningListFragment newInstance(boolean showFav) {
        return new DiningListFragment();
    }

    /**
     * Backing list of shopAdapter. It is only cleared and refilled, never reassigned, because the
     * adapter keeps the list object it was given in onCreate.
     */
    List<Shop> shopsFiltered = new ArrayList<>();
    /**
     * The last fetch result, unfiltered; doFilter always filters from this list, so deleting
     * search text brings back every fetched shop.
     */
    List<Shop> shops = new ArrayList<>();
    /**
     * Maps each spinner label to its subcategory, with null for the "all" label meaning no filter.
     * Insertion order is kept, so the keys line up with the categoryTexts positions.
     */
    Map<String, ShopSubCategory> categories = new LinkedHashMap<>();
    /**
     * Backing list of categoryAdapter; position i in the spinner is entry i here, which is also
     * key i of categories.
     */
    List<String> categoryTexts = new ArrayList<>();
    /**
     * Same scheme as categories: floor name to Floor, with null for the "all levels" label, and
     * insertion order matching floorTexts.
     */
    Map<String, Floor> floors = new LinkedHashMap<>();
    List<String> floorTexts = new ArrayList<>();

    ShopAPIService shopAPIService;
    MallAPIService mallAPIService;

    DiningListViewAdapter shopAdapter;

    ArrayAdapter<String> categoryAdapter;
    ArrayAdapter<String> floorAdapter;

    @BindView(R.id.categories)
    UISpinner categoryView;

    @BindView(R.id.levels)
    UISpinner floorView;

    @BindView(R.id.listview)
    ListView listView;

    @BindView(R.id.search_text)
    UIEditTextLightCancellable searchText;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    /**
     * Current spinner selections read by fetchShops; null means that no filter applies.
     */
    ShopSubCategory category;
    Floor floor;
    ShopCategory diningCategory;
    TextWatcher textWatcher;
    boolean isSearching = false;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_dining_list;
    }

    @Override
    protected String tag() {
        return "dining_list";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so these lists, adapters and
        // selections survive while onCreateView runs again for the new views.
        setRetainInstance(true);
        mallAPIService = new MallAPI(getActivity()).getAPIService();
        shopAPIService = new ShopAPI(getActivity()).getAPIService();

        // The adapters share the field lists, so later changes to those lists only need
        // notifyDataSetChanged to appear.
        shopAdapter = new DiningListViewAdapter(getActivity(), shopsFiltered);
        categoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categoryTexts);
        floorAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, floorTexts);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The views must be bound before the setup calls below, which use them; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        setTitle(getString(R.string.dining));

        // The adapters and listeners are attached before the fetches start, so that results
        // arriving later update views that are already wired.
        setupCategories();
        setupFloors();
        setupShops();
        setupSearch();

        CacheHelper.fetchAndCacheMasterData(getContext(), new CacheHelper.CacheHelperResponse<MallResponseMasterData>() {
            @Override
            public void onResponse(MallResponseMasterData responseJSON) {
                // The response can arrive after the fragment is detached, when getString and the
                // adapters should no longer be touched.
                if (!getFragment().isAdded())
                    return;

                // An empty category list leaves the previous entries in place, so the spinner
                // positions stay valid.
                if (responseJSON.shopCategories.size() > 0) {
                    categories.clear();
                    categoryTexts.clear();
                    // The "all" entry goes in first, so it is always position 0 and maps to null.
                    categories.put(getString(R.string.all_categories), null);

                    for (ShopCategory category : responseJSON.shopCategories) {
                        // Only dining categories contribute. Each subcategory is stamped with its
                        // parent id so that fetchShops can send both ids. A repeated name replaces
                        // the earlier value but keeps its place: with "Cafe", "Bakery", "Cafe",
                        // the texts become [All, Cafe, Bakery].
                        if (category.code.equals("dining")) {
                            ShopSubCategory newCategory = new ShopSubCategory(category);
                            if (category.shopSubCategories != null) {
                                for (ShopSubCategory subCategory : category.shopSubCategories) {
                                    subCategory.shopCategoryId = category.shopCategoryId;
                                    categories.put(subCategory.name, subCategory);
                                }
                            }

                        }
                    }
                    // Copied only after the map is complete, so each text's index matches the
                    // map's iteration order.
                    categoryTexts.addAll(categories.keySet());
                    categoryAdapter.notifyDataSetChanged();
                }

                if (responseJSON.floors.size() > 0) {
                    floors.clear();
                    floorTexts.clear();
                    floors.put(getString(R.string.all_level), null);
                    for (Floor floor : responseJSON.floors) {
                        floors.put(floor.name, floor);
                    }
                    floorTexts.addAll(floors.keySet());
                    floorAdapter.notifyDataSetChanged();
                }
            }
        });

        // Uses the current category and floor, which are still set from an earlier view on a
        // retained instance.
        fetchShops(new MyCallback() {
            @Override
            public void next() {
                if (!getFragment().isAdded())
                    return;

            }
        });

        // Opens the favourites tab with request code 1000. onActivityResult handles the result
        // without checking that code.
        getImageButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberManager.getInstance().isMemberLoggedIn()) {
                    Intent mIntent = DetailsActivity.newFavouriteTab(getContext());
                    startActivityForResult(mIntent, 1000);
                } else {
                    Intent intent = DetailsActivity.newFavouriteTab(getContext());
                    startActivityForResult(intent, 1000);
                }
            }
        });
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view is destroyed, because the retained fragment
        // outlives them.
        unbinder.unbind();
    }

    /**
     * Turns the selections into request ids: a category entry supplies both its parent category id
     * and its own subcategory id, and a null selection sends null for that id.
     */
    private void fetchShops(MyCallback callback) {
        String categoryId = category == null ? null : category.shopCategoryId;
        String subCategoryId = category == null ? null : category.shopSubCategoryId;
        String floorId = floor == null ? null : floor.floorId;
        CacheHelper.fetchAndCacheDining(getContext(), categoryId, subCategoryId, floorId, new CacheHelper.CacheHelperResponse<List<Shop>>() {
            @Override
            public void onResponse(List<Shop> responseJSON) {
                if (!getFragment().isAdded())
                    return;

                // The full list is replaced and then filtered again, so search text typed earlier
                // still applies after a spinner change.
                shops.clear();
                shopsFiltered.clear();
                shops.addAll(responseJSON);
                doFilter();
                // The callback is optional; the spinner listeners pass null.
                if (callback != null)
                    callback.next();
            }
        });

    }

    private void setupCategories() {
        if (!isAdded())
            return;

        categoryView.spinner.setAdapter(categoryAdapter);
        categoryView.spinner.setSelection(0);
        categoryView.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categoryTexts, whose label finds the map entry; choosing
                // "all" sets category to null and so removes the filter.
                category = categories.get(categoryTexts.get(position));
                fetchShops(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });
    }

    private void setupFloors() {
        if (!isAdded())
            return;

        floorView.spinner.setAdapter(floorAdapter);
        floorView.spinner.setSelection(0);
        floorView.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                floor = floors.get(floorTexts.get(position));
                fetchShops(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });

    }

    private void setupSearch() {
        if (!isAdded())
            return;
        // Only afterTextChanged acts, so every edit to the search text filters again immediately.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doFilter();
            }
        };
        searchText.addTextChangedListener(textWatcher);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action hides the keyboard and filters; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((BaseMainActivity) getBaseActivity()).dismissKeyboard();
                    doFilter();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With blank search text, every fetched shop is copied into shopsFiltered. Otherwise the text
     * is lowercased and split on single spaces, and a shop is kept when each non-empty word occurs
     * in its name or its imageTitle. Different words may match different fields: for "pizza hut",
     * a shop named "Pizza Co" whose imageTitle contains "hut" passes.
     */
    void doFilter() {
        String searchKeyword = searchText.getText().toString().toLowerCase();
        if (searchKeyword.trim().length() == 0) {
            shopsFiltered.clear();
            shopsFiltered.addAll(shops);
            shopAdapter.notifyDataSetChanged();
            // Any exception from the empty-screen calls is caught and ignored, so the list update
            // above stands either way.
            try {
                if (shopsFiltered.size() <= 0) {
                    UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
                } else {
                    UIEmptyScreen.killEmptyScreen(getFragment(), emptyLayout);
                }
            } catch (Exception ex) {
            }
            return;
        }

        List<Shop> filteredList = new ArrayList<>();
        searchKeyword = searchKeyword.toLowerCase();
        // Repeated spaces produce empty words, for example "a  b" gives [a, "", b]; the loop below
        // skips them.
        String words[] = searchKeyword.split(" ");
        // A shop passes only if every non-empty word matches its name or image title
        for (Shop shop : shops) {
            boolean isPassed = true;
            for (String word : words) {
                if (word.trim().equals("")) {
                    continue;
                }

                if (!((shop.name != null && shop.name.toLowerCase().contains(word.toLowerCase()))
                        || (shop.imageTitle != null && shop.imageTitle.toLowerCase().contains(word.toLowerCase())))) {
                    // The loop does not stop here, but isPassed can never become true again, so
                    // one missed word excludes the shop.
                    isPassed = false;
                }
            }
            if (isPassed)
                filteredList.add(shop);
        }
        // The list is refilled in place so the adapter keeps the same list object.
        shopsFiltered.clear();
        shopsFiltered.addAll(filteredList);
        shopAdapter.notifyDataSetChanged();
        try {
            if (shopsFiltered.size() <= 0) {
                UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
            } else {
                UIEmptyScreen.killEmptyScreen(getFragment(), emptyLayout);
            }
        } catch (Exception ex) {
        }
    }

    private void setupShops() {
        if (!isAdded())
            return;

        listView.setAdapter(shopAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes shopsFiltered, which is the adapter's list, so it matches
                // the row shown rather than the unfiltered shops.
                Shop shop = shopsFiltered.get(position);
                startActivity(DetailsActivity.newDetailIntentDining(getContext(), shop.getId()));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen leaves nothing to navigate to.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // A "shop" value opens the directory and "happening" opens happenings; any other value
        // opens offers and coupons. Each replaces the current fragment without adding to the back
        // stack.
        String destination = data.getStringExtra("destination");
        if (destination.equals("shop")) {
            getBaseActivity().replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));
        } else if (destination.equals("happening")) {
            getBaseActivity().replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));
        } else {
            getBaseActivity().replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
        }
    }


    /**
     * Run after a shop fetch result has been stored and filtered.
     */
    interface MyCallback {
        void next();
    }
}
