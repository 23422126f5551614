/*
 * Browses the cinema section, reached from the drawer, against the server's seed data. The first
 * test checks the showing page's three movies. It opens the first movie's detail and checks that
 * its show times are grouped under day tabs. It then opens a show time's seat-plan page and checks
 * that the coming page lists two movies led by "Night Market". The second test switches
 * `cinemaEnable` off before start and expects the announcement under the cinema title instead.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.movie.MovieSchedule;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.WebFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The cinema's movie lists, a movie's show times and booking link, and the announcement. */
public class CinemaTest extends BrowseTestBase {

    @Test
    public void moviesShowingAndComingAndAMoviesShowTimesBookSeats() throws Exception {
        MainActivity main = startApp();
        drawer(main, R.string.cinema, -1);
        MovieListFragment cinema = shown(main, MovieListFragment.class);
        MovieListShowingFragment showing = page(cinema, MovieListShowingFragment.class);
        waitFor(() -> showing.movieList.size() == 3);
        tapRow(showing.requireView().findViewById(R.id.recyclerView), 0);
        MovieDetailFragment movie = shown((DetailsActivity) opened(), MovieDetailFragment.class);
        assertEquals("The Harbour", movie.movieName.getText().toString());
        // At least two day tabs must exist before the grouped schedule lists are read.
        waitFor(() -> movie.tab_stack_view.getChildCount() >= 2);

        // show times grouped per day, each tab "05 Mar\nTue" from the show's "dd/MM/yyyy HH:mm"
        MovieSchedule first = movie.finalMovieScheduleList.get(0).get(0);
        // The expected label is built by parsing `showDate` with the numeric pattern and
        // formatting it with `Locale.ENGLISH`, so the month and weekday names don't depend on the
        // device's locale.
        String day = new SimpleDateFormat("dd MMM\nEEE", Locale.ENGLISH).format(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(first.showDate));
        // The key list and `finalMovieScheduleList` share indexes, so the first group's label must
        // come from its first show's date.
        assertEquals(day, movie.finalMovieScheduleKeyList.get(0));
        tapRow(movie.recyclerView, 0);
        // The row's text must contain "House " plus `houseName` followed by a line break, so the
        // house name ends its line.
        assertTrue(texts(movie.recyclerView), texts(movie.recyclerView.getChildAt(0)).contains("House " + first.houseName + "\n"));
        WebFragment booking = shown((DetailsActivity) opened(), WebFragment.class);
        // The booking page's address ends with the show's `showId`.
        assertEquals("https://www.cinema.com.hk/en/ticketing/seatplan/" + first.showId, page(booking));

        MovieListComingFragment coming = page(cinema, MovieListComingFragment.class);
        // Checking the first name as well as the size pins which movie leads the list.
        waitFor(() -> coming.movieList.size() == 2 && "Night Market".equals(coming.movieList.get(0).movieName));
    }

    @Test
    public void announcementWhenTheCinemaIsDisabled() throws Exception {
        // The flag is changed before the app starts, so the app reads it as disabled from its
        // first fetch.
        server.db.getAsJsonObject("systemParams").getAsJsonObject("3").addProperty("cinemaEnable", "0");
        MainActivity main = startApp();
        drawer(main, R.string.cinema, -1);
        shown(main, CinemaAnnouncementFragment.class);
        assertEquals(main.getString(R.string.cinema), ((android.widget.TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
