/*
 * Plays an app's promotional video full screen from the VideoAppModel passed in the launching
 * intent, under a tappable overlay of top and bottom bars, a seek bar, a center play/pause control
 * and an end-of-video panel that offers to download or launch the app. The SurfaceHolder callback
 * drives the player: surfaceCreated builds or resets the MediaPlayer and prepares it
 * asynchronously, and onPrepared starts playback or restores an earlier position. onInfo,
 * onBufferingUpdate, onCompletion and onError then move the shared integer playState among
 * stopped, playing, paused, buffering, completed and error. Click handlers and delayed runnables
 * posted on the inherited handler show and hide the overlay, and onStop and onResume pause and
 * resume playback by simulating a click on the center control. Two broadcast receivers keep the
 * installed flag current and pause playback when audio output becomes noisy.
 */
package com.calneren.niceapp.activity;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.AppExitEvent;
import com.calneren.niceapp.model.VideoAppModel;
import com.calneren.niceapp.ui.ConfirmDialog;
import com.calneren.niceapp.util.DetailDispatcher;
import com.calneren.niceapp.util.DownloadHelper;
import com.calneren.niceapp.util.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.market.AppInfoUtils;

import java.io.IOException;

/**
 * The activity is its own surface, player, and audio focus listener, so every callback reads and
 * writes the same fields on this instance.
 */
public class AppVideoActivity extends BaseWindowActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {

    // play states: -1 error, 0 stopped, 1 playing, 2 paused, 3 completed, 4 buffering
    private int playState;
    /**
     * Holds the state before the latest setPlayState call. onBufferingUpdate restores it when
     * buffering ends, and onPrepared checks it to keep a paused video paused. Direct assignments
     * to playState, as in the replay handler, leave it unchanged.
     */
    private int previousPlayState;

    /**
     * Null until the first surfaceCreated, and null again after releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * This is the background drawable of loadingImage; showLoading and hideLoading start and stop
     * it together with the image's visibility.
     */
    private AnimationDrawable loadingAnimation;
    private ImageButton centerPlayButton;

    private ViewGroup actionsContainer;
    private View toolbarView, topBarView, bottomBarView, centerPanelView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Button detailButton, shareButton, downloadOrLaunchButton, replayButton, centerDownloadButton;
    private TextView currentTimeText, totalTimeText, networkErrorText;
    private ImageView loadingImage;
    private ImageButton backButton;
    /**
     * showOverlay rewrites the background animator's start and end colors before each run, and
     * hideOverlay plays the same three animators in reverse.
     */
    ValueAnimator backgroundAnimator;
    ObjectAnimator topBarAnimator, bottomBarAnimator;
    /**
     * Both tasks are posted with a 5 second delay, and they are removed whenever the user
     * interacts, so the overlay and center control stay visible during interaction.
     */
    private Runnable hideOverlayTask, hideCenterPlayTask;

    /**
     * The dim color backs the normal overlay, and the dark color backs the overlay once the video
     * has completed.
     */
    private int transparentColor, dimColor, darkColor;
    /**
     * True from showOverlay until hideOverlay; the tap handler uses it to decide whether a tap
     * shows or hides the bars.
     */
    private boolean overlayShown = false;
    /**
     * Records which label the download/launch buttons currently show. updateDownloadButtons
     * compares it with installed so the buttons are restyled only when the two disagree.
     */
    private boolean showLaunch;
    private VideoAppModel appModel;
    /**
     * Set once in initData and later updated by PackageChangeReceiver; it decides between
     * launching and downloading.
     */
    private boolean installed;
    /**
     * Set by MEDIA_INFO_BUFFERING_END in onInfo. onBufferingUpdate leaves the buffering state only
     * while this is true, then clears it.
     */
    boolean buffering;
    /**
     * Last known playback position in milliseconds. Zero makes onPrepared start from the
     * beginning, and onCompletion sets it to the seek bar maximum.
     */
    private int lastPosition;
    /**
     * Set by onStop when it paused running playback, and consumed by onResume to resume that
     * playback.
     */
    private boolean resumeOnStart;
    /**
     * Set when back is pressed on Lollipop or later. onDestroy then skips releasing the player,
     * and surfaceDestroyed releases it on a new thread instead.
     */
    private boolean exiting;
    AudioManager audioManager;

