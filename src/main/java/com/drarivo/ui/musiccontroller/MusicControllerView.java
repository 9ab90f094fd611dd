/*
 * Shows the current track title with previous, play/pause and next buttons, and drives whichever
 * music player is active. On attach it reads AudioManager.isMusicActive(). If music is playing, it
 * tries a playing MediaController session first, then a RemoteController, then a MEDIA_BUTTON
 * broadcast receiver; if nothing is playing, it hides itself. setMusicUpdateListener must be
 * called before attach, or only the broadcast path is tried. Button clicks go through
 * performKeycode, which picks a control path from the support flags set during registration, while
 * playback and metadata callbacks update mIsMusicActive and the title. Detaching releases the
 * controllers under mLock and clears both flags.
 */
package com.drarivo.ui.musiccontroller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivo.ui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 该view包含Meta信息和3个控制按钮（上一首、播放/暂停、下一首）
 */
public class MusicControllerView extends LinearLayout implements IMusicController{
    public static final String TAG = "MyMusic";
    /**
     * Every reschedule of updatePlayStatusTask first removes the pending one, so a burst of clicks
     * or callbacks gives a single check 3000 ms after the last of them.
     */
    private static final int UPDATE_PLAY_STATE_DELAY = 3000; // 3秒
    //更新ui：3秒之后去查询是否处于播放状态


    private TextView mMusicNameTxt;
    /** 播放状态，通过AudioManager.isMusicActive() */
    private boolean mIsMusicActive;
    /**
     * Container toggled by setShowingMusicInfo; the note animation only runs while both this box
     * and the whole view are VISIBLE.
     */
    private View mMusicInfoBox;

    private ImageView mPrevBtn;
    private ImageView mNextBtn;
    private ImageView mPlayPauseBtn;

    /**
     * Created in init, so it is bound to the looper of the thread that built the view; only
     * updatePlayStatusTask is posted on it, while the metadata debounce and RemoteController
     * retries use the view's own getHandler().
     */
    private Handler mHandler;
    /**
     * Assigned at the end of initWidgetsActions; the click listeners read the field when they run,
     * so it is set before any click can use it.
     */
    private Runnable updatePlayStatusTask;
    /**
     * Holds no duplicates because addOnVisibilityChangedListener checks contains first; nothing in
     * this class removes entries.
     */
    private ArrayList<OnVisibilityChangedListener> mOnVisibilityChangedListeners = new ArrayList<OnVisibilityChangedListener>();
    /**
     * 5dp in pixels, truncated by the cast; for example, at density 2.0 this is 10. It is used as
     * the title's left padding while the title has text.
     */
    private int mDp_5;

    // 播放控制相关
    /** 该字段成功获取用于控制音乐的手段（它是MediaController或者RemoteController其一）*/
    private boolean mSupportRemoteController;
    /**
     * True only when a playing MediaController was found and reported a non-empty package name;
     * performKeycode checks it before mSupportRemoteController.
     */
    private boolean mSupportMediaController;
    /** 当前播放器的包名，可能为null */
    private String mCurPlayerPackageName;
    /**
     * Set by registerRemoteController even when registration returns false; it is cleared only on
     * an exception, on detach, or by the delayed fallback.
     */
    private RemoteController mRemoteController;
    @SuppressLint("NewApi")
    private MediaController mMediaController;
    /**
     * Supplied through setMusicUpdateListener; besides being the RemoteController listener, its
     * class is the component passed to getActiveSessions.
     */
    private RemoteController.OnClientUpdateListener mOnClientUpdateListener;
    @SuppressLint("NewApi")
    private MediaController.Callback mMediaControllerCallback;

    private AudioManager mAudioManager;

    /**
     * Resolved on the first reflected dispatch and reused for later key events; mAudioService is
     * the object the method is invoked on.
     */
    private Method mReflectDispatchMediaKeyEventMethod;
    private Object mAudioService;
    /**
     * Guards releasing the controllers in the detach callback and in the delayed RemoteController
     * fallback.
     */
    private Object mLock = new Object();
    private ImageView mMusicNoteImg;

    /**
     * Called from start/stopMusicNoteAnimation, so it fires on every play/pause button refresh,
     * not only when the state actually changes.
     */
    private OnMusicPlayStateChangeListener mMusicPlayStateChanegeListener;




