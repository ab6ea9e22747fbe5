/*
 * Launches the app as a launcher would, from the package's launch intent. It waits for that first
 * screen to start another activity and launches that one too. It prints both screens' names, the
 * second screen's title and its playlist row labels. It then draws the window's decor view into a
 * bitmap saved as target/home.png, which relies on the native graphics mode set on the class.
 */
package com.telneto.musicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: runs the app in Robolectric from the manifest's launcher activity,
 * follows the splash into Home, prints what Home shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's side: Robolectric's media player is told what each track holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest. If there is none this is null, and
        // launch then fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        System.out.println("Started " + screen.getClass().getSimpleName());
        // Polls in real time: every 100 ms it sleeps and runs due looper tasks until some activity
        // has been started. If none ever is, this loops forever.
        while ((intent = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric records the started intent but does not create that activity, so it is built
        // here from the intent.
        screen = launch(intent);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        ListView playlist = screen.findViewById(R.id.playlist);
        // getChildCount counts only rows that are laid out, so rows below the visible area are not
        // printed.
        for (int i = 0; i < playlist.getChildCount(); i++) {
            System.out.println("  row: " + ((TextView) playlist.getChildAt(i).findViewById(R.id.song_name)).getText());
        }
        View window = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this depends on setup having laid out
        // the decor view.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target/ does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