    private PackageChangeReceiver packageReceiver;
    private AudioNoisyReceiver noisyReceiver;


    /**
     * The launching intent must carry a VideoAppModel under "video_app_model", because the package
     * name is read from it right away.
     */
    private void initData() {
        appModel = (VideoAppModel) getIntent().getSerializableExtra("video_app_model");

        // Computed once here; after that, only the package broadcasts change it.
        installed = AppInfoUtils.isPackageInstalled(this, appModel.packageName);
        showLaunch = false;

        // Posted 5 seconds after the overlay is shown so the bars slide away on their own.
        hideOverlayTask = new Runnable() {
            @Override
            public void run() {
                hideOverlay();
            }
        };
        // Hides only the center control and leaves the bars alone.
        hideCenterPlayTask = new Runnable() {
            @Override
            public void run() {
                centerPlayButton.setVisibility(View.INVISIBLE);
            }
        };

        transparentColor = getResources().getColor(R.color.transparent);
        dimColor = getResources().getColor(R.color.black_20_alpha);
        darkColor = getResources().getColor(R.color.black_70_alpha);

        // Zero position and state 0 mean nothing has played yet, which makes onPrepared start from
        // the beginning.
        lastPosition = 0;
        playState = 0;
        buffering = false;
        resumeOnStart = false;
        exiting = false;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The receivers are only created here. They are registered in onResume; the noisy receiver
        // is unregistered in onStop and the package receiver in onDestroy.
        packageReceiver = new PackageChangeReceiver();
        noisyReceiver = new AudioNoisyReceiver();
    }

    /**
     * The orientation is requested from the model before the layout is inflated, and every later
     * method relies on the view fields found here.
     */
    private void initViews() {

        // define screen orientation
        if (appModel.isPortrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // init layout
        setContentView(R.layout.activity_app_video);

        // set up player callback
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        // Registering this callback is what eventually creates the player, because startPlayer
        // runs only from surfaceCreated.
        surfaceHolder.addCallback(this);

        // find views
        toolbarView = findViewById(R.id.rl_toolbar);
        topBarView = findViewById(R.id.rl_topbar);
        backButton = (ImageButton) findViewById(R.id.btn_topbar_back);
        actionsContainer = (ViewGroup) findViewById(R.id.ll_topbar_actions);
        detailButton = (Button) findViewById(R.id.btn_topbar_show_detail);
        shareButton = (Button) findViewById(R.id.btn_topbar_share);
        downloadOrLaunchButton = (Button) findViewById(R.id.btn_topbar_download_or_launch);
        bottomBarView = findViewById(R.id.ll_bottombar);
        currentTimeText = (TextView) findViewById(R.id.txt_current_time);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time);
        loadingImage = (ImageView) findViewById(R.id.img_video_loading);
        // The layout must give the loading image an AnimationDrawable background, or this cast
        // fails.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        centerPlayButton = (ImageButton) findViewById(R.id.btn_center_panel_play_control);
        centerPanelView = findViewById(R.id.rl_center_panel);
        replayButton = (Button) findViewById(R.id.btn_center_panel_replay);
        centerDownloadButton = (Button) findViewById(R.id.btn_center_panel_download);
        networkErrorText = (TextView) findViewById(R.id.txt_network_error);

        // alter views
        ImageView appIconImg = (ImageView) findViewById(R.id.img_center_panel_app_icon);
        // A drawable is set on the icon before ImageLoader is asked to load the icon from iconUrl.
        appIconImg.setImageResource(R.drawable.browser_reflesh_pressed);
        TextView appNameTxt = (TextView) findViewById(R.id.txt_center_panel_app_name);
        appNameTxt.setText(appModel.title);
        ImageLoader.loadImage(getContextRef(), appModel.iconUrl, appIconImg,
                R.drawable.detail_icon_default, R.drawable.detail_icon_default);


    }

