/*
 * Drives Home through HomeDriver to check favourites. The R.id.ringtone button on a category row
 * adds that row's track, and the favourites screen lists tracks newest first, plays them in a loop
 * and deletes them. FavoriteDao stores them. Each test clears MusicDatabaseHelper's static
 * instance first, so a new helper opens the database. saved() reads rows straight through a fresh
 * FavoriteDao, so checks see what was stored rather than what the screen shows.
 */
package com.telneto.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites: added from category rows, listed, played and deleted, in mildmusic.db. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private HomeDriver app;

    @Before
    public void startHome() throws Exception {
        forgetDatabaseHelper();
        app = new HomeDriver();
    }

    /** Each test runs as a new install; the helper is a process-wide singleton. */
    private static void forgetDatabaseHelper() throws Exception {
        // This is reflection on the private static field instance, and null is a valid target only
        // because the field is static. If the field is renamed, this throws NoSuchFieldException
        // and every test fails in setup.
        Field instance = MusicDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Uses its own FavoriteDao, opened and closed here, and formats each row as name=songId in the
     * order getAllFavorites returns. For example, Work 2 with R.raw.work2 gives "Work 2=" followed
     * by that id.
     */
    private List<String> saved() {
        FavoriteDao dao = new FavoriteDao(app.home);
        dao.open();
        List<String> rows = new ArrayList<>();
        for (FavoriteSong song : dao.getAllFavorites()) {
            rows.add(song.getName() + "=" + song.getSongId());
        }
        dao.close();
        return rows;
    }

    /** Adds Work 2 and then Morning 1, and opens the favourites screen. */
    private void addTwoAndOpenFavourites() {
        // Drawer entry 2 is Work, so row 1 is Work 2, and entry 0 is Morning, so row 0 is Morning
        // 1. Work 2 goes in first, so Morning 1 is the newest.
        app.select(2);
        app.clickRow(1, R.id.ringtone);
        app.select(0);
        app.clickRow(0, R.id.ringtone);
        // clickMenuItem hands the item to the activity's options-item handling without tapping the
        // toolbar. idle then lets the fragment change run before the list is read.
        shadowOf(app.home).clickMenuItem(R.id.fav);
        app.idle();
    }

    @Test
    public void rowAddsItsTrackOnce() {
        app.select(2);
        app.clickRow(1, R.id.ringtone);
        assertEquals("Added to the favourites", ShadowToast.getTextOfLatestToast());
        // A second tap on the same row must not store a second row, so saved() still holds one
        // entry.
        app.clickRow(1, R.id.ringtone);
        assertEquals("Already added to the favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Work 2=" + R.raw.work2), saved());
    }

    @Test
    public void favouritesListNewestFirstAndPlay() {
        addTwoAndOpenFavourites();
        assertEquals(2, app.playlist().getCount());
        assertEquals("Morning 1", app.label(0));
        assertEquals("Work 2", app.label(1));
        // On the favourites screen, the same R.id.ringtone button shows a delete icon, and
        // deleteRemovesTheRow taps it to remove a row.
        assertEquals(R.drawable.ic_delete_black_36dp, HomeDriver.icon(app.row(0).findViewById(R.id.ringtone)));

        app.clickRow(1, R.id.song_action);
        assertEquals(STARTED, app.player.getState());
        assertEquals(app.source(R.raw.work2), app.player.getDataSource());

        // Morning 1's track is R.raw.best, the first Morning track. So after Work 2 ends, play
        // starts at the top row, and each playOut moves on: best, then work2, then it wraps back
        // to best.
        app.playOut();
        app.click(R.id.play);
        assertEquals(app.source(R.raw.best), app.player.getDataSource());
        assertEquals(STARTED, app.player.getState());
        app.playOut();
        assertEquals(app.source(R.raw.work2), app.player.getDataSource());
        app.playOut();
        assertEquals(app.source(R.raw.best), app.player.getDataSource());
    }

    @Test
    public void stopFirstAndLeavingTheAppLeaveTheFavouritesPlayable() {
        addTwoAndOpenFavourites();
        // Stop before anything has played must leave the player IDLE and show no new toast, so the
        // latest toast is still the one from adding.
        app.click(R.id.stop);
        app.playOut();
        assertEquals(IDLE, app.player.getState());
        assertEquals("Added to the favourites", ShadowToast.getTextOfLatestToast());

        app.click(R.id.play);
        // Leaving while a track plays must reset the player to IDLE, and play afterwards starts
        // again from the first row.
        app.leaveAndReturn();
        assertEquals(IDLE, app.player.getState());
        app.click(R.id.play);
        assertEquals(STARTED, app.player.getState());
        assertEquals(app.source(R.raw.best), app.player.getDataSource());
    }

    @Test
    public void deleteRemovesTheRow() {
        addTwoAndOpenFavourites();
        // Row 0 is Morning 1, the newest, and its delete button must remove it from both the list
        // and the database.
        app.clickRow(0, R.id.ringtone);
        assertEquals(1, app.playlist().getChildCount());
        assertEquals("Work 2", app.label(0));
        assertEquals(List.of("Work 2=" + R.raw.work2), saved());
    }

    @Test
    public void emptyFavouritesPlayNothing() {
        shadowOf(app.home).clickMenuItem(R.id.fav);
        app.idle();
        // With no favourites, play must start nothing, even after a full track's worth of time.
        assertEquals(0, app.playlist().getCount());
        app.click(R.id.play);
        app.playOut();
        assertEquals(IDLE, app.player.getState());
    }

    @Test
    public void databaseIsCopiedOnceAndKept() throws Exception {
        app.select(2);
        app.clickRow(1, R.id.ringtone);
        // After the first add, the file must exist under the app's database path, and the default
        // preferences must hold mmdb_ver as 1; 0 is only the fallback when the key is absent.
        assertTrue(app.home.getDatabasePath("mildmusic.db").exists());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app.home).getInt("mmdb_ver", 0));

        // Reading again through a new helper must still show the row, so opening again keeps the
        // stored file as it is.
        forgetDatabaseHelper();
        assertEquals(List.of("Work 2=" + R.raw.work2), saved());
    }

    @Test
    public void daoKeepsNewestFirstRefusesDuplicatesAndDeletesById() {
        FavoriteDao dao = new FavoriteDao(RuntimeEnvironment.getApplication());
        dao.open();
        // addFavorite returns the new row id. A song id already stored gives -1 and adds nothing,
        // even under another name ("c" after "a").
        long first = dao.addFavorite(R.raw.best, "a");
        long second = dao.addFavorite(R.raw.piano, "b");
        assertEquals(-1, dao.addFavorite(R.raw.best, "c"));
        long third = dao.addFavorite(R.raw.sitar, "d");
        List<FavoriteSong> all = dao.getAllFavorites();
        // The order is newest first: third, second, then first. The ids come back as longs from
        // addFavorite but getFavId returns int, hence the casts.
        assertEquals(List.of((int) third, (int) second, (int) first),
                List.of(all.get(0).getFavId(), all.get(1).getFavId(), all.get(2).getFavId()));
        // deleteFavorite returns the count of rows removed: 1 the first time, then 0 for an id
        // already gone.
        assertEquals(1, dao.deleteFavorite((int) second));
        assertEquals(0, dao.deleteFavorite((int) second));
        assertEquals(2, dao.getAllFavorites().size());
        assertEquals(R.raw.sitar, dao.getAllFavorites().get(0).getSongId());
        dao.close();
    }
}
