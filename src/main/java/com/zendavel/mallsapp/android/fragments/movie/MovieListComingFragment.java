/*
 * Shows the coming-soon movie tab by reusing the showing tab's views, adapter, grid setup and
 * inherited onStart, and replacing only the empty-state text and the list request. The request is
 * the same call the parent makes except for its second argument, "2" here where the parent passes
 * "1".
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.models.user.UserResponseMovieList;
import com.zendavel.mallsapp.android.uicomponents.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieListComingFragment extends MovieListShowingFragment {

    /**
     * Called from the inherited onCreateView, so overriding it here is how this tab gets its own
     * empty-state text; empty_label must already be bound when it runs.
     */
    public void setEmptyLabel() {
        empty_label.setText(getString(R.string.coming_no_result));
    }

    @Override
    void fetchAPI() {
        // Overrides the parent's fetchAPI, so the parent's onStart runs this version; the loading
        // screen shown here is removed in both callbacks, on success and on failure alike.
        UILoadingScreen.showLoadingScreen(getFragment(), true);
        Call<UserResponseMovieList> call =
                new MallAPI(getActivity()).getAPIService().getMovieList(PreferenceUtil.getMemberLanguage(getContext()), "2",Constants.CINEMA_ID(),"true");
        call.enqueue(new Callback<UserResponseMovieList>() {
            @Override
            public void onResponse(Call<UserResponseMovieList> call, Response<UserResponseMovieList> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if(!response.isSuccessful()) return;
                // Cleared before the body checks, so a successful reply with no body or no
                // moviesList leaves the list and the grid empty.
                movieList.clear();
                if(mAdapter!=null) mAdapter.notifyDataSetChanged();
                if(response.body()==null) return;
                if(response.body().moviesList==null) return;
                movieList = response.body().moviesList;

                // The reply can arrive after the fragment has left its activity or lost its views;
                // these checks stop the UI work then, with movieList already holding the new data.
                if(getContext()==null) return;
                if(emptyLayout==null|| recyclerView==null) return;
                if(movieList.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // A new adapter and a two-column grid are built on each reply, so a refetch from
                // onStart replaces the grid contents rather than adding to them.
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
}
