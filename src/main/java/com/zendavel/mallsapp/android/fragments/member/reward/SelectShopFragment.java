/*
 * Lets the user pick a shop for a receipt upload and returns the choice to the calling activity.
 * The shop list is loaded through CacheHelper with the member club, number and session key of the
 * chosen session bundle, and only shops that allow receipt upload are kept in shops. doFilter
 * copies the matching subset of shops into shopsFiltered, the list given to the adapter, whenever
 * the search text changes or data arrives. Order matters: onCreate builds the adapter, and
 * onCreateView binds the views, attaches the adapter and search listeners, and then starts the
 * fetch.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.BaseMainActivity;
import com.zendavel.mallsapp.android.adapters.SimpleListViewAdapter;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.ShopAPI;
import com.zendavel.mallsapp.android.api.ShopAPIService;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;

import java.util.ArrayList;
import java.util.List;

public class SelectShopFragment extends BaseFragment {

    /**
     * Called by fetchShops after the lists have been rebuilt and filtered.
     */
    interface MyCallback {
        void next();
    }

    Unbinder unbinder;

    MallAPIService mallAPIService;
    ShopAPIService shopAPIService;

    @BindView(R.id.shopListView)
    ListView shopListView;

    @BindView(R.id.search_text)
    UIEditTextLightCancellable searchText;

    TextWatcher textWatcher;

    /**
     * shopsFiltered is given to the adapter and read by position on item clicks. doFilter clears
     * and refills it and then notifies the adapter. shops holds every eligible shop, unfiltered.
     */
    List<Shop> shopsFiltered = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    SimpleListViewAdapter shopAdapter;

    boolean isSearching = false;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    /**
     * dataIndex is sent back unchanged as "row" in the result intent. sessionKeyBundleIndex
     * selects the member session used for fetching.
     */
    public static SelectShopFragment newInstance(int dataIndex, int sessionKeyBundleIndex) {
        SelectShopFragment fragment = new SelectShopFragment();
        Bundle args = new Bundle();
        args.putInt("dataIndex", dataIndex);
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        mallAPIService = new MallAPI(getActivity()).getAPIService();
        shopAPIService = new ShopAPI(getActivity()).getAPIService();

        // Created once per retained instance and backed by shopsFiltered. setupShops attaches it
        // again to each new ListView.
        shopAdapter = new SimpleListViewAdapter(getActivity(), shopsFiltered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.select_shop_list));

        // setupShops and setupSearch need the bound views, and doFilter reads searchText, so both
        // must run after ButterKnife.bind and before the fetch can answer.
        setupShops();
        setupSearch();

        fetchShops(new MyCallback() {
            @Override
            public void next() {
                if (!getFragment().isAdded()) {
                    return;
                }
            }
        });

        return view;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_select_shop_list;
    }

    @Override
    protected String tag() {
        return "select_shop_list";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void fetchShops(final MyCallback myCallback) {
        // Reads the same session bundle three times to pass memberClub, memberNo and sessionKey.
        // The shop list arrives through the CacheHelperResponse callback.
        CacheHelper.fetchReceiptUploadShopList(getContext(), MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0)).memberClub, MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0)).memberNo, MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0)).sessionKey, new CacheHelper.CacheHelperResponse<List<Shop>>() {
            @Override
            public void onResponse(List<Shop> input) {


                // The fragment may be detached by the time the list arrives. In that case neither
                // the lists nor the views are touched.
                if (!getFragment().isAdded()) {
                    return;
                }

                // Both lists are rebuilt from scratch, and only shops with allowReceiptUpload set
                // are kept. doFilter then applies any search text typed before the data arrived.
                shops.clear();
                shopsFiltered.clear();
                for(Shop shop: input) {
                    if ( shop.allowReceiptUpload == true ) {
                        shops.add(shop);
                    }
                }
                doFilter();

                if (myCallback != null) {
                    myCallback.next();
                }
            }
        });
    }

    /**
     * Skipped if the fragment is not attached. Otherwise it adds live filtering and handling for
     * the keyboard's Done action.
     */
    private void setupSearch() {
        if (!isAdded()) {
            return;
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering reruns after every edit, so the list follows each keystroke.
                doFilter();
            }
        };
        searchText.addTextChangedListener(textWatcher);

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done hides the keyboard, filters again and consumes the event. Any other action
                // returns false so its default handling still runs.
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
     * Lowercases the search text. Text that is empty or only spaces shows every eligible shop.
     * Otherwise every non-blank word must appear, case-insensitively, in either the name or the
     * imageTitle, and different words may match different fields. For example, "cafe coffee"
     * matches a shop named "Cafe A" whose imageTitle is "coffee", because "cafe" is found in the
     * name and "coffee" in the imageTitle.
     */
    void doFilter() {

        String term = searchText.getText().toString().toLowerCase();

        // Text of only spaces counts as no search and shows the full list.
        if (term.trim().length() == 0) {
            shopsFiltered.clear();
            shopsFiltered.addAll(shops);
            shopAdapter.notifyDataSetChanged();

            try {
                // The no-result empty screen is shown when there are no eligible shops at all, and
                // hidden otherwise.
                if (shopsFiltered.size() <= 0) {
                    UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
                } else {
                    UIEmptyScreen.killEmptyScreen(getFragment(), emptyLayout);
                }
            } catch (Exception e) {

            }
            return;
        }

        List<Shop> shopFiltered = new ArrayList<>();
        // Splitting on a single space gives empty entries for repeated spaces, for example "a  b"
        // becomes ["a", "", "b"]. The blank check below skips those entries.
        String[] terms = term.split(" ");

        for (Shop shop : shops) {

            boolean isFound = true;

            // Every non-blank term must match the shop name or image title
            for (String theTerm : terms) {
                if (!theTerm.trim().equals("")) {
                    // A word fails only when it is found in neither the name nor the imageTitle. A
                    // null field counts as no match.
                    if (shop.name == null || !shop.name.toLowerCase().contains(theTerm.toLowerCase())) {

                        if (shop.imageTitle == null || !shop.imageTitle.toLowerCase().contains(theTerm.toLowerCase())) {
                            isFound = false;
                        }

                    }
                }
            }

            if (isFound) {
                shopFiltered.add(shop);
            }

        }

        // The list is refilled in place rather than replaced, because the adapter and the click
        // handler read this same object.
        shopsFiltered.clear();
        shopsFiltered.addAll(shopFiltered);
        shopAdapter.notifyDataSetChanged();

        try {
            if (shopsFiltered.size() <= 0) {
                UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
            } else {
                UIEmptyScreen.killEmptyScreen(getFragment(), emptyLayout);
            }
        } catch (Exception e) {

        }

    }


    private void setupShops() {
        if (!isAdded()) {
            return;
        }

        shopListView.setAdapter(shopAdapter);
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The click position indexes the current filtered list, which is the one the
                // ListView is showing.
                Shop selectedShop = shopsFiltered.get(i);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("shopName", selectedShop.name);
                returnIntent.putExtra("shopId", selectedShop.shopId);
                // Bundle.getInt without a default returns 0 if "dataIndex" was never set.
                returnIntent.putExtra("row", getArguments().getInt("dataIndex"));

                //Extra Fields
                returnIntent.putExtra("uploadRequiredReceiptNo", selectedShop.uploadRequiredReceiptNo);
                returnIntent.putExtra("uploadRequiredReceiptDate", selectedShop.uploadRequiredReceiptDate);
                returnIntent.putExtra("uploadRequiredReceiptTime", selectedShop.uploadRequiredReceiptTime);

                // Sets result code 10081 with the shop's name, id, row and upload requirements,
                // then finishes, so the activity that started this screen for a result receives
                // the selection.
                getActivity().setResult(10081, returnIntent);
                getActivity().finish();
            }
        });

    }




}
