/*
 * Checks Home's navigation. Each of the eight drawer entries opens its fragment and sets the
 * title. Back closes an open drawer before it finishes the activity. The toolbar menu holds
 * Favourites and Rate Us, with icons shown in the overflow, and Rate Us opens a market link. The
 * banner's lifecycle follows the activity and the screen. TITLES and SCREENS are parallel arrays
 * indexed by drawer position.
 */
package com.telneto.musicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: the drawer's categories, back, the overflow menu and the banners. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The order must match the drawer menu: position i shows TITLES[i] and opens SCREENS[i].
     */
    private static final String[] TITLES = {"Morning", "Travelling", "Work", "Romance", "Sleep",
            "Meditation", "Instrumental", "Spiritual"};
    private static final Class<?>[] SCREENS = {MorningFragment.class, TravelFragment.class,
            WorkFragment.class, RomanceFragment.class, SleepFragment.class, MeditationFragment.class,
            InstrumentalFragment.class, SpiritualFragment.class};

    private HomeDriver app;

    @Before
    public void startHome() {
        app = new HomeDriver();
    }

    private boolean drawerOpen() {
        // The drawer layout shows an open drawer by making it VISIBLE, so visibility stands in for
        // open.
        return app.drawer().getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawerEntriesShowTheirScreens() {
        // Before any entry is chosen, Home starts on the Morning screen.
        assertEquals("Morning", app.home.getTitle());
        app.openDrawer();
        assertTrue(drawerOpen());
        assertEquals(TITLES.length, app.drawer().getCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], app.drawer().getItemAtPosition(i).toString());
            app.select(i);
            assertEquals(SCREENS[i], app.screen().getClass());
            assertEquals(TITLES[i], app.home.getTitle());
            assertEquals(TITLES[i], ((Toolbar) app.home.findViewById(R.id.toolbar)).getTitle());
            // Each screen's first row is its title plus " 1", for example Work 1.
            assertEquals(TITLES[i] + " 1", app.label(0));
            // Choosing an entry must close the drawer and leave that entry checked.
            assertFalse(drawerOpen());
            assertEquals(i, app.drawer().getCheckedItemPosition());
        }
    }

    @Test
    public void backClosesTheDrawerThenLeaves() {
        app.openDrawer();
        // The first back with the drawer open only closes it; the second back finishes Home.
        app.home.onBackPressed();
        assertFalse(drawerOpen());
        assertFalse(app.home.isFinishing());
        app.home.onBackPressed();
        assertTrue(app.home.isFinishing());
    }

    @Test
    public void overflowShowsIconsAndOpensFavourites() throws Exception {
        Toolbar toolbar = app.home.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        assertEquals("Favourites", menu.findItem(R.id.fav).getTitle());
        assertEquals("Rate Us", menu.findItem(R.id.rateus).getTitle());
        toolbar.showOverflowMenu();
        app.idle();
        // getOptionalIconsVisible is a hidden method of the platform menu class, reached by
        // reflection, and true means the overflow shows item icons. It throws
        // NoSuchMethodException if that class lacks it.
        Method iconsVisible = menu.getClass().getDeclaredMethod("getOptionalIconsVisible");
        iconsVisible.setAccessible(true);
        assertEquals(true, iconsVisible.invoke(menu));

        shadowOf(app.home).clickMenuItem(R.id.fav);
        app.idle();
        assertEquals(FavoritesFragment.class, app.screen().getClass());
        assertEquals("Favourites", app.home.getTitle());
    }

    @Test
    public void rateUsOpensTheStoreListing() {
        shadowOf(app.home).clickMenuItem(R.id.rateus);
        Intent intent = shadowOf(app.home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link names the app's own package, so a package rename changes the expected string.
        assertEquals("market://details?id=com.telneto.musicapp", intent.getDataString());
        // A toast showing the item's title is expected as well.
        assertEquals("Rate Us", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerFollowsTheScreen() throws Exception {
        AdView banner = app.home.findViewById(R.id.adView);
        // state is a private field of the AdView class on the test classpath, and resumed, paused
        // and destroyed are the values it takes.
        java.lang.reflect.Field state = AdView.class.getDeclaredField("state");
        state.setAccessible(true);
        assertEquals("resumed", state.get(banner));
        app.controller.pause();
        assertEquals("paused", state.get(banner));
        app.controller.resume();
        // Choosing another entry must leave the banner found earlier destroyed, while Home itself
        // keeps running.
        app.select(1);
        assertEquals("destroyed", state.get(banner));
    }
}
