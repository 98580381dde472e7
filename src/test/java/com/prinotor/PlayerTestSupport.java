/*
 * Shared helpers for the player tests: fixed media URIs and the JSON data string, a start that
 * builds VideoPlayer through resume, a lookup of its ExoPlayer, and clock helpers that advance
 * Robolectric's main looper while ExoPlayer's thread runs in real time.
 */
package com.prinotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts VideoPlayer on the media in src/test/resources/media and lets playback run. */
abstract class PlayerTestSupport {
    static final String VIDEO = uri("clip.mp4");
    static final String SUBTITLE = uri("clip.vtt");
    static final String DATA = "{\"videoUrl\":\"" + VIDEO + "\",\"subtitle\":\"" + SUBTITLE + "\"}";

    /**
     * The path is relative to the working directory, so the tests must run from the module folder
     * for these file URIs to point at real files.
     */
    static String uri(String name) {
        return new File("src/test/resources/media", name).getAbsoluteFile().toURI().toString();
    }

    static ActivityController<VideoPlayer> start(String data) {
        Intent intent = new Intent();
        // Null leaves the extra out entirely, which is how the missing-data case is built.
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup();
    }

    static ExoPlayer player(VideoPlayer activity) {
        return (ExoPlayer) ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    /** Advances the clock in small steps, giving ExoPlayer's own thread a moment at each. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 steps of 10 ms, so up to 30 s of looper time, stopping as soon as the
        // condition holds; the final assert turns a timeout into a failure.
        for (int step = 0; step < 3000 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Reads a private field, such as the style that SubtitleView applies. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and the
        // unchecked cast fails at the caller's assignment if the type differs.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