    /**
     * Wires every control, then builds the animators and puts the screen into its loading state.
     * It must run after initViews has found the views.
     */
    private void bindListeners() {

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the overlay: when the overlay is hidden, a tap shows it and
                // schedules the hide tasks by play state; when it is shown, a tap hides it and
                // cancels them.
                if (!overlayShown) {
                    showOverlay(false);
                    // The center control appears only when it can act, that is while playing or
                    // paused, with the icon matching the state.
                    if (playState == 1 || playState == 2) {
                        updateCenterPlayControl(playState, true);
                    }
                    // hide the overlay after 5 seconds while playing or stopped
                    if (playState == 1 || playState == 0) {
                        // While paused, no hide is scheduled, so the overlay stays until the next
                        // tap.
                        handler.postDelayed(hideOverlayTask, 5 * 1000);
                        handler.postDelayed(hideCenterPlayTask, 5 * 1000);
                    }
                    // also hide the overlay after 5 seconds while buffering
                    if (playState == 4)
                        handler.postDelayed(hideOverlayTask, 5 * 1000);
                } else {
                    // do not hide if video is completed
                    if (playState != 3) {
                        // When the video has completed (state 3) the overlay stays, because it
                        // carries the end panel.
                        hideOverlay();
                        handler.removeCallbacks(hideOverlayTask);
                    }
                    // The pending hide task is cancelled because the control is already hidden.
                    if (playState == 1 || playState == 2) {
                        updateCenterPlayControl(playState, false);
                        handler.removeCallbacks(hideCenterPlayTask);
                    }
                }

            }
        });

        // On Lollipop or later, the exiting flag moves player release into surfaceDestroyed on a
        // worker thread; on earlier versions onDestroy releases it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    exiting = true;
                finish();
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article detail for this video's articleId through DetailDispatcher.
                new DetailDispatcher(AppVideoActivity.this).openDetailAndScroll(AppVideoActivity.this.appModel.articleId, true);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        // Only the download path is counted as an analytics event; launching an installed app is
        // not.
        downloadOrLaunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only send UM event if download
				if (!installed)
					MobclickAgent.onEvent(AppVideoActivity.this, "VideoPlayDownload");
                launchOrDownload();
            }
        });

        // seek bar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Pending hides are cancelled so the bars do not slide away while the user drags.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // keep visibility if user is seeking when video is completed
                if (playState != 3) {
                    handler.removeCallbacks(hideOverlayTask);
                    handler.removeCallbacks(hideCenterPlayTask);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In state 0 the player is not prepared yet, so no seek is done and the thumb
                // snaps back to zero.
                if (playState == 0)
                    seekBar.setProgress(0);
                else {
                    // Progress is in milliseconds, because onPrepared set the seek bar maximum to
                    // the duration.
                    int progress = seekBar.getProgress();
                    mediaPlayer.seekTo(progress);
                    // A target at or past the secondary (buffered) progress is treated as
                    // buffering. For example, with 40000 ms buffered and the thumb dropped at
                    // 52000 ms, the state becomes 4 and the loading image shows until
                    // onBufferingUpdate clears it.
                    if (playState == 1) {
                        // start timer to hide top and bottom bars
                        handler.postDelayed(hideOverlayTask, 5 * 1000);
                        // also show center play control for 5 seconds
                        handler.postDelayed(hideCenterPlayTask, 5 * 1000);
                        // if click to seek, may jump to a no buffering position
                        if (progress >= seekBar.getSecondaryProgress()) {
                            // show loading animation
                            setPlayState(4);
                            // hide center play control
                            if (overlayShown)
                                centerPlayButton.setVisibility(View.INVISIBLE);
                            // show loading
                            showLoading();
                        }
                    }
                }
            }
        });

        // center play button
        centerPlayButton.setOnClickListener(new View.OnClickListener() {
            // Toggles playback: while playing it pauses and keeps the overlay visible; in any
            // other state it starts the player and hides the overlay.
            @Override
            public void onClick(View v) {

                // video is playing now
                if (playState == 1) {
                    // pause the video
                    mediaPlayer.pause();
                    // set play state
                    setPlayState(2);
                    // change center play icon to start
                    centerPlayButton.setImageLevel(1);
                    // disable call to hide the overlay
                    handler.removeCallbacks(hideOverlayTask);
                    // disable call to hide the center play icon
                    handler.removeCallbacks(hideCenterPlayTask);

                    // video is not playing now
                } else {
                    // change center play icon to pause
                    centerPlayButton.setImageLevel(0);
                    // hide overlay immediately
                    if (overlayShown) {
                        // The overlay is hidden at once so the video is unobstructed when playback
                        // resumes.
                        hideOverlay();
                        centerPlayButton.setVisibility(View.INVISIBLE);
                    }
                    // treat playback that has not started after 500 ms as buffering
                    handler.postDelayed(new Runnable() {
                        // Runs 500 ms after the start. If the state still says playing but the
                        // player is not actually playing, the screen switches to the buffering
                        // look.
                        @Override
                        public void run() {
                            // The check depends on setPlayState(1) below having run before this
                            // delayed task.
                            if (playState == 1 && !mediaPlayer.isPlaying()) {
                                // show loading animation
                                setPlayState(4);
                                // hide center play control
                                if (overlayShown)
                                    centerPlayButton.setVisibility(View.INVISIBLE);
                                // show loading
                                showLoading();
                            }
                        }
                    }, 500);
                    // start is called before the state is set, and the delayed check above reads
                    // the state set here.
                    mediaPlayer.start();
                    setPlayState(1);
                }
            }
        });

        // replay button
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Counts a replay event even when no player exists.
				MobclickAgent.onEvent(AppVideoActivity.this, "VideoPlayReplay");
                if (mediaPlayer != null) {
                    // onCompletion sets lastPosition to the seek bar maximum. When the two still
                    // match, start on a completed MediaPlayer plays from the beginning; otherwise
                    // the player first seeks to the thumb position.
                    if (lastPosition != seekBar.getMax())
                        mediaPlayer.seekTo(seekBar.getProgress());
                    mediaPlayer.start();
                    // Assigned directly, so previousPlayState keeps its earlier value.
                    playState = 1;
                    // The layout transition is restored here because onCompletion may have removed
                    // it.
                    actionsContainer.setLayoutTransition(new LayoutTransition());
                    hideOverlay();
                    hideCenterPanel();
                }
            }
        });

        // center download button
        centerDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// only send UM event if download
				if (!installed) {
                    MobclickAgent.onEvent(AppVideoActivity.this, "VideoPlayDownload");
                    MobclickAgent.onEvent(AppVideoActivity.this, "VideoPlayCompletedDownload");
                }
                launchOrDownload();
            }
        });

        // network error text
        networkErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries playback: the loading UI is reset and the player is reset and
                // prepared again.
                networkErrorText.setVisibility(View.INVISIBLE);
                showInitialState();
                startPlayer();
            }
        });

        // The animators must exist before showInitialState calls showOverlay.
        setupAnimators();
        showInitialState();
    }

    /**
     * Each animator runs for 300 ms with deceleration. ArgbEvaluator blends the toolbar color
     * channel by channel instead of as a plain integer, and the bars slide from their offset
     * dimensions to 0. hideOverlay plays the same animators backwards.
     */
    private void setupAnimators() {
        backgroundAnimator = ObjectAnimator.ofInt(toolbarView, "backgroundColor", transparentColor, dimColor);
        backgroundAnimator.setDuration(300);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.setInterpolator(new DecelerateInterpolator());
        topBarAnimator = ObjectAnimator.ofFloat(topBarView, "translationY", getResources().getDimension(R.dimen.appvideo_topbar_translationy), 0);
        topBarAnimator.setDuration(300);
        topBarAnimator.setInterpolator(new DecelerateInterpolator());
        bottomBarAnimator = ObjectAnimator.ofFloat(bottomBarView, "translationY", getResources().getDimension(R.dimen.appvideo_bottombar_translationy), 0);
        bottomBarAnimator.setDuration(300);
        bottomBarAnimator.setInterpolator(new DecelerateInterpolator());
    }

    private void showInitialState() {
        handler.removeCallbacks(null, null);
        showOverlay(false);
        // The bars show during loading and hide after 5 seconds unless the user interacts.
        handler.postDelayed(hideOverlayTask, 5 * 1000);
        // The center control is hidden and reset to the pause icon, which is level 0.
        if (centerPlayButton.getVisibility() == View.VISIBLE) {
            centerPlayButton.setVisibility(View.INVISIBLE);
            centerPlayButton.setImageLevel(0);
        }
        // Hiding the end panel also brings back the top bar's download/launch button, which
        // onCompletion hid.
        if (centerPanelView.getVisibility() == View.VISIBLE) {
            centerPanelView.setVisibility(View.INVISIBLE);
            downloadOrLaunchButton.setVisibility(View.VISIBLE);
        }
        showLoading();
    }

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Refreshes the button labels first so they match the current install state. darkened chooses
     * the darker end color used after completion.
     */
    private void showOverlay(boolean darkened) {
        overlayShown = true;
        updateDownloadButtons(showLaunch, installed);
        if (darkened)
            backgroundAnimator.setIntValues(transparentColor, darkColor);
        else
            backgroundAnimator.setIntValues(transparentColor, dimColor);
        backgroundAnimator.start();
        topBarAnimator.start();
        bottomBarAnimator.start();
    }

    /**
     * Reversing plays each animator back toward its start, which moves the bars to their offset
     * positions and clears the background color.
     */
    private void hideOverlay() {
        overlayShown = false;
        backgroundAnimator.reverse();
        topBarAnimator.reverse();
        bottomBarAnimator.reverse();
    }

    /**
     * Refreshes the button labels before the panel animates in, because the install state may have
     * changed while the video played.
     */
    private void showCenterPanel() {
        updateDownloadButtons(showLaunch, installed);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.appvideo_centerpanel_in);
        centerPanelView.setVisibility(View.VISIBLE);
        centerPanelView.startAnimation(animation);
    }

    /**
     * The out animation plays on the still-visible panel; the panel is made invisible 500 ms
     * later, and the top button is restored at the same moment.
     */
    private void hideCenterPanel() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.appvideo_centerpanel_out);
        centerPanelView.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerPanelView.setVisibility(View.INVISIBLE);
                downloadOrLaunchButton.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Level 0 is the pause icon for playing and level 1 is the play icon for paused; other states
     * keep the current icon and only change visibility.
     */
    private void updateCenterPlayControl(int videoState, boolean show) {
        if (videoState == 1)
            centerPlayButton.setImageLevel(0);
        else if (videoState == 2)
            centerPlayButton.setImageLevel(1);
        centerPlayButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A retry after an error reuses the existing player through reset. State 0 holds until
     * onPrepared moves it on.
     */
    private void startPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        prepareMedia();
        setPlayState(0);
    }

    /**
     * Preparation is asynchronous, so onPrepared is called later. Any of the caught exceptions is
     * only printed, which leaves state 0 and the loading animation showing.
     */
    private void prepareMedia() {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // may throw IOException
            mediaPlayer.setDataSource(appModel.videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every state change through this method records the old value so it can be restored after
     * buffering.
     */
    private void setPlayState(int newState) {
        previousPlayState = playState;
        playState = newState;
    }

    /**
     * Sets state 0 before releasing the player. It can run on the worker thread started in
     * surfaceDestroyed.
     */
    private void releasePlayer() {
        setPlayState(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void shareVideo() {
		MobclickAgent.onEvent(this, "VideoPlayShare");
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Concatenating with an empty string turns a null shareContent into the text "null"
            // rather than throwing.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + appModel.shareContent);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure while building or starting the chooser is caught and logged.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
        } catch (Exception e) {
            Log.e("tag", "Share failed");
        }

    }

    /**
     * The parameters shadow the fields and receive the field values. Only a mismatch changes
     * anything: for example, a showLaunch of false with installed true switches both buttons to
     * launch. When the two agree, nothing is touched.
     */
    private void updateDownloadButtons(boolean showLaunch, boolean installed) {
        if (!showLaunch && installed) {
            this.showLaunch = true;
            downloadOrLaunchButton.setText(R.string.appvideo_launch);
            downloadOrLaunchButton.setBackgroundResource(R.drawable.appvideo_btnlaunch_bg);
            centerDownloadButton.setBackgroundResource(R.drawable.appvideo_centerpanel_btnlaunch);
        } else if (showLaunch && !installed) {
            this.showLaunch = false;
            downloadOrLaunchButton.setText(R.string.appvideo_download);
            downloadOrLaunchButton.setBackgroundResource(R.drawable.appvideo_btndownload_bg);
            centerDownloadButton.setBackgroundResource(R.drawable.appvideo_centerpanel_btndownload);
        }
    }

    /**
     * An installed app is started through its launch intent. Otherwise the method checks the
     * model's minimum SDK against the device and shows a dialog if the device is too old. If it is
     * not, a download is queued through DownloadHelper; if queuing throws, the download URL is
     * opened with an ACTION_VIEW intent instead.
     */
    private void launchOrDownload() {
        if (installed) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appModel.packageName);
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A minSdkVersion higher than Build.VERSION.SDK_INT means the app cannot be installed
            // on this device.
            if (appModel.minSdkVersion > Build.VERSION.SDK_INT) {
                ConfirmDialog dialog = new ConfirmDialog(getContextRef());
                dialog.setMessage(R.string.app_ver_too_high);
                dialog.show();
            } else {
                try {
                    DownloadHelper.enqueueDownload(appModel.downloadUrl, appModel.articleId,
                            appModel.title, getContextRef().getString(R.string.downloading),
                            "nice_apps", true);
                    Toast.makeText(getContextRef(), R.string.start_downloading, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(appModel.downloadUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Marks the video completed and keeps the overlay and end panel up until replay.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
		MobclickAgent.onEvent(this, "VideoPlayCompleted");
        setPlayState(3);
        // Storing the maximum lets the replay handler tell that playback ran to the end.
        lastPosition = seekBar.getMax();
        // An overlay that is already visible only shifts its background from dim to dark. A hidden
        // overlay is shown darkened, with the layout transition removed so the action bar does not
        // animate the button's removal.
        if (overlayShown) {
            // alter background
            backgroundAnimator.setIntValues(dimColor, darkColor);
            backgroundAnimator.start();
            // alter play control
            centerPlayButton.setVisibility(View.INVISIBLE);
            // hide GO button
            downloadOrLaunchButton.setVisibility(View.GONE);
            // keep the top and bottom bars shown
            handler.removeCallbacks(hideOverlayTask);
        } else {
            // disable the animation
            actionsContainer.setLayoutTransition(null);
            // hide GO button
            downloadOrLaunchButton.setVisibility(View.GONE);
            // show it all
            showOverlay(true);
        }
        // hide loading anim
        if (loadingAnimation.isRunning())
            hideLoading();
        // show center panel
        showCenterPanel();
    }

    /**
     * A bus-wide exit event closes this screen too.
     */
    @Subscribe
    public void onAppExit(AppExitEvent event) {
        this.finish();
    }

    /**
     * The bus registration makes onAppExit receive events. initData must run before initViews
     * because orientation and titles come from the model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getBus().register(this);
        initData();
        initViews();
        bindListeners();
    }

    /**
     * Releasing the player here is skipped when exiting, because surfaceDestroyed has already
     * started the release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getBus().unregister(this);
        if (!exiting)
            releasePlayer();
        // Gives up the audio focus requested in onPrepared.
        audioManager.abandonAudioFocus(this);
        try {
            // The package receiver was registered in onResume. An IllegalArgumentException, which
            // is raised when it is not registered, is caught and printed.
            unregisterReceiver(packageReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an unknown error with the IO extra shows the tappable network error text, after 600 ms.
     * Returning true marks every error as handled, so MediaPlayer does not call onCompletion
     * afterwards.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, final int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPlayState(-1);
                            networkErrorText.setVisibility(View.VISIBLE);
                        }
                    }, 600);
            }
        return true;
    }

    /**
     * A buffering start while playing switches to the buffering look. A buffering end only sets
     * the flag; leaving state 4 is left to onBufferingUpdate. The method returns true for either
     * event.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean bufferingStarted = false;
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playState == 1) {
            setPlayState(4);
            // hide center play control
            if (overlayShown)
                centerPlayButton.setVisibility(View.INVISIBLE);
            // show loading
            showLoading();
            bufferingStarted = true;
        }
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = true;
            bufferingStarted = true;
        }
        return bufferingStarted;
    }

    /**
     * On Lollipop or later, the exiting flag makes surfaceDestroyed release the player on a worker
     * thread; on earlier versions the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exiting = true;
            finish();
            return false;   // do not eat the event
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Fills in the time texts and sets the seek bar maximum to the duration in milliseconds. A
     * nonzero lastPosition is restored instead of starting over. For example, if startPlayer ran
     * while the video was paused at 30000 ms, previousPlayState is 2, so the player seeks to 30000
     * ms and stays paused.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            // clear loading anim
            hideLoading();
            // enable layout changing animation
            actionsContainer.setLayoutTransition(new LayoutTransition());
            // update time texts and seek bar
            int duration = mp.getDuration();
            currentTimeText.setText(formatTime(0));
            totalTimeText.setText(formatTime(duration));
            currentTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(duration);
            centerPlayButton.setImageLevel(0);
            // start playing now if never played before, otherwise do things properly
            if (lastPosition == 0) {
                mediaPlayer.start();
                setPlayState(1);
            } else {
                mediaPlayer.seekTo(lastPosition);
                seekBar.setProgress(lastPosition);
                if (previousPlayState == 2) {
                    setPlayState(2);
                } else {
                    mediaPlayer.start();
                    setPlayState(1);
                }
            }
        }
        // Focus is requested after every prepare; if it is not granted, the video plays muted.
        if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            mediaPlayer.setVolume(0, 0);
    }

    /**
     * If onStop paused running playback, simulating a click on the center control resumes it. The
     * receivers are registered on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // resume if possible
        if (mediaPlayer != null && resumeOnStart) {
            resumeOnStart = false;
            centerPlayButton.performClick();
        }
        // register package change receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // register audio noisy receiver
        IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, noisyFilter);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Playback that is running or buffering is paused through the same center-control click path.
     * Buffering is first forced to state 1 with the loading image hidden, so the click takes the
     * pause branch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null && (playState == 1 || playState == 4)) {
            resumeOnStart = true;
            if (playState == 4) {
                hideLoading();
                setPlayState(1);
            }
            centerPlayButton.performClick();
        } else
            resumeOnStart = false;
        try {
            // Unregistered here to pair with the registration in onResume; a missing registration
            // is caught.
            unregisterReceiver(noisyReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Every new surface rebuilds or resets the player, so playback after returning to the screen
     * restarts from preparation.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPlayer();
    }

    /**
     * A new thread releases the player when exiting. Otherwise only the display is detached, so
     * the player object and lastPosition survive until the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // release the player off the main thread when exiting
        if (exiting)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    releasePlayer();
                }
            }).start();
        else if (mediaPlayer != null) {
            // detach the display while in background
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Losing focus, even for a short while, only mutes the player and does not pause it. Regaining
     * focus restores the volume as a fraction of the music stream: for example, level 6 of 15
     * gives 0.4.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                float currentVol = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mediaPlayer.setVolume(currentVol, currentVol);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mediaPlayer.setVolume(0, 0);
                break;
        }
    }

    /**
     * Ignored while stopped or completed. Otherwise it updates the saved position and converts the
     * buffer percentage to milliseconds.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (playState != 0 && playState != 3) {
            // update current time
            lastPosition = mediaPlayer.getCurrentPosition();
            // Example: a 200000 ms video at 35 percent gives a bufferTime of 70000. Buffering then
            // ends while the position is under 70500, the state is 4 and BUFFERING_END has been
            // seen; the state before buffering is then restored.
            int bufferTime = (int) (mediaPlayer.getDuration() * percent / 100f);
            // video is enough to play, or play failed when buffering done
            // also have to check if it's still buffering just now
            if (lastPosition < bufferTime + 500 && playState == 4 && buffering) {
                // reset state
                playState = previousPlayState;
                // Clearing the flag means the next buffering episode needs a fresh BUFFERING_END
                // before it can end.
                buffering = false;
                // restore center play control
                if (overlayShown)
                    centerPlayButton.setVisibility(View.VISIBLE);
                // hide loading
                hideLoading();
            }
            // update views
            currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
            // The main progress shows the position and the secondary progress the buffered point,
            // both in milliseconds, which is the comparison the seek handler uses.
            seekBar.setProgress(lastPosition);
            seekBar.setSecondaryProgress(bufferTime);
        }
    }

    /**
     * With no hour token, minutes are not wrapped: 83000 ms gives "01:23" and 75 minutes gives
     * "75:00".
     */
    private String formatTime(long time) {
        return org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(time, "mm:ss");
    }

    /**
     * Updates installed only for broadcasts about this video's app package. The buttons are
     * relabeled the next time showOverlay or showCenterPanel calls updateDownloadButtons.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For package broadcasts, the scheme-specific part of the data URI is the package
            // name.
            String pkgName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && appModel.packageName.equals(pkgName))
                installed = true;
            else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && appModel.packageName.equals(pkgName))
                installed = false;
        }
    }

    /**
     * Fires when audio output becomes noisy, for example when headphones are unplugged. It acts
     * only while playing: the surface click toggles the overlay, and the center click pauses.
     */
    private class AudioNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && playState == 1) {
                // stop automatically
                surfaceView.performClick();
                centerPlayButton.performClick();
            }
        }
    }

}
