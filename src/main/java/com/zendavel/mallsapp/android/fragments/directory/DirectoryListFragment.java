/*
 * Shows a mall's shop directory as a three-column grid under a header with a banner carousel, a
 * search box, and category and level spinners. Building the view wires the header, loads master
 * data to fill both spinners, and fetches shops and banners through CacheHelper using the chosen
 * category and floor. A spinner change stores the choice and fetches again. Each shop result
 * replaces shops and runs doFilter, which narrows it by the search text into shopsFiltered, the
 * list the grid shows. Async callbacks return early once the fragment is no longer added.
 */
package com.zendavel.mallsapp.android.fragments.directory;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.BaseMainActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.adapters.DirectoryGridRecyclerViewAdapter;
import com.zendavel.mallsapp.android.adapters.DirectorysListCarouselRecyclerViewAdapter;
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
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectoryListFragment extends BaseFragment {
    @BindView(R.id.gridView)
    RecyclerView gridView;
    Unbinder unbinder;
    DirectoryListFragmentHeader header;
    MallAPIService mallAPIService;
    ShopAPIService shopAPIService;

    DirectoryGridRecyclerViewAdapter shopAdapter;

    DirectorysListCarouselRecyclerViewAdapter shopAdapterBanner;

    /**
     * Full result of the latest shop fetch; doFilter reads this list but never changes it.
     */
    List<Shop> shops = new ArrayList<>();
    /**
     * Shops that pass the search text; this instance is handed to the grid adapter in onCreate, so
     * it is cleared and refilled in place rather than reassigned.
     */
    List<Shop> shopsFiltered = new ArrayList<>();

    /**
     * Carousel items, trimmed to eight when a banner response arrives; the same instance backs the
     * carousel adapter.
     */
    ArrayList<Shop> banners = new ArrayList<>();

    /**
     * Spinner label to subcategory, in insertion order; the first label maps to null, meaning no
     * category filter.
     */
    Map<String, ShopSubCategory> categories = new LinkedHashMap<>();
    /**
     * Labels in the same order as the map keys, so one spinner position indexes both.
     */
    List<String> categoryTexts = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter;

    /**
     * Same label-to-floor scheme as categories, with a null entry first for all levels.
     */
    Map<String, Floor> floors = new LinkedHashMap<>();
    List<String> floorTexts = new ArrayList<>();
    ArrayAdapter<String> floorAdapter;

    TextWatcher textWatcher;

    /**
     * Current spinner selections; null means no filter on that field when fetchShops builds its
     * ids.
     */
    ShopSubCategory category;
    Floor floor;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_directory_list;
    }
    @Override
    protected String tag() {
        return "directory list";
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Services and adapters are created before any view exists, around the shared lists, so
        // later refreshes only need notifyDataSetChanged.
        mallAPIService = new MallAPI(getActivity()).getAPIService();
        shopAPIService = new ShopAPI(getActivity()).getAPIService();

        shopAdapter = new DirectoryGridRecyclerViewAdapter(getActivity(), shopsFiltered);
        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categoryTexts);
        floorAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, floorTexts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        // The wrapper puts the header at grid position 0, which shifts every shop down by one
        // position; setupShops corrects for this.
        SmartRecyclerAdapter shopAdapterSmart = new SmartRecyclerAdapter(shopAdapter);

        header = new DirectoryListFragmentHeader(getContext());
        shopAdapterSmart.setHeaderView(header);
        shopAdapterSmart.setHasStableIds(false);

        // Three shops per row.
        GridLayoutManager grid = new GridLayoutManager(getActivity(), 3);
        gridView.setLayoutManager(grid);

        gridView.setAdapter(shopAdapterSmart);

        header.arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The first fully visible banner counts as current. If none is fully visible
                    // this is -1, and the clamp below turns -2 into 0.
                    int curPos = ((LinearLayoutManager)header.carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int newPos = curPos - 1;
                    if (newPos < 0) newPos = 0;
                    // Example: from position 3 it scrolls to 2, and from 0 it stays at 0; an empty
                    // banner list fails this check, so nothing scrolls.
                    if (banners.size() > newPos) {
                        header.carousel.smoothScrollToPosition(newPos);
                    }
                } catch (Exception ex) {

                }
            }
        });
        header.arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int curPos = ((LinearLayoutManager)header.carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Example: with 8 banners, position 6 scrolls to 7, while position 7 gives 8,
                    // which fails the size check, so the carousel stays at the end.
                    int newPos = curPos + 1;
                    if (banners.size() > newPos) {
                        header.carousel.smoothScrollToPosition(newPos);
                    }
                } catch (Exception ex) {

                }
            }
        });

        // Order matters. setupCarousel must create the banner adapter before fetchShops, whose
        // banner callback notifies it, and every setup step relies on header, created above.
        setupCarousel();
        setupCategories();
        setupFloors();
        setupShops();
        setupSearch();

        CacheHelper.fetchAndCacheMasterData(getContext(), new CacheHelper.CacheHelperResponse<MallResponseMasterData>() {
            @Override
            public void onResponse(MallResponseMasterData response) {
                // Results can arrive after the fragment is detached, when getString would throw,
                // so the callback stops early.
                if (!getFragment().isAdded()) return;

                // Each list is rebuilt only when its response part has entries, so an empty part
                // keeps the current spinner contents.
                if (response.shopCategories.size() > 0) {
                    categories.clear();
                    categoryTexts.clear();
                    // Putting the null entry first gives the all-categories label position 0,
                    // which clears the category filter when selected.
                    categories.put(getString(R.string.all_categories), null);
                    for (ShopCategory sd : response.shopCategories) {
                        // Categories with code dining are left out of the spinner, together with
                        // their subcategories.
                        if (sd.code.equals("dining")) continue;

                        ShopSubCategory su = new ShopSubCategory(sd);
                        // Only subcategories become entries, each given its parent's category id
                        // so fetchShops can send both ids. Names key the map, so a later
                        // subcategory with an existing name overwrites the earlier one.
                        if (sd.shopSubCategories != null)
                            for (ShopSubCategory ssd : sd.shopSubCategories) {
                                ssd.shopCategoryId = sd.shopCategoryId;
                                categories.put(ssd.name, ssd);
                            }
                    }
                    // Labels are copied from the map keys, so positions match map order.
                    categoryTexts.addAll(categories.keySet());
                    categoryAdapter.notifyDataSetChanged();
                }

                if (response.floors.size() > 0) {
                    floors.clear();
                    floorTexts.clear();
                    // The all-levels label is put first with a null floor, clearing the floor
                    // filter when chosen.
                    floors.put(getString(R.string.all_level), null);
                    for (Floor sd : response.floors) {
                        floors.put(sd.name, sd);
                    }
                    floorTexts.addAll(floors.keySet());
                    floorAdapter.notifyDataSetChanged();
                }
            }
        });
        MyCallback nextCallback = new MyCallback() {
            @Override
            public void next() {
                if (!getFragment().isAdded()) return;
            }
        };
        // First load; category and floor are null until a spinner selection sets them.
        fetchShops(nextCallback);

        // Opens the favourites tab with request code 1000; its result is handled in
        // onActivityResult.
        getImageButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (MemberManager.getInstance().isMemberLoggedIn()) {
                    intent = DetailsActivity.newFavouriteTab(getContext());
                    startActivityForResult(intent, 1000);
                } else {
                    intent = DetailsActivity.newFavouriteTab(getContext());
                    startActivityForResult(intent, 1000);
                }
            }
        });
        return v;
    }

    @Override
    protected void bottomNavigationVisible() {
    }
    @Override
    protected void setToolbarAction() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the gridView field bound in onCreateView.
        unbinder.unbind();
    }


    /**
     * Hook run after a fetched shop list has been stored and filtered.
     */
    interface MyCallback { void next(); }
    private void fetchShops(MyCallback next) {

        // Null selections pass null ids to CacheHelper for category, subcategory and floor.
        String category_id = category == null ? null : category.shopCategoryId;
        String subCategory_id = category == null ? null : category.shopSubCategoryId;
        String floor_id = floor == null ? null : floor.floorId;
        // The boolean passed here is true only while the banner list is empty. The first callback
        // receives shops, the second receives banners.
        CacheHelper.fetchAndCacheShopsAndBanners(getContext(),
                    category_id, subCategory_id, floor_id,
                    banners.size() <= 0,
                new CacheHelper.CacheHelperResponse<List<Shop>>() { @Override public void onResponse(List<Shop> shopsList) {
                    if (!getFragment().isAdded()) return;
                    // Replacing the list and re-running doFilter keeps the user's current search
                    // text applied to the new results.
                    shops.clear();
                    shops.addAll(shopsList);

                    doFilter();

                    if (next != null) next.next();
                }
            }, new CacheHelper.CacheHelperResponse<List<Shop>>() { @Override public void onResponse(List<Shop> shopsList) {
                if (!getFragment().isAdded()) return;

                banners.clear();
                banners.addAll(shopsList);
                // Keeps at most eight banners by removing from the end; for example, 11 results
                // drop indices 10, 9 and 8, in that order, so no index shifts.
                if (banners.size() > 8)
                    for (int i = banners.size() - 1; i >= 8; i--) {
                        banners.remove(i);
                    }
                // Needs shopAdapterBanner from setupCarousel, which onCreateView runs before any
                // fetch.
                shopAdapterBanner.notifyDataSetChanged();
            }
        });
    }
    private void setupCarousel() {
        // Horizontal carousel; the LinearSnapHelper attached below makes a fling settle on one
        // banner.
        LinearLayoutManager linearLayoutManagerBanner = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        header.carousel.setLayoutManager(linearLayoutManagerBanner);
        shopAdapterBanner = new DirectorysListCarouselRecyclerViewAdapter(getActivity(), banners);
        DirectorysListCarouselRecyclerViewAdapter.ItemClickListener itemClickListener = new DirectorysListCarouselRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The carousel has no header, so the click position indexes banners directly.
                Shop s = banners.get(position);
                startActivity(DetailsActivity.newDetailIntentDirectory(getActivity(), s.getId()));
            }
        };
        shopAdapterBanner.setClickListener(itemClickListener);
        header.carousel.setAdapter(shopAdapterBanner);
        new LinearSnapHelper().attachToRecyclerView(header.carousel);
    }
    private void setupCategories() {
        // The setup steps return without wiring anything if the fragment is not attached.
        if (!isAdded()) return;

        header.categories.spinner.setAdapter(categoryAdapter);
        // Position 0 is the all-categories entry once master data has filled the list.
        header.categories.spinner.setSelection(0);
        header.categories.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label at the chosen position gives the subcategory, or null for position 0,
                // which clears the filter; shops are then fetched again with no follow-up
                // callback.
                category = categories.get(categoryTexts.get(i));
                fetchShops(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private void setupFloors() {
        if (!isAdded()) return;

        header.levels.spinner.setAdapter(floorAdapter);
        header.levels.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup for floors: position 0 maps to null, so all levels are fetched.
                floor = floors.get(floorTexts.get(i));
                fetchShops(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private void setupSearch() {
        if (!isAdded()) return;

        // Only afterTextChanged does work, so filtering reruns after every edit to the search box.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                doFilter();
            }
        };
        header.searchText.addTextChangedListener(textWatcher);
        header.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action hides the keyboard, filters again and consumes the
                // event by returning true; other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((BaseMainActivity)getBaseActivity()).dismissKeyboard();
                    doFilter();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Rebuilds shopsFiltered from shops using the header's search text, then shows or hides the
     * empty-result screen.
     */
    void doFilter() {
        String txt = header.searchText.getText().toString().toLowerCase();
        // Blank or whitespace-only text shows every shop without matching.
        if (txt.trim().length() == 0) {
            shopsFiltered.clear();
            shopsFiltered.addAll(shops);
            shopAdapter.notifyDataSetChanged();
            // Failures while toggling the empty screen are swallowed, so the grid update above
            // still stands.
            try {
                if (shopsFiltered.size() <= 0) {
                    UIEmptyScreen.showEmptyScreen(getFragment(), header.emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
                } else {
                    UIEmptyScreen.killEmptyScreen(getFragment(), header.emptyLayout);
                }
            } catch (Exception ex) {}
            return;
        }

        List<Shop> newList = new ArrayList<>();
        // The text is split on single spaces, and the empty pieces left by repeated spaces are
        // skipped. A shop matches only when every word appears, ignoring case, in its name or
        // imageTitle. Example: "coffee bar" keeps a shop named "Bar Coffee House", but drops
        // "Coffee Corner" unless its imageTitle contains "bar".
        String[] searchWords = txt.split(" ");
        for (Shop s : shops) {
            Boolean isMatch = true;
            for (String searchWord : searchWords) {
                if (searchWord.trim().equals("")) continue;

                Boolean possibleMatch = false;
                if (
                        (s.name != null && s.name.toLowerCase().contains(searchWord.toLowerCase()))
                                || (s.imageTitle != null && s.imageTitle.toLowerCase().contains(searchWord.toLowerCase()))
                ) possibleMatch = true;

                // Once any word is missing from both fields the shop is ruled out; later words
                // cannot set it back to a match.
                if (!possibleMatch)
                    isMatch = false;
            }

            if (isMatch)
                newList.add(s);
        }

        // Same refresh and empty-screen toggle as the blank-text path, now with the matched shops.
        shopsFiltered.clear();
        shopsFiltered.addAll(newList);
        shopAdapter.notifyDataSetChanged();
        try {
            if (shopsFiltered.size() <= 0) {
                UIEmptyScreen.showEmptyScreen(getFragment(), header.emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
            } else {
                UIEmptyScreen.killEmptyScreen(getFragment(), header.emptyLayout);
            }
        } catch (Exception ex) {}
    }
    private void setupShops() {
        if (!isAdded()) return;

        DirectoryGridRecyclerViewAdapter.ItemClickListener itemClickListener = new DirectoryGridRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid positions count the header as 0, so position 1 is the first entry of
                // shopsFiltered.
                Shop s = shopsFiltered.get(position - 1);// minus one for the header
                startActivity(DetailsActivity.newDetailIntentDirectory(getActivity(), s.getId()));
            }
        };
        shopAdapter.setClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves this screen unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // A result that is not cancelled is read for a destination extra: "shop" opens the
        // directory tabs, "happening" the happenings list, and any other value the offers and
        // coupons tabs. Each replaces this fragment without a back stack entry.
        String destination = data.getStringExtra("destination");
        if (destination.equals("shop")) {
            getBaseActivity().replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));
        } else if (destination.equals("happening")) {
            getBaseActivity().replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));
        } else {
            getBaseActivity().replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
        }
    }

}
