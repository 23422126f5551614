/*
 * Shows one movie's details and its screening schedule. The Movie passed to newInstance is read
 * back from the arguments in onViewCreated. Each onStart fills the header views, starts a
 * background grab of a trailer frame, and requests the movie's schedule list. The response is
 * grouped by formatted show date into two parallel lists, and one tab is built per date. The
 * selected tab's schedules feed a RecyclerView adapter whose rows open a booking page, and tapping
 * a tab rebuilds every tab with that index selected.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.movie.Movie;
import com.zendavel.mallsapp.android.api.models.movie.MovieSchedule;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMovieScheduleList;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.helper.DateHelper;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.MovieScheduleListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.MovieTimeSlotTabCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieDetailFragment extends BaseListFragment {

    Unbinder unbinder;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.videoPreviewView) RelativeLayout videoPreviewView;
    @BindView(R.id.videoThumb) UIAspectRatioImageView16to9 videoThumb;
    @BindView(R.id.moviePoster) ImageView moviePoster;

    @BindView(R.id.movieName) UITextView movieName;
    @BindView(R.id.movieCategory) UITextView movieCategory;
    @BindView(R.id.movieDuration) UITextView movieDuration;
    @BindView(R.id.movieStory) UITextView movieStory;
    @BindView(R.id.movieDirector) UITextView movieDirector;
    @BindView(R.id.movieArtists) UITextView movieArtists;
    @BindView(R.id.expand_btn_label) UITextView expand_btn_label;
    @BindView(R.id.tab_stack_view) LinearLayout tab_stack_view;

    @BindView(R.id.expand_btn_view) LinearLayout expand_btn_view;


    @BindView(R.id.schedule_ContentView) LinearLayout schedule_ContentView;


    @BindView(R.id.expand_btn_img) ImageView expand_btn_img;

    @BindView(R.id.schedule_view) RelativeLayout schedule_view;
    Movie movieItem;

    /**
     * The Movie is stored as a Serializable under the key "movie", which onViewCreated reads back.
     */
    public static MovieDetailFragment newInstance(Movie movie) {
        MovieDetailFragment fragment = new MovieDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("movie", movie);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        // BindView fields, including tab_stack_view used in onViewCreated, are only usable after
        // this bind; onDestroyView releases them through the same unbinder.
        unbinder = ButterKnife.bind(this, v);


        setTitle(getString(R.string.details));

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears any date tabs left in the container before movieItem is taken from the arguments;
        // onStart runs after this and depends on movieItem.
        tab_stack_view.removeAllViews();
        movieItem = (Movie) getArguments().getSerializable("movie");
    }

    @Override
    public void onStart() {
        super.onStart();
        // initMovieInfo runs on every start, so returning to the fragment repeats the trailer
        // frame grab and the schedule request; any throwable it raises is only printed.
        try {
            initMovieInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected String tag() {
        return "movie_detail";
    }


    /**
     * Control
     */

    @SuppressLint("StaticFieldLeak")
    void initMovieInfo() throws Throwable {

        // Without a movie, nothing is filled in and no request is made.
        if (movieItem == null) {
            return;
        }

        // A trailer counts only when it is non-null and non-empty; otherwise the preview area is
        // hidden.
        if (movieItem.trailer != null && movieItem.trailer.length() != 0) {
            videoPreviewView.setVisibility(View.VISIBLE);
            // The frame is decoded off the UI thread because getting it reads the trailer source;
            // the result reaches onPostExecute through the previewImage field.
            AsyncTask<Void, Void, Void> previewTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        previewImage = retrieveVideoFrameFromVideo(movieItem.trailer);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void nullObj) {
                    super.onPostExecute(nullObj);
                    // The fragment's view may be gone by the time the frame arrives, so bound
                    // views are not touched then.
                    if (getView() == null) {
                        return;
                    }
                    // A failed grab leaves previewImage null, which hides the preview area instead
                    // of showing an empty thumbnail.
                    if (previewImage != null) {
                        videoThumb.setImageBitmap(previewImage);
                    } else {
                        videoPreviewView.setVisibility(View.GONE);
                    }
                }
            };
            previewTask.execute();

            videoPreviewView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Opens the trailer URL in whichever app the user
                                                        // picks from a chooser of apps that handle video.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setDataAndType(Uri.parse(movieItem.trailer), "video/*");
                                                        startActivity(Intent.createChooser(intent, "Complete action using"));
                                                    }
                                                }
            );
        } else {
            videoPreviewView.setVisibility(View.GONE);
        }




        ImageUtil.imageCenterAspectFitServer(moviePoster,movieItem.photo);
        movieName.setText(movieItem.movieName);
        movieCategory.setText(movieItem.cateory);
        // The duration is concatenated with the localized R.string.mins text.
        movieDuration.setText(movieItem.duration + getContext().getString(R.string.mins));
        movieStory.setText(movieItem.story);
        movieDirector.setText(movieItem.director);
        movieArtists.setText(movieItem.artist);

        expand_btn_img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_expand_more_grey));
        expand_btn_label.setText(getString(R.string.expand_more));
        // Each tap flips expandView and switches the icon, the label and the story's line limit
        // together: 100 lines when expanded, 3 when collapsed.
        expand_btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandView = !expandView;
                if (expandView) {
                    expand_btn_img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_expand_less_grey));
                    expand_btn_label.setText(getString(R.string.expand_less));
                    movieStory.setMaxLines(100);
                } else {
                    expand_btn_img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_expand_more_grey));
                    expand_btn_label.setText(getString(R.string.expand_more));
                    movieStory.setMaxLines(3);
                }
            }
        });

        fetchAPI();
    }

    ListAdapter mAdapter;

    /**
     * Reads one frame from the given path or URL, passing an empty header map to setDataSource.
     * Any exception is printed and rethrown as a Throwable whose message appends the original
     * message. The finally block releases the retriever in every case.
     */
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            return mediaMetadataRetriever.getFrameAtTime();

        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }

    /**
     * The preview task writes this on its background thread and reads it in onPostExecute on the
     * UI thread.
     */
    Bitmap previewImage;
    /**
     * Whether the story is shown expanded; it starts false and is flipped by the expand button.
     */
    Boolean expandView = false;

    void fetchAPI(){
        // The loading screen is removed in onFailure, on an unusable response, or after the tabs
        // have been built.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        // Requests the schedules of movieItem in the member's language for the configured cinema
        // id. enqueue runs the call asynchronously, and Retrofit on Android delivers the callback
        // on the main thread, where the views are changed.
        Call<UserResponseMovieScheduleList> call =
                new MallAPI(getActivity())
                        .getAPIService()
                        .getMovieScheduleList(PreferenceUtil.getMemberLanguage(getActivity()), Constants.CINEMA_ID(), movieItem.movieID);
        call.enqueue(new Callback<UserResponseMovieScheduleList>() {
            @Override
            public void onResponse(Call<UserResponseMovieScheduleList> call, Response<UserResponseMovieScheduleList> response) {
                if (!response.isSuccessful()) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                // Both lists are emptied before grouping because groupTimeSlot only appends; an
                // error status returns before this point and keeps the old lists.
                finalMovieScheduleList.clear();
                finalMovieScheduleKeyList.clear();

                if (response.body() == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }

                if (response.body().movieScheduleList == null) {
                    UILoadingScreen.killLoadingScreen(getFragment());
                    return;
                }else{
                    groupTimeSlot( response.body().movieScheduleList );
                }
                // Stops before building views if the fragment has no context or view, because
                // initTimeSlotTab needs both.
                if(getContext() == null || getView() == null){
                    return ;
                }
                // The first date, index 0, is selected when the tabs are first built.
                initTimeSlotTab(0);
                UILoadingScreen.killLoadingScreen(getFragment());
            }

            @Override
            public void onFailure(Call<UserResponseMovieScheduleList> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Parallel lists: finalMovieScheduleKeyList[i] is a formatted date label, and
     * finalMovieScheduleList[i] holds that date's schedules in response order.
     */
    ArrayList<ArrayList<MovieSchedule>> finalMovieScheduleList = new ArrayList<>();
    ArrayList<String> finalMovieScheduleKeyList = new ArrayList<>();

    /**
     * Groups schedules by a date label formatted from showDate, which is parsed as dd/MM/yyyy
     * HH:mm, and keeps the dates in first-seen order. Language "1" gives day-first labels and
     * other values give month-first labels. Items whose label comes back empty are dropped. For
     * example, showings a and b on one day and c on the next give keys [day1, day2] and lists [[a,
     * b], [c]].
     */
    void groupTimeSlot(List<MovieSchedule> movieScheduleList){

        for(MovieSchedule item :movieScheduleList){
            String dateName = DateHelper.getTargetDateString("dd/MM/yyyy HH:mm", PreferenceUtil.getMemberLanguage(getContext()).equals("1") ? "dd MMM\nEEE" : "MMM dd\nEEE", item.showDate);
            if(dateName.length() > 0) {
                if(finalMovieScheduleKeyList.contains(dateName)){
                    int index = finalMovieScheduleKeyList.indexOf(dateName);
                    finalMovieScheduleList.get(index).add(item);
                }else{
                    finalMovieScheduleKeyList.add(dateName);
                    ArrayList<MovieSchedule> tmpMovieScheduleList= new ArrayList<>();
                    tmpMovieScheduleList.add(item);
                    finalMovieScheduleList.add(tmpMovieScheduleList);

                }
            }
        }
    }

    /**
     * Rebuilds every date tab from finalMovieScheduleKeyList, marks the tab at tabSelected, and
     * gives the RecyclerView a new adapter over that date's list. Tab clicks call this again with
     * their own index, so selection works by a full rebuild rather than by toggling cells. A
     * tabSelected outside the range marks no tab and leaves the old adapter in place.
     */
    void initTimeSlotTab(int tabSelected){
        tab_stack_view.removeAllViews();
        MovieTimeSlotTabCell tab[] = new MovieTimeSlotTabCell[finalMovieScheduleKeyList.size()];
        int index =0 ;
        for(String key:finalMovieScheduleKeyList) {

            tab[index] = new MovieTimeSlotTabCell(getContext());
            tab[index].configureCellWithData(key);
            // The tag equals the loop index, which the click listener passes back as the selected
            // tab.
            tab[index].tag = index;
            final int tabIndex = index;
            tab[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initTimeSlotTab(tab[tabIndex].tag);
                }
            });

            // Tabs are square, 94 dp per side: with density 2.0 that is (int)(94 * 2.0) = 188
            // pixels.
            float scale = getContext().getResources().getDisplayMetrics().density;
            int height = (int) (94 * scale);
            int width = height;
            tab[index].setLayoutParams(new LinearLayout.LayoutParams(width, height));

            tab_stack_view.addView(tab[index]);
            if(index == tabSelected){
                tab[index].onClickCell();
                mAdapter = new ListAdapter(finalMovieScheduleList.get(tabSelected));

                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            index++;
        }
        // With no dates the schedule area is hidden, so an empty response shows no tabs or list.
        if(finalMovieScheduleKeyList.size() >0 ) {
            schedule_ContentView.setVisibility(View.VISIBLE);
        }else{
            schedule_ContentView.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter over one date's schedules; it keeps a reference to the given list rather than a copy
     * of it.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        ArrayList<MovieSchedule> itemList ;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public MovieScheduleListItemCell cell;
            public ViewHolder(MovieScheduleListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        public ListAdapter(ArrayList<MovieSchedule> itemList) {
            this.itemList = itemList;
        }

        /**
         * Swaps in a new list without notifying the RecyclerView, so callers must call a notify
         * method afterwards.
         */
        public void updateItemList(ArrayList<MovieSchedule> itemList){
            this.itemList = itemList;
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MovieScheduleListItemCell cell = new MovieScheduleListItemCell(parent.getContext());
            return new ListAdapter.ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
            final MovieSchedule item = itemList.get(position);
            holder.cell.configureCellWithData(item);
            // The position is stored as the cell's tag and read back on click, because rows are
            // recycled and rebound to other positions.
            holder.cell.setTag(position);
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    MovieSchedule movieSchedule = itemList.get(tag);

                    // Language "1" maps to "en" in the booking page path and any other value maps
                    // to "tc". The path ends with the schedule's showId, and the page opens in
                    // DetailsActivity titled with the movie name.
                    String lang = PreferenceUtil.getMemberLanguage(getContext()).equals("1") ? "en" : "tc";
                    String bookingUrl = "https://www.cinema.com.hk/" + lang + "/ticketing/seatplan/" + movieSchedule.showId;
                    startActivity(DetailsActivity.newWeb(getContext(),movieSchedule.movieName,bookingUrl,null));
                }
            });
        }



        @Override
        public int getItemCount() {
            return itemList.size();
        }

    }


    /**
     * Other
     */

    @Override
    public int getLayoutID() {
        return R.layout.fragment_movie_detail;
    }

}
