/*
 * Plays media full-screen in landscape, from a JSON string passed in the launching intent's "data"
 * extra; that JSON and the layout's PlayerView go to PlayerManager. onCreate builds a default
 * caption style and attaches a player listener. It then fills three spinners whose choices replace
 * the shared subtitleStyle and subtitleTextSize fields and push them into the SubtitleView. The
 * listener reapplies both fields on every new cue group. Custom buttons toggle playback, subtitle
 * visibility and the settings panel, and the lifecycle callbacks stop, re-prepare and release the
 * player through PlayerManager.
 */
package com.prinotor;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends AppCompatActivity {
    /**
     * Set only in onCreate, and only once the JSON parses, so it stays null when the extra is
     * missing or malformed.
     */
    private PlayerManager playerManager;
    private ImageView subtitleButton;
    private ImageView playPauseButton;
    private ImageView settingsButton;
    private ScrollView settingsWrapper;
    private Spinner subtitleColorSpinner;
    private Spinner subtitleBgColorSpinner;
    private Spinner subtitleSizeSpinner;

    /**
     * Never changed in place: each spinner choice builds a new CaptionStyleCompat from this one,
     * and onCues reapplies whichever style is current.
     */
    private CaptionStyleCompat subtitleStyle;
    private SubtitleView subtitleView;
    /** The fraction of the view height last chosen in the size spinner. */
    private float subtitleTextSize = 0.06f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android);

        // initUI must run before the listener and spinner setup below, because those read the view
        // fields it fills.
        setupFullScreen();
        initUI();

        // تنظیم استایل پیش‌فرض زیرنویس
        subtitleStyle = new CaptionStyleCompat(
                Color.WHITE,
                Color.BLACK,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.BLACK,
                ResourcesCompat.getFont(this, R.font.iranyekan)
        );

        // Without a "data" string there is nothing to play, so the activity shows a short toast
        // and closes before any player exists.
        String data = getIntent().getStringExtra("data");
        if (data == null) {
            Toast.makeText(this, "فایلی برای پخش یافت نشد!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            // Malformed JSON throws here, before PlayerManager is built, which leaves
            // playerManager null.
            JSONObject jsonData = new JSONObject(data);
            PlayerView playerView = findViewById(R.id.playerView);
            playerManager = new PlayerManager(this, playerView, jsonData);

            // The icon shows pause while playing and play otherwise, so it follows the player's
            // real state rather than the last button press.
            playerManager.getPlayer().addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Log.d("VideoPlayer", "IsPlaying: " + isPlaying);
                    if (isPlaying) {
                        playPauseButton.setImageResource(R.drawable.motion_paused_34);
                    } else {
                        playPauseButton.setImageResource(R.drawable.motion_play_34);
                    }
                }

                @Override
                public void onCues(CueGroup cueGroup) {
                    // Reapplies the current style and the size last chosen (6% of the view height
                    // until one is chosen) each time a new cue group arrives.
                    if(subtitleView!=null && subtitleStyle !=null){
                        subtitleView.setStyle(subtitleStyle);
                        subtitleView.setFractionalTextSize(subtitleTextSize);
                    }
                }
            });
        } catch (JSONException e) {
            Toast.makeText(this, "خطا در پردازش داده\u200cها!", Toast.LENGTH_SHORT).show();
            finish();
        }

        setupSpinners();
        setupListeners();
    }

    private void setupFullScreen() {
        // Hides the status bar, keeps the screen awake during playback, locks landscape and hides
        // the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void initUI() {
        subtitleButton = findViewById(R.id.subtitle_show_hide);
        playPauseButton = findViewById(R.id.custom_play_pause);
        settingsButton = findViewById(R.id.settingsButton);
        subtitleView = findViewById(R.id.exo_subtitles);  // ارجاع به SubtitleView

        settingsWrapper = findViewById(R.id.settingsWrapper);
        subtitleColorSpinner = findViewById(R.id.subtitle_color_spinner);
        subtitleBgColorSpinner = findViewById(R.id.subtitle_bg_color_spinner);
        subtitleSizeSpinner = findViewById(R.id.subtitle_size_spinner);

        Log.d("VideoPlayer", "subtitleView is " + (subtitleView == null ? "null" : "not null"));
        // initUI runs before onCreate assigns subtitleStyle, so on each creation this line logs
        // null.
        Log.d("VideoPlayer", "subtitleStyle is " + (subtitleStyle == null ? "null" : "not null"));
    }

    /**
     * Each spinner is filled from a string-array resource, and its listener looks the chosen label
     * up in the same array by position, so adapter order and array order match.
     */
    private void setupSpinners() {
        // تنظیم اسپینر رنگ زیرنویس
        String[] subtitleColors = getResources().getStringArray(R.array.subtitle_colors);
        ArrayAdapter<String> colorAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, subtitleColors);
        colorAdapter.setDropDownViewResource(R.layout.spinner_item);
        subtitleColorSpinner.setAdapter(colorAdapter);
        subtitleColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (subtitleStyle != null) {
                    String colorName = subtitleColors[position];
                    // Labels that parseColor does not recognize fall back to white.
                    int color = parseColor(colorName);
                    // Copies the other five fields and swaps only the text color, so earlier
                    // background choices survive a text color change.
                    subtitleStyle = new CaptionStyleCompat(
                            color,
                            subtitleStyle.backgroundColor,
                            subtitleStyle.windowColor,
                            subtitleStyle.edgeType,
                            subtitleStyle.edgeColor,
                            subtitleStyle.typeface
                    );
                    if (subtitleView != null) {
                        subtitleView.setStyle(subtitleStyle);  // اعمال استایل جدید
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // تنظیم اسپینر رنگ پس‌زمینه زیرنویس
        String[] subtitleBgColors = getResources().getStringArray(R.array.subtitle_bg_colors);
        ArrayAdapter<String> bgColorAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, subtitleBgColors);
        bgColorAdapter.setDropDownViewResource(R.layout.spinner_item);
        subtitleBgColorSpinner.setAdapter(bgColorAdapter);
        subtitleBgColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (subtitleStyle != null) {
                    String bgColorName = subtitleBgColors[position];
                    int bgColor = parseColor(bgColorName);
                    // Same copy as the text color spinner but only the background changes; a
                    // transparent choice removes the box behind the text while the black outline
                    // edge stays.
                    subtitleStyle = new CaptionStyleCompat(
                            subtitleStyle.foregroundColor,
                            bgColor,
                            subtitleStyle.windowColor,
                            subtitleStyle.edgeType,
                            subtitleStyle.edgeColor,
                            subtitleStyle.typeface
                    );
                    if (subtitleView != null) {
                        subtitleView.setStyle(subtitleStyle);  // اعمال استایل جدید
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // تنظیم اسپینر سایز متن زیرنویس
        String[] subtitleSizes = getResources().getStringArray(R.array.subtitle_sizes);
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, subtitleSizes);
        sizeAdapter.setDropDownViewResource(R.layout.spinner_item);
        subtitleSizeSpinner.setAdapter(sizeAdapter);
        subtitleSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Size labels are percentages of the view height: "8" gives 8 / 100 = 0.08, and a
                // non-numeric label gives 10 / 100 = 0.10.
                String size = subtitleSizes[position];
                float textSize = parseSize(size);
                // The fraction is stored only when the view exists; otherwise onCues keeps using
                // the previous value.
                if (subtitleView != null) {
                    subtitleTextSize = textSize / 100f;
                    subtitleView.setFractionalTextSize(subtitleTextSize);  // تنظیم اندازه فونت
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Maps a label from the color arrays to a Color constant by exact string match; any other
     * label returns white.
     */
    private int parseColor(String color) {
        switch (color) {
            case "\u062e\u0627\u06a9\u0633\u062a\u0631\u06cc":
                return Color.GRAY;
            case "\u0622\u0628\u06cc":
                return Color.BLUE;
            case "\u0632\u0631\u062f":
                return Color.YELLOW;
            case "\u0634\u0641\u0627\u0641":
                return Color.TRANSPARENT;
            case "\u0642\u0631\u0645\u0632":
                return Color.RED;
            case "\u0645\u0634\u06a9\u06cc":
                return Color.BLACK;
            default:
                return Color.WHITE;
        }
    }

    /**
     * A label that is not a valid float becomes 10, which the size spinner treats as 10 percent.
     */
    private float parseSize(String size) {
        try {
            return Float.parseFloat(size);  // تبدیل اندازه متن به عدد
        } catch (NumberFormatException e) {
            return 10f; // مقدار پیش‌فرض
        }
    }

    private void setupListeners() {
        subtitleButton.setOnClickListener(v -> toggleSubtitles());
        settingsButton.setOnClickListener(v -> toggleSettings());

        // Play or pause is chosen from the player's current state, not the icon; the icon itself
        // is updated by the onIsPlayingChanged listener.
        playPauseButton.setOnClickListener(v -> {
            if (playerManager.getPlayer() != null) {
                if (playerManager.getPlayer().isPlaying()) {
                    playerManager.getPlayer().pause();
                    Log.d("VideoPlayer", "Paused");
                } else {
                    playerManager.getPlayer().play();
                    Log.d("VideoPlayer", "Playing");
                }
            }
        });
    }

    private void toggleSubtitles() {
        // Only VISIBLE counts as showing, so an INVISIBLE view is made visible; the button shows
        // the disabled caption image while subtitles are hidden.
        boolean isShowing = subtitleView.getVisibility() == View.VISIBLE;
        subtitleView.setVisibility(isShowing ? View.GONE : View.VISIBLE);
        subtitleButton.setImageResource(isShowing ? R.drawable.baseline_closed_caption_disabled_24 : R.drawable.baseline_closed_caption_24);
    }

    private void toggleSettings() {
        // Shows or hides the panel that holds the three spinners, using the same VISIBLE test as
        // the subtitle toggle.
        boolean isShowing = settingsWrapper.getVisibility() == View.VISIBLE;
        settingsWrapper.setVisibility(isShowing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // playerManager is null when onCreate closed early, so each lifecycle callback checks it
        // before use.
        if (playerManager != null) {
            playerManager.stopPlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the player; preparing it again goes on from where it stopped.
        if (playerManager != null) {
            // onRestart follows only onStop, so this prepare always comes after stopPlayer has
            // run.
            playerManager.getPlayer().prepare();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerManager != null) {
            // Releasing here, after onStop has already stopped the player, frees its resources
            // once the activity is gone.
            playerManager.releasePlayer();
        }
    }
}
