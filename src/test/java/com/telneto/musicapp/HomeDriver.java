/*
 * Builds Home with Robolectric and makes the taps a user would: opening the drawer through the
 * toolbar's navigation button, choosing entries, tapping views in the current screen or a playlist
 * row, and letting time pass. The constructor sets Robolectric's global media hooks before Home is
 * built. Every player Home creates therefore reports a track length and is recorded in player.
 * After each tap the main looper advances 50 ms, so posted work runs before a test reads the
 * views.
 */
package com.telneto.musicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: starts Home as the app does, with Robolectric told what each track holds and its
 * players answering a call in the wrong state as a device's do, and works its screens as a user
 * would.
 */
class HomeDriver {
    /**
     * Length in ms that every track reports. playOut advances the clock by this much, so a started
     * track reaches its end.
     */
    static final int TRACK_MS = 10_000;

    final ActivityController<Home> controller;
    final Home home;
    /** The player the current screen made last. */
    ShadowMediaPlayer player;

    HomeDriver() {
        // A raw track is opened as a file descriptor plus an offset. This names that source by its
        // offset alone, so tracks are told apart by where they start. source() builds the same
        // string for comparison.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // Every source reports TRACK_MS as its length, and the 0 is its preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            // Overwritten on every new player, so after a screen change it points at the new
            // screen's player. A test that needs the old player must keep its own reference.
            player = shadow;
            // With EMULATE, a call in the wrong state moves the player to ERROR and calls its
            // error listener instead of throwing.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // setup runs create, start, postCreate, resume and visible, so Home is on screen when the
        // constructor returns.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
    }

    /** What a raw track's data source is once a player loads it. */
    DataSource source(int rawId) {
        // Builds the same "offset N" string as the transform above, so comparing with
        // getDataSource checks which raw track is loaded.
        return DataSource.toDataSource("offset " + home.getResources().openRawResourceFd(rawId).getStartOffset());
    }

    NavigationView drawer() {
        return home.findViewById(R.id.nav_view);
    }

    void openDrawer() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toggle's button has no id, so it is found by its open description. While the
            // drawer is open, the description is the close text, so this tap does nothing then.
            if (home.getString(R.string.navigation_drawer_open).equals(toolbar.getChildAt(i).getContentDescription())) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Taps the drawer's entry at this position. */
    void select(int position) {
        openDrawer();
        NavigationView drawer = drawer();
        // performItemClick runs the list's item-click listener; getChildAt finds the view only if
        // that row is laid out.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
    }

    Fragment screen() {
        return home.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    ListView playlist() {
        return home.findViewById(R.id.playlist);
    }

    View row(int position) {
        return playlist().getChildAt(position);
    }

    String label(int position) {
        return ((TextView) row(position).findViewById(R.id.song_name)).getText().toString();
    }

    void click(int viewId) {
        home.findViewById(R.id.content_frame).findViewById(viewId).performClick();
        idle();
    }

    void clickRow(int position, int viewId) {
        row(position).findViewById(viewId).performClick();
        idle();
    }

    static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    int rowIcon(int position) {
        return icon(row(position).findViewById(R.id.song_action));
    }

    void idle() {
        // Runs tasks due within the next 50 ms of Robolectric's clock, which is enough for posted
        // work but too short for a track to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The app goes to the background and the user comes back to it. */
    void leaveAndReturn() {
        // Pause and stop, then restart and resume, which is the lifecycle of going to the
        // background and back without destroying the activity.
        controller.pause().stop();
        controller.restart().resume();
        idle();
    }

    /** Lets the track that plays run to its end. */
    void playOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        idle();
    }
}
