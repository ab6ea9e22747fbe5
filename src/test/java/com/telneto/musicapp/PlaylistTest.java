/*
 * Runs the same checks on each of the eight category screens, one run per row of screens(): drawer
 * position, title, and the raw tracks in list order. Every test builds Home, opens the screen, and
 * drives the row buttons and the play, stop and repeat controls. It reads the player HomeDriver
 * captured last. assertPlaying checks both that the player is STARTED and that its source is the
 * track at that list index. A wrong order or an off-by-one in the screen therefore shows up as a
 * source mismatch.
 */
package com.telneto.musicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Each category screen: its rows, per-row play and the play, stop and repeat controls. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * "{1}" labels each run with its title, so a failing run reads as [Work].
     */
    @Parameters(name = "{1}")
    public static Collection<Object[]> screens() {
        // Each row holds entry, title and tracks, ordered by drawer position. The lists differ in
        // length: Meditation has 6, Spiritual 7 and the rest 5.
        return Arrays.asList(new Object[][] {
            {0, "Morning", new int[] {R.raw.best, R.raw.happy1, R.raw.happy2, R.raw.happy3, R.raw.piano}},
            {1, "Travelling", new int[] {R.raw.travel1, R.raw.travel2, R.raw.travel3, R.raw.travel4, R.raw.travel5}},
            {2, "Work", new int[] {R.raw.work1, R.raw.work2, R.raw.work3, R.raw.work4, R.raw.work5}},
            {3, "Romance", new int[] {R.raw.roamntic1, R.raw.roamntic2, R.raw.roamntic3, R.raw.romantic4, R.raw.romantic5}},
            {4, "Sleep", new int[] {R.raw.nadi, R.raw.relax, R.raw.silence, R.raw.sweet, R.raw.water}},
            {5, "Meditation", new int[] {R.raw.chakra, R.raw.cute, R.raw.flute2, R.raw.meditation3, R.raw.meditation4, R.raw.silence2}},
            {6, "Instrumental", new int[] {R.raw.flute, R.raw.masti, R.raw.music, R.raw.sitar, R.raw.spiritual}},
            {7, "Spiritual", new int[] {R.raw.gayatiru_music, R.raw.gayatri, R.raw.gayatri3, R.raw.om_manah, R.raw.om_namh, R.raw.shamboo, R.raw.shovham1}},
        });
    }

    private final int entry;
    private final String title;
    private final int[] tracks;
    private HomeDriver app;

    /**
     * The runner passes each row's three values here, in that order.
     */
    public PlaylistTest(int entry, String title, int[] tracks) {
        this.entry = entry;
        this.title = title;
        this.tracks = tracks;
    }

    @Before
    public void openScreen() {
        app = new HomeDriver();
        // This runs before every test, so each test starts on its screen with nothing played.
        app.select(entry);
    }

    private void assertPlaying(int track) {
        assertEquals(STARTED, app.player.getState());
        assertEquals(app.source(tracks[track]), app.player.getDataSource());
    }

    @Test
    public void rowsAreLabelledByTitleAndPosition() {
        assertEquals(tracks.length, app.playlist().getCount());
        for (int i = 0; i < tracks.length; i++) {
            // Labels count from 1, so row 0 of Work reads Work 1.
            assertEquals(title + " " + (i + 1), app.label(i));
            assertEquals(R.drawable.ic_play_circle_filled_black_36dp, app.rowIcon(i));
        }
    }

    @Test
    public void rowPlaysItsTrackPausesAndEndsAlone() {
        // Tapping row 1 plays tracks[1] and turns only that row's icon to pause, and a second tap
        // pauses it. Tapping row 3 then moves play there and resets row 1's icon.
        app.clickRow(1, R.id.song_action);
        assertPlaying(1);
        assertEquals(R.drawable.ic_pause_circle_filled_black_36dp, app.rowIcon(1));
        assertEquals(R.drawable.ic_play_circle_filled_black_36dp, app.rowIcon(0));

        app.clickRow(1, R.id.song_action);
        assertEquals(PAUSED, app.player.getState());
        assertEquals(R.drawable.ic_play_circle_filled_black_36dp, app.rowIcon(1));

        app.clickRow(3, R.id.song_action);
        assertPlaying(3);
        assertEquals(R.drawable.ic_pause_circle_filled_black_36dp, app.rowIcon(3));
        assertEquals(R.drawable.ic_play_circle_filled_black_36dp, app.rowIcon(1));

        // A row's track ends alone. It stays PLAYBACK_COMPLETED on the same source rather than
        // moving on, and its icon returns to play.
        app.playOut();
        assertEquals(PLAYBACK_COMPLETED, app.player.getState());
        assertEquals(app.source(tracks[3]), app.player.getDataSource());
        assertEquals(R.drawable.ic_play_circle_filled_black_36dp, app.rowIcon(3));
    }

    @Test
    public void playRunsThroughTheTracksAndWraps() {
        // The play control starts tracks[0] and turns its own icon to pause.
        app.click(R.id.play);
        assertPlaying(0);
        assertEquals(R.drawable.ic_pause_white_36dp, HomeDriver.icon(app.home.findViewById(R.id.play)));
        // Each playOut ends the current track, and the next one must start. For five tracks this
        // checks indexes 1 to 4, and the sixth playOut wraps to 0.
        for (int i = 1; i < tracks.length; i++) {
            app.playOut();
            assertPlaying(i);
        }
        app.playOut();
        // After the wrap, the toast expected names the last index, for example Song INDEX 4 for
        // five tracks.
        assertPlaying(0);
        // The meditation screen shows no toast on completion.
        assertEquals(title.equals("Meditation") ? null : "Song INDEX " + (tracks.length - 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPausesAndResumes() {
        app.click(R.id.play);
        // A second tap while playing pauses and shows the play-arrow icon; a third tap resumes
        // tracks[0].
        app.click(R.id.play);
        assertEquals(PAUSED, app.player.getState());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, HomeDriver.icon(app.home.findViewById(R.id.play)));
        app.click(R.id.play);
        assertPlaying(0);
    }

    @Test
    public void repeatReplaysAndStopStartsOver() {
        // With repeat on, the ended track starts again, so after one playOut it is still
        // tracks[0].
        app.click(R.id.repeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        app.click(R.id.play);
        app.playOut();
        assertPlaying(0);

        // Stop after a track ends resets the player to IDLE. Play restarts at tracks[0], and the
        // next playOut moves to tracks[1], so stop has also turned repeat off.
        app.playOut();
        app.click(R.id.stop);
        assertEquals(IDLE, app.player.getState());
        app.click(R.id.play);
        assertPlaying(0);
        app.playOut();
        assertPlaying(1);

        // Because stop cleared repeat, the first tap turns it on and the second off, so the latest
        // toast reads OFF.
        app.click(R.id.repeat);
        app.click(R.id.repeat);
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopBeforePlayingLeavesThePlayerReady() {
        // Stop with nothing played must keep the player IDLE, show no toast, and still let a later
        // play start.
        app.click(R.id.stop);
        app.playOut();
        assertEquals(IDLE, app.player.getState());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        app.click(R.id.play);
        assertPlaying(0);
    }

    @Test
    public void leavingTheAppStopsPlaybackAndPlayStartsOver() {
        app.click(R.id.play);
        app.playOut();
        // This leaves while tracks[1] plays, after tracks[0] ended. The player must reset to IDLE
        // and the play icon, play must start over at tracks[0], and a row tap must still work.
        app.leaveAndReturn();
        assertEquals(IDLE, app.player.getState());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, HomeDriver.icon(app.home.findViewById(R.id.play)));
        app.click(R.id.play);
        assertPlaying(0);
        app.clickRow(2, R.id.song_action);
        assertPlaying(2);
    }

    @Test
    public void leavingTheScreenReleasesItsPlayer() {
        // Kept before select, because select builds the next screen's player and HomeDriver.player
        // then points at that one.
        ShadowMediaPlayer player = app.player;
        // (entry + 1) % 8 picks the next entry and wraps Spiritual (7) to Morning (0). The old
        // player must be released, which puts it in END.
        app.select((entry + 1) % 8);
        assertEquals(END, player.getState());
    }
}
