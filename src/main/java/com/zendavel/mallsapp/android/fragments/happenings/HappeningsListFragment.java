/*
 * Shows a mall's event list below a horizontally snapping banner carousel, and opens each tapped
 * entry as a web page or a detail screen. onCreate builds the list adapter over the events field
 * once, because the instance is retained across configuration changes. onCreateView binds the
 * views and wraps that adapter with a header holding the carousel and a footer holding loading and
 * no-more indicators. It then asks CacheHelper for events and banners, and the callbacks refill
 * the two lists and notify their adapters. onViewCreated runs after onCreateView and relies on its
 * header: it wires the carousel arrows and, when the isOpenApp argument is true, requests
 * promotion messages at most once per instance.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.OverlayTransparentActivity;
import com.zendavel.mallsapp.android.adapters.HappeningsListCarouselRecyclerViewAdapter;
import com.zendavel.mallsapp.android.adapters.HappeningsListRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.EventAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.fragments.directory.DirectoryTabViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.DataHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HappeningsListFragment extends BaseFragment {
	/**
	 * Only isOpenApp goes into the arguments bundle, and onViewCreated reads it back to decide
	 * whether to request promotion messages.
	 */
	public static HappeningsListFragment newInstance(boolean bool, boolean isOpenApp) {
		HappeningsListFragment fragment = new HappeningsListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOpenApp", isOpenApp);
		fragment.setArguments(bundle);
		return fragment;
	}

	@BindView(R.id.gridView)
	RecyclerView gridView;
	@BindView(R.id.btn_chat)
	UIButton btnChat;

	HappeningsListRecyclerViewAdapter happeningsListViewAdapter;
	HappeningsListCarouselRecyclerViewAdapter happeningsListViewAdapterBanner;

	List<Event> events = new ArrayList<>();
	List<Event> banners = new ArrayList<>();

	static HappeningsListFragment instance;

	EventAPIService eventAPIService;

	Unbinder unbinder;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the events, banners and promotionMessageRequested fields, and
		// this onCreate does not run again after a configuration change, while onCreateView still
		// rebuilds the header, footer and bindings for each new view.
		setRetainInstance(true);
		eventAPIService = new EventAPI(getContext()).getAPIService();
		// The adapter is given the events field, and later loads refill that list in place with
		// clear and addAll instead of assigning a new one.
		happeningsListViewAdapter = new HappeningsListRecyclerViewAdapter(getContext(), events);
	}

	@Override
	public int getLayoutID() {
		return R.layout.fragment_happenings_list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Binding must happen before gridView and btnChat are used below; the returned unbinder is
		// released in onDestroyView.
		unbinder = ButterKnife.bind(this, view);

		// Chooses the title logo by the stored mall id; an id that matches none of the three cases
		// sets no title image here.
		switch (PreferenceUtil.getMallId(getActivity())) {
			case "3":
				setTitleImage(R.drawable.logo_ph_white);
				break;
			case "1":
				setTitleImage(R.drawable.logo_hc_white);
				break;
			case "2":
				setTitleImage(R.drawable.logo_ts_white);
				break;
		}

		// The header row comes before the events, so event i sits at row i + 1; for example, a tap
		// on row 1 opens events.get(0).
		SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(happeningsListViewAdapter);
		header = new HappeningsListFragmentHeader(getContext());
		smartRecyclerAdapter.setHeaderView(header);

		footer = new HappeningsListFragmentFooter(getContext());
		// The footer's two child views are kept so that the load callback can switch from the
		// loading indicator to the no-more marker.
		footer_loading = footer.findViewById(R.id.list_loading);
		footer_no_more = footer.findViewById(R.id.list_no_more);
		smartRecyclerAdapter.setFooterView(footer);


		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		gridView.setLayoutManager(layoutManager);
		gridView.setAdapter(smartRecyclerAdapter);

		happeningsListViewAdapter.setClickListener(new HappeningsListRecyclerViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position is offset by one because of the list header
				Event detail = HappeningsListFragment.this.events.get(position - 1);
				// Only special events with a non-empty URL open in a web view; every other event,
				// including a special one without a URL, opens the detail screen by id.
				if (detail.eventURL != null && !detail.eventURL.equals("") && detail.isSpecial) {
					boolean isLogin = false;
					// Any stored session key counts as logged in, and only then is the URL passed
					// through DataHelper.passUserParametersToUrl before it opens.
					if (MemberManager.getInstance().getSessionKeyList().size() > 0) {
						isLogin = true;
					}
					if (detail.webviewControl) {
						//should show webview top / bottom bar
						if (isLogin) {
							startActivity(DetailsActivity.newWeb(getContext(), detail.eventTitle, DataHelper.passUserParametersToUrl(detail.eventURL, 0, getContext()), null));
						} else {
							startActivity(DetailsActivity.newWeb(getContext(), detail.eventTitle, detail.eventURL, null));
						}
					} else {
						//should NOT show webview control bar
						if (isLogin) {
							startActivity(DetailsActivity.newWebWithoutControlBar(getContext(), detail.eventTitle, DataHelper.passUserParametersToUrl(detail.eventURL, 0, getContext()), null));
						} else {
							startActivity(DetailsActivity.newWebWithoutControlBar(getContext(), detail.eventTitle, detail.eventURL, null));
						}
					}
				} else {
					startActivity(DetailsActivity.newDetailIntentHappenings(getContext(), detail.getId()));

				}
			}
		});

		// The carousel scrolls horizontally, and with the LinearSnapHelper attached below it
		// settles with one banner centred after a fling.
		LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		header.carousel.setLayoutManager(layoutManager2);

		happeningsListViewAdapterBanner = new HappeningsListCarouselRecyclerViewAdapter(header.carousel.getContext(), banners);
		happeningsListViewAdapterBanner.setClickListener(new HappeningsListCarouselRecyclerViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Unlike the main list, the carousel has no header row, so the position indexes
				// banners directly.
				Event detail = HappeningsListFragment.this.banners.get(position);
				startActivity(DetailsActivity.newDetailIntentHappenings(getContext(), detail.getId()));
			}
		});
		header.carousel.setAdapter(happeningsListViewAdapterBanner);

		LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
		linearSnapHelper.attachToRecyclerView(header.carousel);

		String chatbotHeroEnable;

		// The chat button is hidden only when the cached chatbot parameter equals "0"; any other
		// value leaves it visible.
		chatbotHeroEnable = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_chatbotEnable);

		if (chatbotHeroEnable.equals("0")) {
			btnChat.setVisibility(View.GONE);
		}
		btnChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = DetailsActivity.newChat(getContext());
				startActivity(intent);
			}
		});

		// The footer shows the loading indicator until the events callback below swaps it for the
		// no-more marker.
		footer_no_more.setVisibility(View.GONE);
		footer_loading.setVisibility(View.VISIBLE);

		// Events and banners arrive through separate callbacks; each is ignored once the fragment
		// is no longer added, and otherwise it replaces its list in place and notifies the
		// matching adapter.
		CacheHelper.fetchAndCacheEventsAndBanners(
				getContext(),
				true,
				new CacheHelper.CacheHelperResponse<List<Event>>() {
					@Override
					public void onResponse(List<Event> response) {
						if (!isAdded()) return;
						HappeningsListFragment.this.events.clear();
						HappeningsListFragment.this.events.addAll(response);
						footer_no_more.setVisibility(View.VISIBLE);
						footer_loading.setVisibility(View.GONE);
						HappeningsListFragment.this.happeningsListViewAdapter.notifyDataSetChanged();
					}
				},
				new CacheHelper.CacheHelperResponse<List<Event>>() {
					@Override
					public void onResponse(List<Event> response) {
						if (!isAdded()) return;
						HappeningsListFragment.this.banners.clear();
						HappeningsListFragment.this.banners.addAll(response);
						HappeningsListFragment.this.happeningsListViewAdapterBanner.notifyDataSetChanged();
					}
				}
		);
		// Opens the favourites screen for a result under request code 1000, and onActivityResult
		// acts on the destination it returns.
		getImageButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MemberManager.getInstance().isMemberLoggedIn()) {
					final Intent intent = DetailsActivity.newFavouriteTab(getContext());
					startActivityForResult(intent, 1000);
				} else {
					final Intent intent = DetailsActivity.newFavouriteTab(getContext());
					startActivityForResult(intent, 1000);
				}
			}

		});


		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//when opened with isOpenApp, show the app promotion messages
		if (getArguments().getBoolean("isOpenApp", false) && !promotionMessageRequested) {
			// The flag is set before the request and never cleared, so on the retained instance a
			// recreated view does not request the promotion messages again.
			promotionMessageRequested = true;
			getAppPromotionMessage();
		}

		header.arrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// findFirstCompletelyVisibleItemPosition returns -1 when no banner is fully
					// visible; after the decrement and the clamp the left arrow then targets 0,
					// and from banner 2 it targets 1.
					int currentPosition = ((LinearLayoutManager) header.carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
					currentPosition -= 1;
					if (currentPosition < 0) {
						currentPosition = 0;
					}
					// The size check skips scrolling when there are no banners, because target 0
					// is not below a size of 0.
					if (banners.size() > currentPosition) {
						final int finalCurrentPosition = currentPosition;
						header.carousel.smoothScrollToPosition(finalCurrentPosition);
					}
				} catch (Exception ex) {

				}
			}
		});

		header.arrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With three banners and banner 1 fully visible the target is 2 and the
					// carousel scrolls; from banner 2 the target 3 fails the size check and
					// nothing moves.
					int currentPosition = ((LinearLayoutManager) header.carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
					currentPosition += 1;
					if (banners.size() > currentPosition) {
						final int finalCurrentPosition = currentPosition;
						header.carousel.smoothScrollToPosition(finalCurrentPosition);
					}
				} catch (Exception ex) {

				}
			}
		});


	}

	/**
	 * Kept on the retained instance, so it persists when the view is recreated.
	 */
	boolean promotionMessageRequested = false;
	/**
	 * The header and footer are rebuilt in every onCreateView, and onViewCreated relies on header
	 * already being set.
	 */
	HappeningsListFragmentHeader header;
	HappeningsListFragmentFooter footer;
	View footer_loading;
	View footer_no_more;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings, which nulls gridView and btnChat while no view
		// exists.
		unbinder.unbind();
	}

	@Override
	protected String tag() {
		return "happen_list";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// cancelled
		if (resultCode == Activity.RESULT_CANCELED) {

			return;
		}

		// "shop" opens the directory, "happening" opens a new list without promotion messages, and
		// any other value opens the offers and coupons tabs; each replaces this fragment without a
		// back-stack entry.
		String destination = data.getStringExtra("destination");
		if (destination.equals("shop")) {
			getBaseActivity().replaceFragmentWithoutBackStack(DirectoryTabViewFragment.newInstance(true));
		} else if (destination.equals("happening")) {
			getBaseActivity().replaceFragmentWithoutBackStack(HappeningsListFragment.newInstance(true, false));
		} else {
			getBaseActivity().replaceFragmentWithoutBackStack(new OfferCouponTabViewFragment());
		}
	}

	//call api and show the events tagged "App Banner" as promotion messages
	void getAppPromotionMessage() {
		// The callback captures this list and clears and refills it with the matching events from
		// a successful response.
		ArrayList<Event> promotionMessageList = new ArrayList<>();
		EventAPIService eventAPIService = new EventAPI(getContext()).getAPIService();
		eventAPIService.promotionMessageEvent(PreferenceUtil.getMallId(getContext())).enqueue(new Callback<BaseResponse<Events>>() {
			@Override
			public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
				if (!response.isSuccessful())
					return;

				// The list is cleared on every successful response, even one whose body or events
				// turn out to be null.
				promotionMessageList.clear();

				if (response.body() == null)
					return;
				if (response.body().data == null || response.body().data.events == null)
					return;

				for (Event event : response.body().data.events) {
					// Only events whose tags contain "App Banner" are kept; with five events of
					// which two are tagged, the overlay receives those two.
					if (event.tags.contains("App Banner")) {
						promotionMessageList.add(event);
					}
				}
				// The overlay starts only when at least one event matched and the fragment is
				// still attached, because a detached fragment cannot start an activity.
				if (promotionMessageList.size() > 0 && isAdded()) {
					startActivity(OverlayTransparentActivity.promotionMessageListViewNew(getContext(), false, promotionMessageList));
				}
			}

			// A failed request is dropped and nothing is shown.
			@Override
			public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {

			}
		});

	}

}
