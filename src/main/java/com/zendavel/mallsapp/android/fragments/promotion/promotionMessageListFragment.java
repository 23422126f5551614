/*
 * Runs a pop-up carousel of promotion events and closes its host activity when the user picks one,
 * dismisses it, or there is nothing to show. onCreateView binds the views, sets up a horizontal
 * snapping pager over promotionMessageList, then either shows the list passed in the arguments or
 * calls fetchMessages. fetchMessages filters the server's events by tag and hands the result to
 * showMessages. showMessages refills that shared list in place and refreshes the adapter. A tap on
 * a page goes to openEvent, which starts a DetailsActivity screen and finishes the activity.
 */
package com.zendavel.mallsapp.android.fragments.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uiwidgets.PromotionMessageListItemCell;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Promotion pop-up over the current screen (OverlayTransparentActivity): the promotion message
 * images side by side, one page each. Tapping one opens its web page or event; the close button
 * dismisses the pop-up. newInstanceWithMessages is handed them; newInstance fetches them, keeping
 * the events tagged "VIC Banner" (isFromVic) or "App Banner".
 */
public class promotionMessageListFragment extends BaseDetailsFragment {

    /**
     * The adapter's only data source. It is final so the adapter built in onCreateView always
     * reads the same instance, and only showMessages changes its contents.
     */
    final ArrayList<Event> promotionMessageList = new ArrayList<>();
    /**
     * Obtained from ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Set by the binding class and set to null again on unbind, which is why showMessages checks
     * it before use.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Stores a null list, so onCreateView falls through to fetchMessages instead of showing given
     * messages.
     */
    public static promotionMessageListFragment newInstance(boolean isFromVic) {
        return newInstanceWithMessages(isFromVic, null);
    }

    /**
     * The flag and the list travel as fragment arguments, so onCreateView reads them even after
     * the fragment is re-created; a null list means "fetch from the server".
     */
    public static promotionMessageListFragment newInstanceWithMessages(boolean isFromVic, ArrayList<Event> promotionMessageList) {
        promotionMessageListFragment fragment = new promotionMessageListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromVic", isFromVic);
        args.putSerializable("promotionMessageList", promotionMessageList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_promotion_message_list;
    }

    @Override
    protected String tag() {
        return "promotion_message_list";
    }

    // The overlay activity has no toolbar or bottom bar.
    @Override
    protected void bottomNavigationVisible() {
    }

    @Override
    protected void setToolbarAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutID(); binding must come right after, because
        // recyclerView is used on the next lines.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // With a horizontal layout, the snap helper makes each fling settle on a single item, so
        // the list pages one message at a time.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                PromotionMessageListItemCell cell = new PromotionMessageListItemCell(parent.getContext());
                // Each cell takes the RecyclerView's current width, so one message fills the
                // visible page.
                cell.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(cell) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Captured as final so the click listener opens the event bound at this position;
                // binding a recycled holder again replaces the listener.
                final Event event = promotionMessageList.get(position);
                ((PromotionMessageListItemCell) holder.itemView).setPromotionMessageImage(event);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEvent(event);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return promotionMessageList.size();
            }
        });

        // Non-null only when newInstanceWithMessages was given a list. Otherwise the tag comes
        // from isFromVic, so true fetches "VIC Banner" events and false fetches "App Banner"
        // events.
        ArrayList<Event> given = (ArrayList<Event>) getArguments().getSerializable("promotionMessageList");
        if (given != null) {
            showMessages(given);
        } else {
            fetchMessages(getArguments().getBoolean("isFromVic") ? "VIC Banner" : "App Banner");
        }
        return v;
    }

    /**
     * Copies into the existing list rather than replacing it, because the adapter holds a
     * reference to promotionMessageList.
     */
    void showMessages(ArrayList<Event> events) {
        promotionMessageList.clear();
        promotionMessageList.addAll(events);
        if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Fetches the promotion events for the mall id stored in preferences and keeps those whose
     * tags contain tag. For example, an event tagged both "App Banner" and "VIC Banner" passes
     * either tag, and an event with null tags is dropped.
     */
    void fetchMessages(final String tag) {
        new EventAPI(getContext()).getAPIService().promotionMessageEvent(PreferenceUtil.getMallId(getContext()))
                .enqueue(new Callback<BaseResponse<Events>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Events>> call, Response<BaseResponse<Events>> response) {
                        // The reply can arrive after the fragment was removed, when getActivity()
                        // would be null, so it is ignored.
                        if (!isAdded()) return;
                        ArrayList<Event> events = new ArrayList<>();
                        // A failed status, a null body, null data or a null event list all leave
                        // events empty, which closes the pop-up below.
                        if (response.isSuccessful() && response.body() != null && response.body().data != null && response.body().data.events != null) {
                            for (Event event : response.body().data.events) {
                                if (event.tags != null && event.tags.contains(tag)) events.add(event);
                            }
                        }
                        // Nothing to show: the pop-up goes away.
                        if (events.isEmpty()) {
                            getActivity().finish();
                        } else {
                            showMessages(events);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Events>> call, Throwable t) {
                        // A network failure also closes the pop-up, but only while the fragment is
                        // still attached.
                        if (isAdded()) getActivity().finish();
                    }
                });
    }

    /** Same rule as the event list: a special event with a URL opens the page, others the event. */
    void openEvent(Event event) {
        // A null isSpecial counts as false here. For a special event with a URL, webviewControl
        // chooses between the web screen with or without its control bar.
        if (event.eventURL != null && !event.eventURL.isEmpty() && Boolean.TRUE.equals(event.isSpecial)) {
            if (event.webviewControl) {
                startActivity(DetailsActivity.newWeb(getContext(), event.eventTitle, event.eventURL, null));
            } else {
                startActivity(DetailsActivity.newWebWithoutControlBar(getContext(), event.eventTitle, event.eventURL, null));
            }
        } else {
            startActivity(DetailsActivity.newDetailIntentHappenings(getContext(), event.getId()));
        }
        // Runs in every branch, so the pop-up does not stay open behind the detail screen it
        // started.
        getActivity().finish();
    }

    @OnClick(R.id.btn_close)
    public void onBtnCloseClicked() {
        // The same finish path is used by the empty and failed fetches.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets recyclerView to null, so a fetch that completes later skips the adapter refresh in
        // showMessages.
        unbinder.unbind();
    }
}