    /**
     * Every constructor funnels into init(), so the widgets and listeners exist before the view
     * can be attached.
     */
    public MusicControllerView(Context context) {
        super(context);
        init();
    }

    public MusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MusicControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init(){
        mHandler = new Handler();
        mAudioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);

        // Dip-to-pixel conversion using the current display density.
        mDp_5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());


        // initWidgets must run first, because initWidgetsActions attaches listeners to the widgets
        // it finds.
        initWidgets();
        initWidgetsActions();
    }

    /**
     * 判断某个进程是否运行
     *
     * @param packageName
     * @return
     */
    public boolean isRunning(String packageName) {
        // On API 21+ it scans running processes; below that it scans running tasks by base
        // activity package. Any exception, including one from a null packageName, is caught and
        // the method returns false.
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= 21) {
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                for (int i = 0; i < procInfos.size(); i++) {
                    // Only the first package in each process's pkgList is compared, so a package
                    // sharing a process matches only if it is listed first.
                    if (packageName.equals(procInfos.get(i).pkgList[0])) {
                        return true;
                    }
                }
            }
            else {
                List<ActivityManager.RunningTaskInfo> taskinfos = am.getRunningTasks(Integer.MAX_VALUE);
                for (int i = 0; i < taskinfos.size(); i++) {
                    if (packageName.equals(taskinfos.get(i).baseActivity.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initWidgets(){
        // Inflates into this LinearLayout as parent, which the findViewById calls below rely on.
        View.inflate(getContext(), R.layout.music_controller_view, this);

        setGravity(Gravity.CENTER);

        mMusicInfoBox = findViewById(R.id.box_music_info);

        mMusicNameTxt = (TextView) findViewById(R.id.txt_music_name);
        mMusicNoteImg = (ImageView) findViewById(R.id.img_music_note);
        mPrevBtn = (ImageView) findViewById(R.id.img_music_prev);
        mPlayPauseBtn = (ImageView) findViewById(R.id.img_music_play_pause);
        mNextBtn = (ImageView) findViewById(R.id.img_music_next);

        // 请求焦点，使MusicNameTxt的跑马灯效果生效
        mMusicNameTxt.requestFocus();
    }

    private void initWidgetsActions() {
        // Keeps the title's left padding at 0 while the text is empty and at mDp_5 otherwise, so
        // an empty title leaves no gap.
        mMusicNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(mMusicNameTxt.getText()))
                    mMusicNameTxt.setPadding(0,0,0,0);
                else mMusicNameTxt.setPadding(mDp_5, 0, 0, 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Registration happens on attach and release on detach, so the controllers follow the
        // view's window lifetime.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onViewDetachedFromWindow(View view) {
                // Shares mLock with the RemoteController fallback in registerMusicController,
                // which also unregisters and nulls mRemoteController.
                synchronized (mLock){
                    if (mMediaController != null) {
                        mMediaController.unregisterCallback(mMediaControllerCallback);
                        mMediaController = null;
                    }

                    if (mRemoteController != null) {
                        mAudioManager.unregisterRemoteController(mRemoteController);
                        mRemoteController = null;
                    }

                    // With both flags false, performKeycode falls back to key dispatch until the
                    // next attach registers again.
                    mSupportMediaController = false;
                    mSupportRemoteController = false;

                    // Called on every detach, whichever control path was registered.
                    MusicControllerReceiver.unregister(getContext());
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onViewAttachedToWindow(View view) {
                // A single snapshot decides the path. If nothing plays at attach time, the view
                // stays GONE until onClientChange shows it.
                mIsMusicActive = mAudioManager.isMusicActive();
                if (mIsMusicActive)
                    registerMusicController();
                else setVisibility(GONE);

                // Listeners get the current visibility on each attach, even if it did not change.
                if (mOnVisibilityChangedListeners.size() > 0){
                    if (getVisibility() == GONE) performVisibilityChangeListener(false);
                    else performVisibilityChangeListener(true);
                }

                updatePlayPauseBtnStatus();
            }
        });

        mPrevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a confirmed controller, its callbacks report the real state. Without one,
                // playback is assumed after skipping so the pause icon shows at once, and the
                // delayed check corrects it 3 s later.
                performKeycode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                if (!isSupportControllerStandard()) {
                    mIsMusicActive = true;
                    updatePlayPauseBtnStatus();
                }
                mHandler.removeCallbacks(updatePlayStatusTask);
                mHandler.postDelayed(updatePlayStatusTask, UPDATE_PLAY_STATE_DELAY);
            }
        });
        mPlayPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performKeycode(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

                // This optimistic flip is independent of the command sent. On the MediaController
                // path, performKeycode picks play or pause from AudioManager.isMusicActive(), not
                // from this flag.
                mIsMusicActive = !mIsMusicActive;

                updatePlayPauseBtnStatus();

                mHandler.removeCallbacks(updatePlayStatusTask);
                mHandler.postDelayed(updatePlayStatusTask, UPDATE_PLAY_STATE_DELAY);
            }
        });
        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the previous button: assume playing when no controller callbacks
                // exist, then re-check after the delay.
                performKeycode(KeyEvent.KEYCODE_MEDIA_NEXT);
                if (!isSupportControllerStandard()){
                    mIsMusicActive = true;
                    updatePlayPauseBtnStatus();
                }

                mHandler.removeCallbacks(updatePlayStatusTask);
                mHandler.postDelayed(updatePlayStatusTask, UPDATE_PLAY_STATE_DELAY);
            }
        });

        // Reconciles the button with the system's own flag after optimistic updates.
        updatePlayStatusTask = new Runnable() {
            @Override
            public void run() {
                // 通过AudioManager.isMusicActive()查询播放状态
                mIsMusicActive = mAudioManager.isMusicActive();
                updatePlayPauseBtnStatus();
            }
        };
    }

    /**
     * 注册音乐控制：优先MediaController，其次RemoteController，都不可用时注册广播
     */
    private void registerMusicController(){
        Log.e(TAG, "registerMusicController " + (mOnClientUpdateListener == null));
        // Without a listener there is no component for getActiveSessions and no RemoteController
        // listener, so only the broadcast receiver is used.
        if (mOnClientUpdateListener != null){
            // MediaController
            if (Build.VERSION.SDK_INT >= 21) {
                if (registerMediaController(mOnClientUpdateListener)){
                    mCurPlayerPackageName = mMediaController.getPackageName();
                    // A session with an empty package name is dropped and its callback
                    // unregistered, so mSupportMediaController stays false and RemoteController is
                    // tried next.
                    mSupportMediaController = !TextUtils.isEmpty(mCurPlayerPackageName);
                    if (!mSupportMediaController){
                        mMediaController.unregisterCallback(mMediaControllerCallback);
                        mMediaController = null;
                    }
                }
            }

            // RemoteController
            if (!mSupportMediaController){ // 上面MediaController获取失败，退而求次选择RemoteController
                // The player package is read by reflection after 200 ms and again after a further
                // 300 ms. If it is still empty, the RemoteController is released and the broadcast
                // receiver is registered instead. Until a name arrives, mSupportRemoteController
                // is false, so clicks in the first 200–500 ms use AudioManager dispatch.
                if (registerRemoteController(mOnClientUpdateListener)) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurPlayerPackageName = getCurPlayerPackageNameByRemoteController(mRemoteController);
                            if (TextUtils.isEmpty(mCurPlayerPackageName)) {
                                getHandler().postDelayed(new Runnable() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        mCurPlayerPackageName = getCurPlayerPackageNameByRemoteController(mRemoteController);
                                        if (TextUtils.isEmpty(mCurPlayerPackageName)) {
                                            // 仍然获取不到，释放RemoteController并注册广播
                                            synchronized (mLock) {
                                                mAudioManager.unregisterRemoteController(mRemoteController);
                                                mRemoteController = null;
                                                registerMediaReceiver();
                                            }
                                        } else mSupportRemoteController = true; // 第二次成功获取到了播放器包名
                                    }
                                }, 300);
                            }
                            else mSupportRemoteController = true; // 第一次成功获取到了播放器包名
                        }
                    }, 200);
                }

                // Logged whether or not RemoteController registration succeeded.
                Log.i(TAG, "init RemoteController");
            }
        }else{
            // 没有mOnClientUpdateListener，注册广播
            registerMediaReceiver();
        }
    }

    private void registerMediaReceiver(){
        // If a package name is found, the receiver is registered only when that package declares a
        // MEDIA_BUTTON receiver; otherwise the view is hidden. With an empty name, the receiver is
        // registered anyway.
        mCurPlayerPackageName = MusicControlUtils.getCurMediaPlayerComponentName(getContext()).getPackageName();
        if (!TextUtils.isEmpty(mCurPlayerPackageName)){
            List<ResolveInfo> mediaReceivers = getAllMediaReceivers();
            boolean isMediReceiver = false;
            // Stops at the first receiver whose package matches the current player.
            for (ResolveInfo info:mediaReceivers){
                Log.i(TAG, "receiver: " + info.activityInfo.packageName);
                if (info.activityInfo.packageName.equals(mCurPlayerPackageName)){
                    isMediReceiver = true;
                    break;
                }
            }
            if (isMediReceiver)
                MusicControllerReceiver.register(getContext(), this, mCurPlayerPackageName);
            else setVisibility(GONE);
        }
        else MusicControllerReceiver.register(getContext(), this, mCurPlayerPackageName);
    }

    private List<ResolveInfo> getAllMediaReceivers(){
        // With flags 0, queryBroadcastReceivers lists every receiver matching ACTION_MEDIA_BUTTON.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        return getContext().getPackageManager().queryBroadcastReceivers(intent, 0);
    }

    /**
     * Index loop that skips null entries; each listener gets the same flag.
     */
    private void performVisibilityChangeListener(boolean visible){
        for (int i=0;i<mOnVisibilityChangedListeners.size();i++){
            OnVisibilityChangedListener listener = mOnVisibilityChangedListeners.get(i);
            if (listener != null) listener.onVisibilityChanged(visible);
        }
    }

    @SuppressLint("NewApi")
    public void setMusicUpdateListener(RemoteController.OnClientUpdateListener l){
        // Read only in registerMusicController, so a listener set after attach takes effect on the
        // next attach.
        mOnClientUpdateListener = l;
    }

    private boolean isSupportControllerStandard(){
        // True when either controller path confirmed a player package; the skip buttons then trust
        // callbacks instead of setting the state optimistically.
        return mSupportMediaController || mSupportRemoteController;
    }

    /**
     * 得到当前音乐播放器的包名
     * 在android4.4以下版本，此方法无效
     * @param remoteController
     * @return
     */
    private String getCurPlayerPackageNameByRemoteController(RemoteController remoteController){
        // Calls a non-public RemoteController method by reflection on the mRemoteController field;
        // both call sites pass that same field. Any failure is logged and returns null, which
        // callers treat like an empty name.
        try {
            Method getClientPackageNameMethod = remoteController.getClass().getDeclaredMethod("getRemoteControlClientPackageName");
            getClientPackageNameMethod.setAccessible(true);
            String pkName = (String) getClientPackageNameMethod.invoke(mRemoteController);
            Log.i("", "reflect pkName:" + pkName);
            return pkName;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android 4.x 音乐通知及控制
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean registerRemoteController(RemoteController.OnClientUpdateListener l){
        // The object is created before registering; an exception clears the field, but a false
        // result leaves it in place.
        mRemoteController = new RemoteController(getContext(), l);
        boolean success = false;
        try {
            success = mAudioManager.registerRemoteController(mRemoteController);
        }catch (Exception e){
            mRemoteController = null;
        }
        Log.i(TAG, "registerRemoteController " + success);
        return success;
    }

    @SuppressLint("NewApi")
    private boolean registerMediaController(RemoteController.OnClientUpdateListener l){
        try{
            // The listener's class is used as the component for the active-session query. Any
            // exception here, such as a refused query, ends in the catch and returns false.
            MediaSessionManager mediaSessionManager = (MediaSessionManager) getContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> mediaControllers = mediaSessionManager.getActiveSessions(new ComponentName(getContext(), l.getClass()));
            for (int i=0;i<mediaControllers.size();i++){
                // The first session whose state counts as playing wins; paused or stateless
                // sessions are skipped, so when nothing plays mMediaController stays null and the
                // method returns false.
                if (mediaControllers.get(i).getPlaybackState() != null) {
                    int state = mediaControllers.get(i).getPlaybackState().getState();
                    if (isPlayingState(state)) {
                        mMediaController = mediaControllers.get(i);
                        break;
                    }
                }
            }

            if (mMediaController != null){
                // The current metadata is shown at once. Artist falls back to album artist when
                // empty: artist null and album artist "X" gives "Title - X".
                if (mMediaController.getMetadata() != null) {
                    MediaMetadata metadata = mMediaController.getMetadata();
                    String track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                    String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                    String albumArtist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                    if (TextUtils.isEmpty(artist) && !TextUtils.isEmpty(albumArtist)){
                        artist = albumArtist;
                    }
                    onClientMetadataUpdate(track, artist);
                }

                // Forwards session updates into the same onClientPlaybackStateUpdate and
                // onClientMetadataUpdate used by the other control paths.
                mMediaControllerCallback = new MediaController.Callback() {
                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        super.onPlaybackStateChanged(state);
                        boolean isPlaying = isPlayingState(state.getState());
                        onClientPlaybackStateUpdate(isPlaying);
                    }

                    @Override
                    public void onMetadataChanged(MediaMetadata metadata) {
                        super.onMetadataChanged(metadata);
                        String track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                        String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                        String albumArtist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                        if (TextUtils.isEmpty(artist) && !TextUtils.isEmpty(albumArtist)){
                            artist = albumArtist;
                        }
                        onClientMetadataUpdate(track, artist);
                    }
                };
                mMediaController.registerCallback(mMediaControllerCallback);

                Log.i(TAG, "registerMediaController");
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * PLAYING, BUFFERING, FAST_FORWARDING and REWINDING count as playing; every other state, such
     * as PAUSED or STOPPED, does not.
     */
    private boolean isPlayingState(int state){
        return state == PlaybackState.STATE_PLAYING ||
                state == PlaybackState.STATE_BUFFERING ||
                state == PlaybackState.STATE_FAST_FORWARDING ||
                state == PlaybackState.STATE_REWINDING;
    }



    public interface OnVisibilityChangedListener{
        void onVisibilityChanged(boolean visible);
    }

    public void addOnVisibilityChangedListener(OnVisibilityChangedListener l){
        // Duplicates are detected with equals, so adding the same listener twice has no effect.
        if (mOnVisibilityChangedListeners.contains(l)) return;
        mOnVisibilityChangedListeners.add(l);
    }


    private void updatePlayPauseBtnStatus(){
        // Pause icon while active, play icon otherwise.
        mPlayPauseBtn.setImageResource(mIsMusicActive ?
                R.drawable.icon_music_pause_selector :
                R.drawable.icon_music_play_selector);

        // Also notifies the play-state listener through start/stopMusicNoteAnimation on every
        // refresh.
        if (mIsMusicActive) startMusicNoteAnimation();
        else stopMusicNoteAnimation();
    }

    /**
     * 显示或隐藏音乐信息区域
     * @param show
     */
    public void setShowingMusicInfo(boolean show) {
        // Cancels the animation before toggling; showing the box again does not restart it until
        // the next updatePlayPauseBtnStatus.
        cancelAnimation(mMusicNoteImg);
        mMusicInfoBox.setVisibility(show?VISIBLE:GONE);
    }

    public void startMusicNoteAnimation() {
        // The listener hears true even when the visibility checks below prevent the animation.
        if (mMusicPlayStateChanegeListener != null) mMusicPlayStateChanegeListener.onPlayStateChanged(true);
        // Animates only while music is active and both this view and the info box are VISIBLE.
        if (mIsMusicActive && getVisibility() == VISIBLE &&
                mMusicInfoBox.getVisibility() == VISIBLE)
            animateFadeInOut(mMusicNoteImg);
    }

    public void stopMusicNoteAnimation() {
        cancelAnimation(mMusicNoteImg);
        if (mMusicPlayStateChanegeListener != null) mMusicPlayStateChanegeListener.onPlayStateChanged(false);
    }

    private void animateFadeInOut(View v){
        Animation lastAnim = v.getAnimation();
        // Starts a new pulse only when none is running, so repeated calls do not reset it. The
        // alpha goes 1.0→0.1 over 1000 ms and then reverses, a 2 s cycle repeated indefinitely.
        if (lastAnim == null || !lastAnim.hasStarted()) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            v.startAnimation(animation);
        }
    }

    private void cancelAnimation(View v){
        Animation animation = v.getAnimation();
        // clearAnimation after cancel makes getAnimation return null, so the next animateFadeInOut
        // builds a fresh animation.
        if (animation != null) {
            animation.cancel();
            v.clearAnimation();
        }
    }

    /**
     * 上一首/暂停/继续/下一首 ，对应KeyEvent.KEYCODE
     * @param keycode
     */
    @SuppressLint("NewApi")
    private void performKeycode(int keycode){
        // Priority order: MediaController transport controls, then RemoteController key events,
        // then AudioManager.dispatchMediaKeyEvent on API 19+, and below that reflection with a
        // broadcast fallback.
        if (mSupportMediaController){
            switch (keycode){
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Play versus pause is chosen from the system flag, not mIsMusicActive.
                    if (mAudioManager.isMusicActive()) {
                        mMediaController.getTransportControls().pause();
                        Log.i(TAG, "performKeycode pause");
                    }
                    else {
                        mMediaController.getTransportControls().play();
                        Log.i(TAG, "performKeycode play");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    mMediaController.getTransportControls().skipToPrevious();
                    Log.i(TAG, "performKeycode skipToPrevious");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    mMediaController.getTransportControls().skipToNext();
                    Log.i(TAG, "performKeycode skipToNext");
                    break;
            }
        }
        else if (mSupportRemoteController) {
            // A DOWN then UP pair forms one full key press.
            Log.i(TAG, "RemoteController performKeycode " + keycode);
            // 只对RemoteController当前关联的播放器生效
            mRemoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
            mRemoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 【方法2】：通过AudioManager.dispatchMediaKeyEvent控制音乐
            Log.i(TAG, "dispatchMediaKeyEvent " + keycode);
            // Same DOWN/UP pair, routed by the system to its current media button target.
            mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
            mAudioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
        }
        else {
            // 【方法3】：通过反射调用IAudioService.dispatchMediaKeyEvent，失败时发送MEDIA_BUTTON广播
            try {
                Log.i(TAG, "dispatchMediaKeyEventByReflect " + keycode);
                // If either reflected call throws, the catch sends the key press as MEDIA_BUTTON
                // broadcasts instead.
                dispatchMediaKeyEventByReflect(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
                dispatchMediaKeyEventByReflect(new KeyEvent(KeyEvent.ACTION_UP, keycode));
            }catch (Exception e){
                e.printStackTrace();

                Log.i(TAG, "sendBroadcast keycode " + keycode);
                Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
                // Targets the known player package; with an empty name, any receiver of the action
                // gets the broadcast.
                if (!TextUtils.isEmpty(mCurPlayerPackageName))
                    downIntent.setPackage(mCurPlayerPackageName);
                // DOWN goes as an ordered broadcast, UP as a normal one.
                getContext().sendOrderedBroadcast(downIntent, null);

                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keycode));
                if (!TextUtils.isEmpty(mCurPlayerPackageName))
                    upIntent.setPackage(mCurPlayerPackageName);
                getContext().sendBroadcast(upIntent, null);
            }
        }
    }

    private void dispatchMediaKeyEventByReflect(KeyEvent keyEvent) throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        // Resolved once: the "audio" binder from ServiceManager.checkService, wrapped by
        // IAudioService.Stub.asInterface, plus the dispatchMediaKeyEvent(KeyEvent) method.
        // Reflection exceptions propagate to performKeycode's catch, and since the method field
        // stays null on failure, the lookup is retried next time.
        if (mReflectDispatchMediaKeyEventMethod == null) {
            IBinder checkService = (IBinder) Class.forName("android.os.ServiceManager").getDeclaredMethod("checkService"
                    , new Class[]{String.class}).invoke(null, new Object[]{"audio"});

            mAudioService = Class.forName("android.media.IAudioService$Stub").getDeclaredMethod("asInterface",
                    new Class[]{IBinder.class}).invoke(null, new Object[]{checkService});

            mReflectDispatchMediaKeyEventMethod = Class.forName("android.media.IAudioService")
                    .getDeclaredMethod("dispatchMediaKeyEvent", new Class[]{KeyEvent.class});
        }

        if (mReflectDispatchMediaKeyEventMethod != null) {
            mReflectDispatchMediaKeyEventMethod.invoke(mAudioService, new Object[]{keyEvent});
        }
    }


    /**
     * 播放状态改变，延迟查询当前播放状态
     */
    @Override
    public void onPlayStateChanged(String track, String artist) {
        // Only reschedules the state check; track and artist are ignored here.
        mHandler.removeCallbacks(updatePlayStatusTask);
        mHandler.postDelayed(updatePlayStatusTask, UPDATE_PLAY_STATE_DELAY);

        Log.i("View",  "onPlayStateChanged music active:" + mAudioManager.isMusicActive());
    }

    @Override
    public void onMetaChanged(String track, String artist, String senderPackageName) {
        Log.i("View",  "onMetaChanged track" + track + " atist:" + artist);
        // Debounce: each event is stored per sender package, and after 50 ms with no new event
        // mMetaChangedTask shows one of them. For example, if two players send within 50 ms, the
        // entry from mCurPlayerPackageName wins; otherwise the most recent event is shown.
        mLastMusicMeta = new MusicMeta(track, artist);
        mMusicMetaMap.put(senderPackageName, mLastMusicMeta); // 暂存下来

        getHandler().removeCallbacks(mMetaChangedTask);
        getHandler().postDelayed(mMetaChangedTask, 50); // 50ms内没有新的Meta changed，就更新Meta
    }

    @Override
    public void onClientPlaybackStateUpdate(boolean playing) {
        Log.i("View",  "onClientPlaybackStateUpdate:" + playing);
        // Cancels the pending re-check because this callback reports the state directly.
        mHandler.removeCallbacks(updatePlayStatusTask);
        mIsMusicActive = playing;
        updatePlayPauseBtnStatus();
    }

    @Override
    public void onClientMetadataUpdate(String newTrack, String newArtist) {
        Log.i("View",  "onClientMetadataUpdate track:" + newTrack + " artist:" + newArtist);
        // Shows "Track - Artist", or just the track when the artist is empty, then schedules a
        // state re-check.
        mMusicNameTxt.setText(newTrack + (TextUtils.isEmpty(newArtist) ? "" : " - ") + newArtist);
        mHandler.removeCallbacks(updatePlayStatusTask);
        mHandler.postDelayed(updatePlayStatusTask, UPDATE_PLAY_STATE_DELAY);
    }

    @Override
    public void onClientChange(boolean clearing) {
        Log.i("View",  "onClientChange:" + clearing);
        // Because !clearing is also required, the first parenthesised group always holds when the
        // branch runs. The effective test is: not clearing, view not VISIBLE, and music active.
        if ((!clearing || getVisibility() == GONE ||
                ("com.miui.player".equals(MusicControlUtils.getCurMediaPlayerComponentName(getContext()).getPackageName())))
                && !clearing && getVisibility() != VISIBLE
                && mAudioManager.isMusicActive())
        {
            setVisibility(VISIBLE);
            performVisibilityChangeListener(true);
        }
    }

    private MusicMeta mLastMusicMeta; // 上一个Meta
    /**
     * Keyed by sender package, so a later event from the same sender replaces the earlier one;
     * emptied after each flush.
     */
    private Map<String, MusicMeta> mMusicMetaMap = new LinkedHashMap<>();
    private Runnable mMetaChangedTask = new Runnable() {
        @Override
        public void run() {
            // Looks up by mCurPlayerPackageName; a null name is a valid key here and simply finds
            // no entry.
            MusicMeta meta = mMusicMetaMap.get(mCurPlayerPackageName);
            if (meta == null) meta = mLastMusicMeta;
            if (meta != null){
                Log.i(TAG, "setMeta track:" + meta.track + " artist:" + meta.artist);
                mMusicNameTxt.setText(meta.track + (TextUtils.isEmpty(meta.artist) ? "" : " - ") + meta.artist);
            }
            // Clearing both makes the next burst of events start fresh.
            mLastMusicMeta = null;
            mMusicMetaMap.clear();
        }
    };

    /**
     * Pairs track and artist for one pending metadata event.
     */
    private class MusicMeta{
        String track;
        String artist;

        public MusicMeta(String track, String artist){
            this.track = track;
            this.artist = artist;
        }
    }

    public interface OnMusicPlayStateChangeListener{
        void onPlayStateChanged(boolean playing);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnMusicPlayStateChangeListener(OnMusicPlayStateChangeListener onMusicPlayStateChangeListener) {
        this.mMusicPlayStateChanegeListener = onMusicPlayStateChangeListener;
    }
}
