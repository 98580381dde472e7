/*
 * Drives the whole flow for a command-line run. The package's VideoPlayer module is opened with
 * the -Ddata string, and the intent it sends is replayed into a real VideoPlayer activity. The
 * main looper is then advanced a tenth of a second at a time while subtitles and playback state
 * are printed, and the saved position is printed last. The player listener is attached between
 * creation and start, and the activity is stopped before the preferences are read.
 */
package com.prinotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example, not a test: it plays React Native's JavaScript side, which cannot run here, with
 * Robolectric as the Android host. It calls VideoPlayer.open(data) as the app's JavaScript does,
 * with the JSON string given as -Ddata, starts the activity from the intent that open sent, lets
 * playback run for -Dseconds (10 unless given) and prints what happened. README.md runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoPlayerExample {
    @Test
    public void open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(host.getApplication());
        context.onHostResume(host);
        // Only the module whose name is VideoPlayer is opened; when -Ddata is not set, getProperty
        // returns null and that null is passed to open.
        for (NativeModule module : new OpenVideoPlayerActivityPackage().createNativeModules(context)) {
            if (module.getName().equals("VideoPlayer")) {
                ((OpenVideoPlayerActivityModal) module).open(System.getProperty("data"));
            }
        }

        Intent intent = shadowOf(host).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName() + " with data " + intent.getStringExtra("data"));
        // Only create runs here, so the player already exists and can take a listener before start
        // and resume let playback begin.
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, intent).create();
        PlayerView playerView = controller.get().findViewById(R.id.playerView);
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        player.addListener(new Player.Listener() {
            @Override
            public void onCues(CueGroup cueGroup) {
                for (Cue cue : cueGroup.cues) {
                    System.out.println("  subtitle at " + player.getCurrentPosition() + " ms: " + cue.text);
                }
            }
        });
        controller.start().postCreate(null).resume().visible();

        int seconds = Integer.getInteger("seconds", 10);
        // With the default 10 seconds the loop has 100 steps of 100 ms of main-looper time, and it
        // ends early once the activity is finishing.
        for (int tenth = 1; tenth <= seconds * 10 && !controller.get().isFinishing(); tenth++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time for ExoPlayer's own playback thread, which idling the looper clock does
            // not advance.
            Thread.sleep(10);
            if (tenth % 10 == 0) {
                System.out.println("after " + tenth / 10 + " s: state " + player.getPlaybackState()
                        + " (1 idle, 2 buffering, 3 ready, 4 ended), playing " + player.isPlaying()
                        + ", position " + player.getCurrentPosition() + " ms");
            }
        }
        controller.pause().stop();
        // With no media item the url is empty, and since the empty string's hashCode is 0 the
        // lookup key becomes position_0, read with a default of 0.
        String url = player.getCurrentMediaItem() == null ? "" : player.getCurrentMediaItem().localConfiguration.uri.toString();
        System.out.println("stopped; saved position " + controller.get()
                .getSharedPreferences("VideoPlaybackPrefs", Context.MODE_PRIVATE)
                .getLong("position_" + url.hashCode(), 0) + " ms");
        controller.destroy();
    }
}
