/*
 * Plays one video described by JSON in an ExoPlayer bound to the given PlayerView, resumes it from
 * a position kept in SharedPreferences, and fades a custom controller in and out. The constructor
 * wires player and view, then initializePlayer reads the JSON, builds the media item with an
 * optional WebVTT subtitle, restores the saved position and installs state and touch listeners.
 * Position is saved when playback goes idle or ends and when the owner calls stopPlayer or
 * releasePlayer, keyed by the hash of the current URL. The auto-hide timer runs on a main-thread
 * handler.
 */
package com.prinotor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.PlayerView;

import com.facebook.common.internal.ImmutableList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerManager {
    private final ExoPlayer player;
    private final PlayerView playerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending auto-hide task, kept so a later tap can cancel it; null until the first tap while
     * playing.
     */
    private Runnable hideControlsRunnable;
    /**
     * Its hashCode forms the preference key; it becomes null once the video has played to the end.
     */
    private String currentVideoUrl;
    private final SharedPreferences prefs;
    private static final String PREFS_NAME = "VideoPlaybackPrefs";
    private static final String POSITION_PREFIX = "position_";
    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_SUBTITLE = "subtitle";

    public PlayerManager(Context context, PlayerView playerView, JSONObject data) {
        this.playerView = playerView;
        this.player = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        // Leaves controller visibility to the touch listener and the fade methods below.
        playerView.setControllerHideOnTouch(false);
        
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        initializePlayer(data);
    }

    /**
     * Also sets currentVideoUrl, which the position lookup reads right after. A subtitle is
     * attached only when the subtitle field ends in ".vtt"; "subs.srt" or a missing field adds
     * none and hides the subtitle toggle.
     */
    private MediaItem createMediaItem(JSONObject data) throws JSONException {
        currentVideoUrl = data.getString(KEY_VIDEO_URL);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                .setUri(Uri.parse(currentVideoUrl));

        if (data.has(KEY_SUBTITLE) && data.getString(KEY_SUBTITLE).endsWith(".vtt")) {
            String vtt = data.getString(KEY_SUBTITLE);
            if (!vtt.isEmpty()) {
                // Typed as WebVTT and flagged default, so the track is selected without user
                // action.
                ImmutableList<MediaItem.SubtitleConfiguration> subs = ImmutableList.of(
                        new MediaItem.SubtitleConfiguration.Builder(Uri.parse(vtt))
                                .setMimeType(MimeTypes.TEXT_VTT)
                                .setLanguage("fa")
                                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                                .build()
                );
                mediaItemBuilder.setSubtitleConfigurations(subs);
            }
        } else {
            playerView.findViewById(R.id.subtitle_show_hide).setVisibility(View.GONE);
        }

        return mediaItemBuilder.build();
    }

    private void initializePlayer(JSONObject data) {
        try {
            // Checked first because createMediaItem reads the URL with getString, which throws on
            // a missing key; an empty URL also leaves the player without media.
            if (!data.has(KEY_VIDEO_URL) || data.getString(KEY_VIDEO_URL).isEmpty()) {
                Log.e("PlayerManager", "Video URL is missing or empty");
                return;
            }

            MediaItem mediaItem = createMediaItem(data);

            player.setMediaItem(mediaItem);
            player.prepare();

            // Restore playback position from Shared Preferences
            long savedPosition = prefs.getLong(POSITION_PREFIX + currentVideoUrl.hashCode(), 0);
            // A URL whose hashCode is 97, such as "a", is stored under "position_97"; 0 means
            // nothing saved.
            if (savedPosition > 0) {
                player.seekTo(savedPosition);
            }

            player.setPlayWhenReady(true);

            player.addAnalyticsListener(new EventLogger());
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // Idle covers a stopped or failed player, so the position is stored without
                    // waiting for the owner.
                    if (state == Player.STATE_ENDED || state == Player.STATE_IDLE) {
                        saveCurrentPosition();
                    }
                    // Other states leave the controls as they are.
                    if (state == Player.STATE_BUFFERING) {
                        fadeInControls();
                    } else if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
                        fadeOutControls();
                    }
                }
            });

            // Returning true consumes every touch, so only ACTION_DOWN acts and the view's own
            // touch handling does not run.
            playerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showControlsWithAutoHide();
                }
                return true;
            });
        } catch (JSONException e) {
            Log.e("PlayerManager", "Error parsing video data", e);
        } catch (Exception e) {
            Log.e("PlayerManager", "Unexpected error during player initialization", e);
        }
    }

    private void saveCurrentPosition() {
        if (player != null && currentVideoUrl != null) {
            long position = player.getCurrentPosition();
            // A video watched to its end is forgotten, and no later save brings its end back, so
            // it opens again from the beginning. A zero position is never written, so it cannot
            // overwrite an earlier save.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                prefs.edit().remove(POSITION_PREFIX + currentVideoUrl.hashCode()).apply();
                currentVideoUrl = null;
            } else if (position > 0) {
                prefs.edit().putLong(POSITION_PREFIX + currentVideoUrl.hashCode(), position).apply();
            }
        }
    }

    private void showControlsWithAutoHide() {
        // Cancelling restarts the timer: taps at 0 s and 3 s while playing hide the controls at 8
        // s.
        if (hideControlsRunnable != null) {
            handler.removeCallbacks(hideControlsRunnable);
        }

        fadeInControls();

        // While paused no hide is scheduled, so the controls stay up.
        if (player != null && player.isPlaying()) {
            hideControlsRunnable = this::fadeOutControls;
            handler.postDelayed(hideControlsRunnable, 5000);
        }
    }

    /**
     * After the 500 ms fade the view is set GONE, so it takes no space or touches; a missing
     * controller is ignored.
     */
    private void fadeOutControls() {
        View controllerView = playerView.findViewById(R.id.custom_controller);
        if (controllerView != null) {
            controllerView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction(() -> controllerView.setVisibility(View.GONE));
        }
    }

    private void fadeInControls() {
        View controllerView = playerView.findViewById(R.id.custom_controller);
        if (controllerView != null) {
            // Made visible before animating, because a view left GONE by a fade-out would not show
            // the alpha change.
            controllerView.setVisibility(View.VISIBLE);
            controllerView.animate()
                    .alpha(1f)
                    .setDuration(500);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            saveCurrentPosition();
            player.stop();
        }
    }

    /**
     * After release the instance must not be used, yet getPlayer still returns it.
     */
    public void releasePlayer() {
        if (player != null) {
            saveCurrentPosition();
            player.stop();
            player.clearMediaItems();
            player.release();
        }
    }

    public ExoPlayer getPlayer() {
        return player;
    }
}
