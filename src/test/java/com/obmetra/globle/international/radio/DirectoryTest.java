/*
 * Runs the screens under Robolectric through the Host helper and checks what they show and store.
 * Each test sets the saved region or favourites, opens a screen, and waits until its grid holds
 * the expected stations. It then asserts on tiles, dialogs, toasts, the favourites database, saved
 * preferences, and the activity or service that was started.
 */
package com.obmetra.globle.international.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.globle.international.radio.activity.ChangeContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.FavouriteListActivity;
import com.obmetra.globle.international.radio.activity.GenreListActivity;
import com.obmetra.globle.international.radio.activity.GenreStationListActivity;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.activity.SelectContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;
import com.obmetra.globle.international.radio.classes.Favourite;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.database.DbHelper;
import com.obmetra.globle.international.radio.service.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 2 to 8 through the screens, over the station directory stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /**
     * A fresh Host for each test, because JUnit creates a new instance per test method. host.app
     * serves as the Context.
     */
    private final Host host = new Host();

    /**
     * Sets the first-time flag along with continent and country, so the screens treat the region
     * as already chosen.
     */
    static void region(Context context, String continent, String country) {
        FmPreference.setFirstTime(FmPreference.FIRSTTIME, true, context);
        FmPreference.setContinent(FmPreference.CONTINENT, continent, context);
        FmPreference.setCountry(FmPreference.COUNTRY, country, context);
    }

    static RecyclerView grid(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The station names of a grid, once its stations have arrived from the stand-in. */
    List<String> names(RecyclerView grid) {
        // Waits until the adapter exists and every item is bound as a child. A list longer than
        // fits on screen would never meet this, so each list here stays short.
        host.until(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView_station)).getText().toString());
        }
        return names;
    }

    static int drawableOf(ImageView view) {
        // The resource id the drawable was created from, read through Robolectric's shadow, lets
        // heart states be compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickerFillsCountriesFromAContinentAndNextOpensThatCountrysStations() {
        // The saved country must be preselected when its continent is picked.
        FmPreference.setCountry(FmPreference.COUNTRY, "Germany", host.app);
        SelectContinentCountryActivity picker = host.open(SelectContinentCountryActivity.class);
        View continents = picker.findViewById(R.id.expandable_layout_0);
        View countries = picker.findViewById(R.id.expandable_layout_1);

        picker.findViewById(R.id.radio_europe).performClick();
        host.pump();
        Spinner spinner = picker.findViewById(R.id.spinner_country);
        assertEquals(WorldHelper.europe_countries.size(), spinner.getAdapter().getCount());
        assertEquals("Germany", spinner.getSelectedItem());
        // Picking a continent collapses the continent section. Back reopens it and collapses the
        // countries.
        assertFalse(continents.isShown());
        picker.findViewById(R.id.imageview_back).performClick();
        assertTrue(continents.isShown());
        assertFalse(countries.isShown());

        picker.findViewById(R.id.radio_asia).performClick();
        spinner.setSelection(WorldHelper.asia_countries.indexOf("India"));
        host.pump();
        // Next must finish the picker, set the first-time flag, save the chosen country and open
        // the station list for it.
        picker.findViewById(R.id.button_next).performClick();
        host.pump();

        assertTrue(picker.isFinishing());
        assertTrue(FmPreference.getFirstTime(FmPreference.FIRSTTIME, host.app));
        assertEquals("India", FmPreference.getCountry(FmPreference.COUNTRY, host.app));
        Activity stations = host.top();
        assertTrue(stations instanceof StationListActivity);
        assertEquals(List.of("Delhi Hits FM", "Mumbai Classical"), names(grid(stations, R.id.gridview_stationList)));
    }

    @Test
    public void stationListShowsTheCountrysStationsSavesTheFirstAndStartsTheService() {
        region(host.app, "America", "United States");
        StationListActivity list = host.open(StationListActivity.class);
        RecyclerView grid = grid(list, R.id.gridview_stationList);

        assertEquals(List.of("Boston Rock Radio", "Chicago Jazz Café", "New York News Talk"), names(grid));
        View tile = grid.getChildAt(0);
        // Tile texts are "Listeners " plus the count, and the bitrate plus " k".
        assertEquals("Listeners 890", ((TextView) tile.findViewById(R.id.textView_listeners)).getText().toString());
        assertEquals("128 k", ((TextView) tile.findViewById(R.id.textView_bitrate)).getText().toString());
        // The first listed station becomes the saved default with its tune-in URL, and
        // RadioService runs in the foreground with a notification.
        assertEquals("Boston Rock Radio", FmPreference.getDefaultStation(FmPreference.STATION, host.app).getstationname());
        assertEquals("http://yp.shoutcast.com/sbin/tunein-station.pls?id=1003",
                FmPreference.getDefaultStation(FmPreference.STATION, host.app).getstationtuneinurl());
        assertNotNull(shadowOf(host.running(RadioService.class)).getLastForegroundNotification());
    }

    @Test
    public void oneMatchingStationIsListedAndNoneShowsTheEmptyText() {
        region(host.app, "Asia", "Saudi Arabia");
        StationListActivity one = host.open(StationListActivity.class);
        assertEquals(List.of("Riyadh Voice"), names(grid(one, R.id.gridview_stationList)));

        region(host.app, "Asia", "Mongolia");
        StationListActivity none = host.open(StationListActivity.class);
        // A country with no stations shows the empty text and never gets an adapter.
        host.until(() -> none.findViewById(R.id.textview_empty).isShown());
        assertEquals(null, grid(none, R.id.gridview_stationList).getAdapter());
    }

    @Test
    public void offlineStationListShowsTheInternetDialog() {
        region(host.app, "Europe", "Germany");
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows a dialog with an OK button.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.open(StationListActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK));
    }

    @Test
    public void heartOnATileAddsThenRemovesTheFavourite() {
        region(host.app, "Europe", "United Kingdom");
        StationListActivity list = host.open(StationListActivity.class);
        RecyclerView grid = grid(list, R.id.gridview_stationList);
        assertEquals(List.of("London Rock Line"), names(grid));
        ImageView heart = grid.getChildAt(0).findViewById(R.id.imageview_favourite);
        DbHelper db = new DbHelper(host.app);

        // The heart starts unfavourited. Each click flips both the database row, looked up by the
        // station id as a string, and the heart drawable.
        assertEquals(R.drawable.unfavourite, drawableOf(heart));
        heart.performClick();
        assertTrue(db.CheckFavouriteDetailExist("1008"));
        assertEquals("London Rock Line", db.getFavourites().get(0).getstationname());
        assertEquals(R.drawable.favourite, drawableOf(heart));
        heart.performClick();
        assertFalse(db.CheckFavouriteDetailExist("1008"));
        assertEquals(R.drawable.unfavourite, drawableOf(heart));
    }

    @Test
    public void favouritesScreenListsRemovesAndOpensThePlayer() {
        DbHelper db = new DbHelper(host.app);
        // The favourites grid must list these in insertion order.
        db.insertOrIgnore(1003, 128, 890, "Boston Rock Radio", "", "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1003");
        db.insertOrIgnore(1006, 128, 430, "Berlin Pop Welle", "", "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1006");
        FavouriteListActivity favourites = host.open(FavouriteListActivity.class);
        RecyclerView grid = grid(favourites, R.id.gridview_favouritelist);
        assertEquals(List.of("Boston Rock Radio", "Berlin Pop Welle"), names(grid));

        // Unfavouriting on this screen removes the tile at once, and the list stays visible while
        // stations remain.
        grid.getChildAt(0).findViewById(R.id.imageview_favourite).performClick();
        assertEquals(List.of("Berlin Pop Welle"), names(grid));
        assertEquals(1, db.getFavourites().size());
        assertFalse(favourites.findViewById(R.id.textview_empty).isShown());

        // A tile click starts the player with that station's extras.
        grid.getChildAt(0).performClick();
        Intent player = shadowOf(favourites).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1006, player.getIntExtra("statid", 0));
        assertEquals("Berlin Pop Welle", player.getStringExtra("statname"));

        View last = grid.getChildAt(0).findViewById(R.id.imageview_favourite);
        // Clicking the last heart twice must still leave the database empty. After pumping, the
        // empty text shows.
        last.performClick();
        last.performClick();
        host.pump();
        assertTrue(db.getFavourites().isEmpty());
        assertTrue(favourites.findViewById(R.id.textview_empty).isShown());
    }

    @Test
    public void genresListAndAGenreOpensItsStations() {
        GenreListActivity genres = host.open(GenreListActivity.class);
        RecyclerView grid = grid(genres, R.id.gridview_genreList);
        // Five genres, the third being Jazz.
        host.until(() -> grid.getAdapter() != null && grid.getChildCount() == 5);
        TextView jazz = grid.getChildAt(2).findViewById(R.id.textView_genre);
        assertEquals("Jazz", jazz.getText().toString());

        // Opening a genre titles the new screen with it and lists that genre's stations from
        // several countries. A heart there also writes the favourite.
        grid.getChildAt(2).performClick();
        host.pump();
        GenreStationListActivity stations = (GenreStationListActivity) host.top();
        assertEquals("Jazz", ((TextView) stations.findViewById(R.id.textview_title)).getText().toString());
        RecyclerView stationGrid = grid(stations, R.id.gridview_genre_stationlist);
        assertEquals(List.of("Chicago Jazz Café", "Abidjan Jazz", "Perth Evening Jazz"), names(stationGrid));

        ImageView heart = stationGrid.getChildAt(1).findViewById(R.id.imageview_favourite);
        heart.performClick();
        assertTrue(new DbHelper(host.app).CheckFavouriteDetailExist("1010"));
        assertEquals(R.drawable.favourite, drawableOf(heart));
    }

    @Test
    public void searchFindsByNameAndTellsAnEmptyFieldAndNoMatch() {
        SearchRadioStationActivity search = host.open(SearchRadioStationActivity.class);
        EditText field = search.findViewById(R.id.editext_search);
        View go = search.findViewById(R.id.imageview_search);
        RecyclerView grid = grid(search, R.id.gridview_searchresultstationList);

        // An empty field gives a toast and no search.
        go.performClick();
        assertEquals("Please enter radio station name.", ShadowToast.getTextOfLatestToast());

        field.setText("new york");
        go.performClick();
        // A search clears the field. Lowercase "new york" still matches, so matching here ignores
        // case.
        assertEquals("", field.getText().toString());
        assertEquals(List.of("New York News Talk"), names(grid));
        ImageView heart = grid.getChildAt(0).findViewById(R.id.imageview_favourite);
        heart.performClick();
        assertTrue(new DbHelper(host.app).CheckFavouriteDetailExist("1005"));

        field.setText("café");
        go.performClick();
        // An accented term matches.
        host.until(() -> names(grid).equals(List.of("Chicago Jazz Café")));

        field.setText("news & talk");
        go.performClick();
        // A term with characters that no name contains shows the empty text.
        host.until(() -> search.findViewById(R.id.textview_empty).isShown());
    }

    @Test
    public void changeRegionReloadsTheStationListForTheNewCountry() {
        region(host.app, "Europe", "Germany");
        StationListActivity first = host.open(StationListActivity.class);
        assertEquals(List.of("Berlin Pop Welle", "Hamburg Klassik"), names(grid(first, R.id.gridview_stationList)));

        ChangeContinentCountryActivity change = host.open(ChangeContinentCountryActivity.class);
        change.findViewById(R.id.radio_oceania).performClick();
        ((Spinner) change.findViewById(R.id.spinner_country)).setSelection(WorldHelper.oceania_countries.indexOf("Australia"));
        host.pump();
        change.findViewById(R.id.button_next).performClick();
        host.pump();

        // Next on the change screen finishes both it and the old list, saves the new continent and
        // opens a fresh list for the new country.
        assertTrue(first.isFinishing());
        assertTrue(change.isFinishing());
        assertEquals("Oceania", FmPreference.getContinent(FmPreference.CONTINENT, host.app));
        StationListActivity second = (StationListActivity) host.top();
        assertEquals(List.of("Sydney Surf Pop", "Perth Evening Jazz"), names(grid(second, R.id.gridview_stationList)));
    }
}
