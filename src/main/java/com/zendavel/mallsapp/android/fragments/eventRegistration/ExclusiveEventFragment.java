/*
 * Shows the detail of one exclusive event and the items a member can register for. On view
 * creation it requests the event detail by mall id, member club and item id, then fills the
 * banner, title, period and description and hands the event's items to the nested ListAdapter for
 * the RecyclerView. The description goes to a styled WebView when it contains tag-like markup and
 * to a plain text view otherwise; a flag on the detail also loads it into a second WebView.
 * Tapping an item's add button reaches the fragment through the adapter's listener, which opens an
 * enrolment screen for result. Any result other than a cancel for that request finishes the
 * hosting activity.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.ExclusiveEventCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExclusiveEventFragment extends BaseListFragment {
    @BindView(R.id.eventBanner)
    ImageView eventBanner;
    @BindView(R.id.eventName)
    UITextView eventName;
    @BindView(R.id.eventPeriod)
    UITextView eventPeriod;
    @BindView(R.id.eventDesc)
    UITextView eventDesc;
    @BindView(R.id.empty_label)
    UITextView empty_label;
    @BindView(R.id.eventDescWebview)
    WebView eventDescWebview;
    @BindView(R.id.dynamicView)
    WebView eventDynamicWebview;

    Unbinder unbinder;

    /**
     * Holds the items of the last loaded detail. Each successful response replaces it, and the
     * click listener reads it to map an adapter position back to an item.
     */
    ArrayList<RegistrationEvent> registrationEvents = new ArrayList<>();
    ListAdapter mAdapter;

    /**
     * Stores the item id and the point balance as string arguments: fetchAPI reads item_id, and
     * the item click passes pointBal on unchanged. The click also reads sessionKeyBundleIndex,
     * which this factory does not set, so it falls back to 0 unless the caller adds it.
     */
    public static ExclusiveEventFragment newInstance(String item_id, String pointBal) {
        ExclusiveEventFragment fragment = new ExclusiveEventFragment();
        Bundle args = new Bundle();
        args.putString("item_id", item_id);
        args.putString("pointBal", pointBal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so registrationEvents and mAdapter
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs before the view is returned, ahead of onViewCreated, where fetchAPI later attaches
        // the adapter.
        initLinearLayoutManager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.exclusive_event));
        // Both WebViews start hidden; only setDynamicView or setDescWebview makes one visible,
        // depending on the response.
        eventDescWebview.setVisibility(View.GONE);
        eventDynamicWebview.setVisibility(View.GONE);
        // Runs on every view creation, so the detail is requested again whenever the view is
        // rebuilt.
        fetchAPI();
        empty_label.setText("No receipt status");
    }

    void fetchAPI() {
        // The id is captured as final so the callback can write it onto the returned detail.
        final String item_id = getArguments().getString("item_id");
        // Both onResponse and onFailure remove this loading screen.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        new EventAPI(getActivity()).getAPIService().getRegEventDetail(PreferenceUtil.getMallId(getActivity()), PreferenceUtil.getMemberClub(getActivity()), item_id).enqueue(new Callback<BaseResponse<Event.EventDetail>>() {
            @Override
            public void onResponse(Call<BaseResponse<Event.EventDetail>> call, Response<BaseResponse<Event.EventDetail>> response) {
                // Removed first on any response, including unsuccessful HTTP statuses, which
                // otherwise leave the screen unchanged.
                UILoadingScreen.killLoadingScreen(getFragment());
                if (response.isSuccessful()) {
                    // Any exception while filling views, such as a null body or a null
                    // description, is caught and only printed, leaving later views unfilled.
                    try {
                        final Event.EventDetail data = response.body().data;
                        data.eventId = item_id;
                        eventName.setText(data.eventTitle);


                        // Matches a '<', an optional '/', a letter and then any text up to a later
                        // '>'. For example, "Hi <b>x</b>" matches, but "a < b" does not, because a
                        // space follows the '<'.
                        Pattern pattern = Pattern.compile("<\\/?[a-z][\\s\\S]*>", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(data.description);
                        boolean isHTML = matcher.find();
                        // This check is independent of isHTML, so a description can appear both in
                        // the dynamic WebView and in the description view.
                        if (data.dynamicInterface)
                            setDynamicView(data.description);

                        // This default text, ending in ": -", stays when endPromotion is empty.
                        String eventDate = getContext().getString(R.string.vic_exclusive_promotion_period) + ": -";
                        // Only the text before the first space, the date part, is compared. A
                        // match hides the period line with INVISIBLE, which keeps its space in the
                        // layout. An empty endPromotion splits to a single empty string, which
                        // does not match.
                        if (data.endPromotion.split(" ")[0].equals("2099-12-31")) {
                            eventPeriod.setVisibility(View.INVISIBLE);
                        } else
                            eventPeriod.setVisibility(View.VISIBLE);
                        // A non-empty value replaces the default with the label, the second period
                        // string and the date part, dropping anything after the first space.
                        if (data.endPromotion.length() > 0) {
                            String[] date_parsed = data.endPromotion.split(" ");
                            eventDate = getContext().getString(R.string.vic_exclusive_promotion_period) + ": "
                                    + getContext().getString(R.string.vic_exclusive_promotion_period_now) + date_parsed[0];
                        }
                        eventPeriod.setText(eventDate);
                        //imageView fit
                        ImageUtil.imageCenterAspectFillServer(eventBanner, data.bannerURL);
                        // Gives screen readers the banner's description text.
                        eventBanner.setContentDescription(data.bannerDesc);

                        // HTML goes to setDescWebview, which also hides eventDesc; plain text
                        // stays in the text view.
                        if (isHTML)
                            setDescWebview(data.description);
                        else
                            eventDesc.setText(data.description);

                        // recyclerview
                        registrationEvents = data.eventsItem;
                        // The adapter receives the same list object as registrationEvents, so the
                        // listener's get(position) and the adapter's rows index the same items.
                        mAdapter = new ListAdapter(registrationEvents);
                        recyclerView.setAdapter(mAdapter);

                        mAdapter.setEventRegListener(new ListAdapter.eventRegListener() {
                            @Override
                            public void onClick(int position) {
                                RegistrationEvent event = registrationEvents.get(position);
                                // Request code 10004 is matched in onActivityResult. The chosen
                                // item, the full description and the point balance string go to
                                // the enrolment screen.
                                startActivityForResult(DetailsActivity.exclusiveEventEnroll(getContext(), getArguments().getInt("sessionKeyBundleIndex", 0), getArguments().getString("pointBal"), event, data.description), 10004);
                            }
                        });
                        mAdapter.notifyDataSetChanged();

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Row height is fixed at 140 density-scaled units per item. For example, 3
                        // items at density 2.0 give 3 × 140 × 2.0 = 840 px, and an empty list gets
                        // height 0.
                        params.height = (int) (registrationEvents.size() * 140 * getContext().getResources().getDisplayMetrics().density);
                        recyclerView.setLayoutParams(params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Event.EventDetail>> call, Throwable t) {
                // A failure only removes the loading screen; the views stay empty and nothing is
                // retried.
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Wraps the raw description in a minimal HTML page with a device-width viewport, a font face
     * from the app's assets and zero body margin, then shows the dynamic WebView with JavaScript
     * enabled. The body rule sets only the margin, so the content keeps the default font unless it
     * names the declared face.
     */
    void setDynamicView(String data) {
        String styleData = "";
        //style needed
        styleData += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        styleData += "<style type=\"text/css\">";
        styleData += "@font-face {";
        styleData += "font-family: roboto_condensed_light;";
        styleData += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        styleData += "}";
        styleData += "body {";
        styleData += "margin: 0;";
        styleData += "}";
        styleData += "</style>";
        styleData += "<body>";

        styleData += data;

        styleData += "</body>";
        eventDynamicWebview.setVisibility(View.VISIBLE);
        eventDynamicWebview.getSettings().setJavaScriptEnabled(true);
        // With a null base URL, relative links in the content have no page address to resolve
        // against.
        eventDynamicWebview.loadDataWithBaseURL(null, styleData, "text/html", "utf-8", null);
    }

    /**
     * Called only when fetchAPI's pattern finds a tag. It hides the text view and renders the
     * description with the asset font at medium size, justified, with zero margin.
     */
    void setDescWebview(String data) {
        //hide desc
        eventDesc.setVisibility(View.GONE);

        String styleData = "";
        //style needed
        styleData += "<meta name='viewport' content='width=device-width, initial-scale=1.0'>";
        styleData += "<style type=\"text/css\">";
        styleData += "@font-face {";
        styleData += "font-family: roboto_condensed_light;";
        styleData += "src: url(\"file:///android_asset/fonts/roboto_condensed_light.ttf\")";
        styleData += "}";
        styleData += "body {";
        styleData += "font-family: roboto_condensed_light;";
        styleData += "font-size: medium;";
        styleData += "text-align: justify;";
        styleData += "margin: 0;";
        styleData += "}";
        styleData += "</style>";
        styleData += "<body>";

        styleData += data;

        styleData += "</body>";
        eventDescWebview.setVisibility(View.VISIBLE);
        eventDescWebview.getSettings().setJavaScriptEnabled(true);
        eventDescWebview.loadDataWithBaseURL(null, styleData, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request is ignored; any other result code for request 10004
        // finishes the host activity, so the user leaves this detail too.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        switch (requestCode) {
            case 10004:
                getActivity().finish();
                break;
        }
    }

    //region layout & adapter
    @Override
    public int getLayoutID() {
        return R.layout.fragment_exclusive_event;
    }

    @Override
    protected String tag() {
        return "exclusive_event_detail";
    }

    /**
     * Builds one ExclusiveEventCell per item and forwards add-button taps, as positions, to a
     * single optional listener set after construction.
     */
    static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        List<RegistrationEvent> items;

        public interface eventRegListener {
            void onClick(int position);
        }

        /**
         * Stays null until setEventRegListener is called; taps before then are dropped by the null
         * check.
         */
        private eventRegListener eventRegListener;

        public ListAdapter(List<RegistrationEvent> items) {
            // Keeps the caller's list by reference, so the fragment and the adapter share one
            // list.
            this.items = items;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ExclusiveEventCell cell;

            public ViewHolder(ExclusiveEventCell view) {
                super(view);
                cell = view;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            ExclusiveEventCell v = new ExclusiveEventCell(parent.getContext());

            // Each row view is built in code with the parent's context; viewType is not used.
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            RegistrationEvent event = items.get(position);
            holder.cell.configureCellWithData(event);

            // A new listener replaces the old one on each bind. It reports the position captured
            // at bind time.
            holder.cell.btnAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventRegListener != null) {
                        eventRegListener.onClick(position);
                    }
                }
            });

            holder.cell.setTag(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setEventRegListener(eventRegListener listener) {
            this.eventRegListener = listener;
        }
    }
//endregion
}
