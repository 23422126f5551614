/*
 * Shows the movies now showing as a two-column grid of cells, with an empty-state layout when the
 * list is empty, and serves as the base for the coming-soon tab. Each start requests the list. The
 * reply replaces movieList, switches between the empty layout and the recycler, and installs a
 * fresh ListAdapter wrapped in SmartRecyclerAdapter. Tapping a cell opens either a movie detail
 * screen or a web page, chosen from cached system parameters. setEmptyLabel and fetchAPI are the
 * points the subclass overrides.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.movie.Movie;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMovieList;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.uicomponents.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.MovieListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListShowingFragment extends BaseListFragment {

    @BindView(R.id.empty_label)
    UITextView empty_label;


    /**
     * Shared by reference with the current adapter: fetchAPI clears this list, which the adapter
     * still holds, before swapping in the reply's list.
     */
    List<Movie> movieList = new ArrayList<>();
    /**
     * Null until a reply passes all checks; each such reply replaces it.
     */
    ListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // setEmptyLabel is called through the instance, so a subclass override supplies its own
        // text here.
        initLinearLayoutManager();
        setEmptyLabel();


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchAPI();
    }

    public void setEmptyLabel() {
        empty_label.setText(getString(R.string.showing_no_result));
    }

    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        Call<UserResponseMovieList> call =
                new MallAPI(getActivity()).getAPIService().getMovieList(PreferenceUtil.getMemberLanguage(getContext()), "1",Constants.CINEMA_ID(),"true");
        call.enqueue(new Callback<UserResponseMovieList>() {
            @Override
            public void onResponse(Call<UserResponseMovieList> call, Response<UserResponseMovieList> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if (!response.isSuccessful()) return;
                // Clearing the list the old adapter holds and notifying it empties the grid at
                // once; if the reply then has no body or no list, the grid stays empty.
                movieList.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                if (response.body() == null) return;
                if (response.body().moviesList == null) return;
                movieList = response.body().moviesList;

                // These guards stop UI work when the fragment has lost its context or views before
                // the reply came back.
                if (getContext() == null) return;
                if (emptyLayout == null || recyclerView == null) return;
                // For example, a reply with three movies hides the empty layout and shows the
                // grid; an empty list does the reverse, and an empty adapter is still installed.
                if (movieList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                mAdapter = new ListAdapter(movieList);
                SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(mAdapter);
                adapter.setHasStableIds(false);

                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<UserResponseMovieList> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_movie_showing_list;
    }

    /**
     * Binds each Movie to a MovieListItemCell. Its movieList field is the list passed in, not the
     * fragment's field, so it keeps showing that list until a new adapter is installed.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        List<Movie> movieList;

        public ListAdapter(List<Movie> objects) {
            this.movieList = objects;
        }


        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MovieListItemCell movieListItemCell = new MovieListItemCell(parent.getContext());
            return new ListAdapter.ViewHolder(movieListItemCell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Movie movie = movieList.get(position);
            holder.cell.configureCellWithData(movie);
            // The position is stored on the cell so the listener reads the position bound last,
            // since recycled cells are rebound with new positions.
            holder.cell.setTag(position);
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Movie movie = movieList.get(pos);
                    // If enableMovieDetail is "1" the detail screen opens. Otherwise the movie
                    // website URL opens, with a control bar when enableCinemaWebViewControlBar is
                    // "1" and without one for any other value. For example, "0" then "1" gives the
                    // web page with the bar.
                    if(CacheHelper.getCachedSystemParamsWithKey(getActivity(),ActiveSystemParam.ASPR_enableMovieDetail).equals("1")){
                        startActivity(DetailsActivity.movieDetail(getActivity(),movie));
                    }
                    else
                    if(CacheHelper.getCachedSystemParamsWithKey(getActivity(),ActiveSystemParam.ASPR_enableCinemaWebViewControlBar).equals("1")){
                        startActivity(DetailsActivity.newWeb(getActivity(), movie.movieName, CacheHelper.getCachedSystemParamsWithKey(getActivity(), ActiveSystemParam.ASPR_movieWebsiteUrl), null));
                    }
                    else{
                        startActivity(DetailsActivity.newWebWithoutControlBar(getActivity(), movie.movieName, CacheHelper.getCachedSystemParamsWithKey(getActivity(), ActiveSystemParam.ASPR_movieWebsiteUrl), null));
                    }

                }
            });
        }


        @Override
        public int getItemCount() {
            return movieList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public MovieListItemCell cell;

            public ViewHolder(MovieListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }
    }
}
