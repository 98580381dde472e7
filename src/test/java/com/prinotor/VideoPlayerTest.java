/*
 * Checks VideoPlayer through its views, its ExoPlayer and the VideoPlaybackPrefs preferences. The
 * tests cover full-screen resume from a per-url saved position and when that position is kept or
 * removed. They also cover WebVTT subtitle styling, the settings spinners that change it, the
 * play/pause and subtitle buttons, controller fading and bad data. Each test starts its own
 * activity from a data string and advances the looper with the inherited helpers.
 */
package com.prinotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends PlayerTestSupport {
    /**
     * The same preferences file the activity writes to, read through the application so the values
     * outlive any single activity.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("VideoPlaybackPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Mirrors the key of a saved position: VIDEO's position sits under position_ followed by
     * VIDEO.hashCode().
     */
    private static String key(String url) {
        return "position_" + url.hashCode();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, as recorded
     * by its Robolectric shadow.
     */
    private static int icon(VideoPlayer activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reflection errors become an AssertionError so this can run inside runUntil's
     * BooleanSupplier, which cannot throw checked exceptions; an empty cue list counts as no line
     * shown.
     */
    private static boolean shows(SubtitleView view, String line) {
        try {
            List<Cue> cues = field(view, "cues");
            return !cues.isEmpty() && line.equals(cues.get(0).text.toString());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void select(VideoPlayer activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Lets queued main-thread work, such as the spinner's selection callback, run before the
        // caller asserts.
        idle(100);
    }

    @Test
    public void playsFullScreenAndResumesWhereTheUrlLastStopped() throws Exception {
        ActivityController<VideoPlayer> first = start(DATA);
        ExoPlayer player = player(first.get());
        // More than 3 s of play guarantees a non-zero position to save.
        runUntil(() -> player.isPlaying() && player.getCurrentPosition() > 3000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first.get().getRequestedOrientation());
        assertTrue((first.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Stopping must write the position, and restarting the same activity then plays on past
        // it.
        first.pause().stop();
        long saved = prefs().getLong(key(VIDEO), 0);
        assertTrue(saved > 3000);
        first.restart().resume();
        runUntil(() -> player.isPlaying() && player.getCurrentPosition() > saved);
        first.pause().stop().destroy();

        // A fresh activity for the same url, already through resume, must start at or after the
        // saved position.
        ExoPlayer again = player(start(DATA).get());
        assertTrue(again.getCurrentPosition() >= saved);
        runUntil(again::isPlaying);
    }

    @Test
    public void positionIsSavedPerUrlNeverAsZeroAndForgottenAtTheEnd() throws Exception {
        // A missing file makes the player fail, and no position key may exist for that url
        // afterwards.
        String missing = uri("missing.mp4");
        ActivityController<VideoPlayer> failing = start("{\"videoUrl\":\"" + missing + "\"}");
        ExoPlayer failed = player(failing.get());
        runUntil(() -> failed.getPlayerError() != null);
        failing.pause().stop().destroy();
        assertFalse(prefs().contains(key(missing)));

        // Seeds a saved position of 1000 ms; once playback reaches the end the key must be
        // removed, and a new activity must still reach playing.
        prefs().edit().putLong(key(VIDEO), 1000).commit();
        ActivityController<VideoPlayer> ending = start(DATA);
        ExoPlayer ended = player(ending.get());
        runUntil(() -> ended.getPlaybackState() == Player.STATE_ENDED);
        ending.pause().stop().destroy();
        assertFalse(prefs().contains(key(VIDEO)));
        ExoPlayer again = player(start(DATA).get());
        runUntil(again::isPlaying);
    }

    @Test
    public void vttSubtitleLinesShowWhiteOnBlackInIranyekanAtSixPercent() throws Exception {
        VideoPlayer activity = start(DATA).get();
        // exo_subtitles is the SubtitleView inside the player view; its style and defaultTextSize
        // fields are private and read by reflection.
        SubtitleView subtitles = activity.findViewById(R.id.exo_subtitles);
        runUntil(() -> shows(subtitles, "First line"));
        CaptionStyleCompat style = field(subtitles, "style");
        assertEquals(Color.WHITE, style.foregroundColor);
        assertEquals(Color.BLACK, style.backgroundColor);
        assertEquals(CaptionStyleCompat.EDGE_TYPE_OUTLINE, style.edgeType);
        assertNotNull(style.typeface);
        // 0.06 is the fractional text size, six percent of the view.
        assertEquals(0.06f, (float) field(subtitles, "defaultTextSize"), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subtitle_show_hide).getVisibility());
    }

    @Test
    public void subtitleButtonIsHiddenWithoutAVttSubtitle() {
        // Two cases, no subtitle at all and a subtitle that is not WebVTT; both must leave the
        // button gone and the media item without subtitle configurations.
        for (String data : new String[] {"{\"videoUrl\":\"" + VIDEO + "\"}",
                "{\"videoUrl\":\"" + VIDEO + "\",\"subtitle\":\"" + uri("clip.srt") + "\"}"}) {
            VideoPlayer activity = start(data).get();
            assertEquals(View.GONE, activity.findViewById(R.id.subtitle_show_hide).getVisibility());
            assertTrue(player(activity).getCurrentMediaItem().localConfiguration.subtitleConfigurations.isEmpty());
        }
    }

    @Test
    public void subtitleButtonHidesAndShowsTheSubtitles() {
        VideoPlayer activity = start(DATA).get();
        View subtitles = activity.findViewById(R.id.exo_subtitles);

        // Each click toggles both the subtitle view's visibility and the button's icon.
        activity.findViewById(R.id.subtitle_show_hide).performClick();
        assertEquals(View.GONE, subtitles.getVisibility());
        assertEquals(R.drawable.baseline_closed_caption_disabled_24, icon(activity, R.id.subtitle_show_hide));

        activity.findViewById(R.id.subtitle_show_hide).performClick();
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        assertEquals(R.drawable.baseline_closed_caption_24, icon(activity, R.id.subtitle_show_hide));
    }

    @Test
    public void settingsChooseColoursAndASizeThatTheNextLinesKeep() throws Exception {
        VideoPlayer activity = start(DATA).get();
        SubtitleView subtitles = activity.findViewById(R.id.exo_subtitles);
        View settings = activity.findViewById(R.id.settingsWrapper);
        // The settings button toggles the settings panel, and the idle lets its posted work run
        // before the spinners are set.
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        idle(100);

        select(activity, R.id.subtitle_color_spinner, 1);
        select(activity, R.id.subtitle_bg_color_spinner, 3);
        // Size index 4 must give 0.12, twice the default 0.06, and the check is repeated after the
        // next cue to show that the choice is kept.
        select(activity, R.id.subtitle_size_spinner, 4);
        assertEquals(0.12f, (float) field(subtitles, "defaultTextSize"), 0f);

        runUntil(() -> shows(subtitles, "Second line"));
        CaptionStyleCompat style = field(subtitles, "style");
        assertEquals(Color.YELLOW, style.foregroundColor);
        assertEquals(Color.BLUE, style.backgroundColor);
        assertEquals(0.12f, (float) field(subtitles, "defaultTextSize"), 0f);

        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void colourNamesMapToTheirColoursAndAnUnknownNameToWhite() throws Exception {
        VideoPlayer activity = start(DATA).get();
        SubtitleView subtitles = activity.findViewById(R.id.exo_subtitles);
        activity.findViewById(R.id.settingsButton).performClick();
        idle(100);
        // Expected colours by spinner position, index 0 first; the text list has six entries and
        // the background list five.
        int[] text = {Color.WHITE, Color.YELLOW, Color.RED, Color.BLUE, Color.GRAY, Color.BLACK};
        for (int i = 0; i < text.length; i++) {
            select(activity, R.id.subtitle_color_spinner, i);
            assertEquals(text[i], ((CaptionStyleCompat) field(subtitles, "style")).foregroundColor);
        }
        int[] background = {Color.BLACK, Color.TRANSPARENT, Color.GRAY, Color.BLUE, Color.WHITE};
        for (int i = 0; i < background.length; i++) {
            select(activity, R.id.subtitle_bg_color_spinner, i);
            assertEquals(background[i], ((CaptionStyleCompat) field(subtitles, "style")).backgroundColor);
        }
    }

    @Test
    public void playPauseButtonPausesAndPlaysAndItsIconFollows() throws Exception {
        VideoPlayer activity = start(DATA).get();
        ExoPlayer player = player(activity);
        View button = activity.findViewById(R.id.custom_play_pause);
        runUntil(player::isPlaying);
        assertEquals(R.drawable.motion_paused_34, icon(activity, R.id.custom_play_pause));

        button.performClick();
        runUntil(() -> !player.isPlaying());
        assertEquals(R.drawable.motion_play_34, icon(activity, R.id.custom_play_pause));

        button.performClick();
        runUntil(player::isPlaying);
        assertEquals(R.drawable.motion_paused_34, icon(activity, R.id.custom_play_pause));
    }

    @Test
    public void aTapFadesTheControlsInAndFiveSecondsOfPlayFadeThemOut() throws Exception {
        VideoPlayer activity = start(DATA).get();
        ExoPlayer player = player(activity);
        View controls = activity.findViewById(R.id.custom_controller);
        // Records the controller's visibility each time the player enters buffering, so the test
        // can show that buffering brings the controls back.
        List<Integer> visibleOnBuffering = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_BUFFERING) {
                    visibleOnBuffering.add(controls.getVisibility());
                }
            }
        });
        // Waits for the first fade-out so the tap below starts from hidden controls.
        runUntil(() -> player.isPlaying() && controls.getVisibility() == View.GONE);

        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.playerView).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // After 600 ms the controls are fully opaque; at 4600 ms they are still shown and at 5600
        // ms they are gone, so the hide falls between those times.
        idle(600);
        assertTrue(controls.isShown());
        assertEquals(1f, controls.getAlpha(), 0f);
        idle(4000);
        assertTrue(controls.isShown());
        idle(1000);
        assertEquals(View.GONE, controls.getVisibility());

        // Seeking to 0 makes the player buffer once, and exactly one VISIBLE must have been
        // recorded before it plays and hides the controls again.
        player.seekTo(0);
        runUntil(() -> player.isPlaying() && controls.getVisibility() == View.GONE);
        assertEquals(List.of(View.VISIBLE), visibleOnBuffering);
    }

    @Test
    public void badDataClosesThePlayerOrLeavesItIdle() {
        // A missing data extra and text that is not JSON both close the activity with a toast.
        VideoPlayer missing = start(null).get();
        assertTrue(missing.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        VideoPlayer notJson = start("not json").get();
        assertTrue(notJson.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // JSON without a usable videoUrl, either missing or empty, keeps the activity open with an
        // idle player and no media item.
        for (String data : new String[] {"{}", "{\"videoUrl\":\"\"}"}) {
            ActivityController<VideoPlayer> controller = start(data);
            idle(1000);
            assertFalse(controller.get().isFinishing());
            assertEquals(Player.STATE_IDLE, player(controller.get()).getPlaybackState());
            assertNull(player(controller.get()).getCurrentMediaItem());
            controller.pause().stop().destroy();
        }
    }
}
