/*
 * Hosts the app's screen flow. On a fresh start it picks the first fragment from stored settings
 * and user state: splash, terms, pace setup, free player or main. On recreation it only
 * re-initialises the player. Each showFragment overload that does anything re-evaluates the bottom
 * mini player, which is shown only while playback is playing or paused over the main-screen or
 * playlist fragments. An inner Handler re-posts itself for premium users on a 30-minute delay,
 * starting when the main or player fragment is shown. A broadcast receiver re-checks the mini
 * player on play/pause events, and teardown resets media-beat mode, clears the business-object
 * singleton and destroys the player.
 */
package com.kr.parkinsounds.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.SaveInstance;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.ViewHolder;
import com.kr.parkinsounds.controller.listener.AccelerometerListener;
import com.kr.parkinsounds.controller.listener.OnSpotifyListener;
import com.kr.parkinsounds.controller.task.GetLocalPlaylistThread;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.MiniPlayerView;
import com.kr.parkinsounds.view.fragment.MainScreenFragment;
import com.kr.parkinsounds.view.fragment.PlayerFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.PlaylistFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AbstractCompatActivity implements ViewHolder, AccelerometerListener {

    TextToSpeech textToSpeech;

    /**
     * Request code sent with the speech-recognition intent; onActivityResult here only delegates
     * to super, so results carrying it are not handled in this class.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Tracks last handed to the player by getVoiceTracks; the annotation marks the field for
     * saving with instance state.
     */
    @SaveInstance
    protected List<Track> trackList;
    ParkinSoundsApplication application;


    /**
     * Set true in onStop and false in onResume; UpdateTokenHandler.run reads it to push the next
     * run a full delay away while the activity is not visible.
     */
    private boolean isPaused;

    private transient OnSpotifyListener spotifyListener;
    private transient UpdateTokenHandler updateTokenHandler = new UpdateTokenHandler();
    private transient PlayerBroadcast broadcast;
    final long period = 0;
    /**
     * Progress overlay toggled by showLoad and hideLoad; it is null if the layout lacks the view,
     * so every use is guarded.
     */
    private View load;
    /**
     * Lets showLoad and hideLoad post visibility changes to the thread that created the activity,
     * so they can be called from background threads.
     */
    private transient Handler handler;
    private MiniPlayerView playerView;

    public MainActivity() {
    }

    public void registerOnSpotifyListener(OnSpotifyListener listener) {
        this.spotifyListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        application = (ParkinSoundsApplication) getApplication();
        this.load = findViewById(R.id.progress_init_app);
        this.handler = new Handler();

        //Prop Size
        ProportionalLayout.initLayoutProp(this, (ViewGroup) findViewById(R.id.bottom_player_layout), Fonts.getTccsansMedium(), Typeface.NORMAL);

        // The overlay is laid out proportionally and its spinner tinted only when present; the
        // drawable check avoids a null dereference on progress bars without an indeterminate
        // drawable.
        if (this.load != null) {
            ProportionalLayout.initLayoutProp(this, (ViewGroup) this.load);
            ProgressBar progress = findViewById(R.id.progress_main);
            if (progress != null && progress.getIndeterminateDrawable() != null) {
                progress.getIndeterminateDrawable().setColorFilter(Utils.getColorByRes(R.color.background_main_screen_purple), PorterDuff.Mode.SRC_ATOP);
            }
        }


        // Registered before the routing below, so every early return still leaves it registered;
        // onDestroy unregisters it.
        this.broadcast = new PlayerBroadcast();
        this.registerReceiver(this.broadcast, new IntentFilter("com.tevapharm.parkinsounds.play_pause"));

        // The mini player starts hidden; checkMiniPlayer later decides whether to show it.
        playerView = new MiniPlayerView(this);
        playerView.onHideMiniPlayer();
        // Routing happens only on a fresh start; on recreation no fragment is shown here and only
        // the player is initialised.
        if (savedInstanceState == null) {
            SettingsApp settingsApp = ParkinsonSoundsBO.getInstance().getSettings();
            // For free or logged-out users the local playlist is loaded on a background thread,
            // started before routing so it runs whichever screen is chosen.
            if (ParkinsonSoundsBO.getInstance().getUser() == null || !ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                new GetLocalPlaylistThread().start();
            }
            // The checks run in order and the first failing one decides the screen; e.g. an
            // initialised app with accepted terms but a user pace of 0 goes to SAVE_PACE even for
            // a premium user.
            if (!settingsApp.isInitApp()) {
                this.showFragment(Frags.SPLASH, false);
                return;
            }
            if (!ParkinsonSoundsBO.getInstance().getSettings().isAcceptTermsApp()) {
                // Clearing the tutorial flag means the check below sends the user to SAVE_PACE on
                // a later start unless the flag is set true elsewhere.
                settingsApp.setShowTutorialPace(false);
                ParkinsonSoundsBO.getInstance().setSettings(settingsApp);
                this.showFragment(Frags.TERMS, false);
                return;
            }
            if (ParkinsonSoundsBO.getInstance().getUser() == null || ParkinsonSoundsBO.getInstance().getUser().getPace() == 0 || !settingsApp.isShowTutorialPace()) {
                settingsApp.setShowTutorialPace(false);
                ParkinsonSoundsBO.getInstance().setSettings(settingsApp);
                this.showFragment(Frags.SAVE_PACE, false);
                return;
            }
            // The user is non-null here because the previous check returns on a null user; free
            // users have media-beat mode switched off before the free player opens.
            if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                settingsApp.setMediaBeat(false);
                ParkinsonSoundsBO.getInstance().setSettings(settingsApp);
                this.showFragment(Frags.PLAYER_FREE, false);
                return;
            }
            // Reached only by premium users with a nonzero pace, accepted terms and the tutorial
            // flag set.
            this.showFragment(Frags.MAIN, false);
        } else {
            PlayerBO.getInstance().initPlayer();
        }
    }

    /**
     * Builds a free-form recognition intent in the device's default locale; if no activity can
     * handle it, a short toast is shown instead of the exception propagating.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back-stack-aware overload: the main and player screens also arm the token handler and lazily
     * initialise the player, and every call then re-checks the mini player.
     */
    @Override
    public void showFragment(Frags frag, boolean addToBackStack) {
        super.showFragment(frag, addToBackStack);
        if (Frags.MAIN.equals(frag) || Frags.PLAYER.equals(frag)) {
            // start() returns without scheduling for absent or non-premium users, so this has no
            // effect for free users.
            this.updateTokenHandler.start();
            if (!PlayerBO.getInstance().isPlayerInitialized()) {
                WrapperLog.warning("isPlayerInitialized", this.getClass(), "showFragment");
                PlayerBO.getInstance().initPlayer();
            }
        }
        this.checkMiniPlayer();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The multi-touch block holder is rebound to this activity's view on every resume.
        BlockMultTouchHolder.getInstance().initViewBlockHolder(this.findViewById(R.id.block_multi_touch_view));
        this.isPaused = false;
        this.checkMiniPlayer();
        // Null after onDestroy or finish; validToken schedules only while no update has been
        // recorded.
        if (this.updateTokenHandler != null) {
            this.updateTokenHandler.validToken();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isPaused = true;
    }

    /**
     * Back navigation changes the visible fragment, so the mini player is re-evaluated.
     */
    @Override
    public synchronized void onBackPressed() {
        super.onBackPressed();
        this.checkMiniPlayer();
    }

    @Override
    public void showFragment(Frags frag) {
        super.showFragment(frag);
        if (Frags.MAIN.equals(frag) || Frags.PLAYLIST.equals(frag)) {
            this.checkMiniPlayer();
        } else {
            this.onHideMiniPlayer();
        }
    }

    @Override
    public void showFragment(Frags frag, Bundle args) {
        super.showFragment(frag, args);
        checkMiniPlayer();
    }

    /**
     * Verifica se precisa exibir o player na parte inferior da tela
     */
    public void checkMiniPlayer() {
        // Recreated when null so callers never need to guard before calling.
        if (this.playerView == null) {
            this.playerView = new MiniPlayerView(this);
        }

        // Both conditions must hold; e.g. paused music while the player fragment is on screen
        // hides the mini player.
        if (PlayerBO.getInstance().isPlayingOrPause()
                && (this.getFrag() instanceof MainScreenFragment
                || this.getFrag() instanceof PlaylistFragment)) {
            this.playerView.onShowMiniPlayer();
        } else {
            this.playerView.onHideMiniPlayer();
        }
    }

    /**
     * False when no mini player view exists yet.
     */
    public boolean isPlayerViewVisibility() {
        return this.playerView != null && this.playerView.isVisibility();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getVoiceTracks() {

        // Calling run() instead of start() loads the playlist on the caller's thread, so it
        // finishes before the playlist is read below.
        new GetLocalPlaylistThread().run();
        Playlist localPlaylist = ParkinsonSoundsBO.getInstance().getPlaylist();
        ParkinsonSoundsBO.getInstance().setPlaylist(localPlaylist);
        // The track list is replaced with an empty list, and that list goes to showPlayer with an
        // empty source; for a free user on the favourites playlist this takes the back-navigation
        // branch.
        PlayerBO.getInstance().setTracks(new ArrayList<>());
        this.trackList = PlayerBO.getInstance().getTracks();
        this.showPlayer(this.trackList, "");
    }


    /**
     * Builds a favourites playlist descriptor whose count is the decimal text of size, e.g. 12
     * becomes "12".
     */
    private Playlist getPlaylist(int size) {
        Playlist playlist = new Playlist();
        playlist.setTypePlaylist(PlaylistType.FAVORITE_PLAYLIST);
        playlist.setName(Utils.getStringByRes(R.string.favorite_sounds));
        playlist.setUri(Utils.getStringByRes(R.string.favorite_sounds_uri));
        playlist.setNumberMusics(String.valueOf(size));
        return playlist;
    }


    private void stopMetronome() {
        // One of the first two conditions holds whether or not playback is running, so the
        // metronome is stopped on each call; the third block then restores the BPM from the
        // current track for a premium user who is playing.
        if (!PlayerBO.getInstance().isPlaying() || ParkinsonSoundsBO.getInstance().getUser() == null || !ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            PlayerBO.getInstance().stopMetronome();
        }
        if (PlayerBO.getInstance().isPlaying() || ParkinsonSoundsBO.getInstance().getUser() == null || !ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            PlayerBO.getInstance().stopMetronome();
        }

        if (PlayerBO.getInstance().isPlaying() && ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            Track current = PlayerBO.getInstance().getCurrentTrack();
            if (current != null) {
                PlayerBO.getInstance().setBpm(current.getTrackBPMTempo());
            }
        }
    }

    /**
     * Esconde o player na parte de baixa da tela
     */
    public void onHideMiniPlayer() {
        if (this.playerView != null) {
            this.playerView.onHideMiniPlayer();
        }
    }

    /**
     * Only premium users are logged out; for others the call just logs. Both singletons clear
     * their session, the local playlist is reloaded on this thread, both BPMs reset to 60, and the
     * free player is shown.
     */
    @Override
    public void logout() {
        WrapperLog.warning("Logout", this.getClass(), "logout");
        if (ParkinsonSoundsBO.getInstance().getUser() != null
                && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            if (this.playerView != null) {
                this.playerView.onHideMiniPlayer();
            }
            ParkinsonSoundsBO.getInstance().logout();
            PlayerBO.getInstance().logout();
            new GetLocalPlaylistThread().run();
            PlayerBO.getInstance().setBpm(60);
            ParkinsonSoundsBO.getInstance().setBpm(60);
            this.showFragment(Frags.PLAYER_FREE, false);
            WrapperLog.warning("show SPLASH", this.getClass(), "logout");
        }
    }


    @Override
    public void showLoad() {
        // A no-op when there is no handler; posting lets background tasks call this safely with
        // respect to the view thread.
        if (this.handler == null) {
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.load != null) {
                    MainActivity.this.load.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideLoad() {

        if (this.handler == null) {
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.load != null) {
                    MainActivity.this.load.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The settings change is made through the current ParkinsonSoundsBO instance before
        // clearInstance below drops it.
        if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
            settings.setMediaBeat(false);
            ParkinSoundsApplication.getInstance().setPlayerMode("");
            ParkinsonSoundsBO.getInstance().setSettings(settings);
        }

        ParkinsonSoundsBO.clearInstance();
        if (this.updateTokenHandler != null) {
            this.updateTokenHandler.stop();
            this.updateTokenHandler = null;
        }

        // The player is destroyed whether or not it is playing.
        if (!PlayerBO.getInstance().isPlaying()) {
            PlayerBO.getInstance().destroyPlayer();
        } else {
            PlayerBO.getInstance().destroyPlayer();
        }

        // If unregistering throws, the exception is logged and the field keeps its value.
        if (this.broadcast != null) {
            try {
                this.unregisterReceiver(this.broadcast);
                this.broadcast = null;
            } catch (Exception ex) {
                WrapperLog.error("Error: " + ex, this.getClass(), "onDestroy");
            }
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Here the player is destroyed only when not playing, while onDestroy destroys it in
        // either case; the handler is nulled below, so onDestroy's own guard skips it.
        if (!PlayerBO.getInstance().isPlaying()) {
            PlayerBO.getInstance().destroyPlayer();
            ParkinSoundsApplication.getInstance().setPlayerMode("");
        }
        if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
            ParkinSoundsApplication.getInstance().setPlayerMode("");
            settings.setMediaBeat(false);
            ParkinsonSoundsBO.getInstance().setSettings(settings);
        }

        ParkinsonSoundsBO.clearInstance();
        if (this.updateTokenHandler != null) {
            this.updateTokenHandler.stop();
            this.updateTokenHandler = null;
        }
        WrapperLog.info("finish", this.getClass(), "finish");
        super.finish();
    }

    public void showPlayer() {

        // Requires a logged-in user, since getUser() is dereferenced without a null check; free
        // users are left on the current screen.
        if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            return;
        }

        this.showFragment(Frags.PLAYER, true);
    }

    public void showPlayer(List<Track> tracks, String source) {

        //Bundle -> Track
        Bundle args = new Bundle();
        // The cast throws ClassCastException if the passed list is not Serializable; the bundle is
        // used only when a new player fragment must be shown.
        args.putSerializable("KEY_TRACKS", (Serializable) tracks);

        // When the matching player fragment already exists, it receives the list directly and the
        // activity navigates back to it. Otherwise a new player fragment is shown with the bundle.
        if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            Fragment player = this.getFrag(Frags.PLAYER_FREE);
            if (player instanceof PlayerFreeFragment) {
                ((PlayerFreeFragment) player).setTracks(tracks);
                if (ParkinsonSoundsBO.getInstance().getPlaylist().getTypePlaylist() == PlaylistType.FAVORITE_PLAYLIST) {
                    // A "voice" source leaves the current screen unchanged; any other source on
                    // favourites pops back, and other playlists return to the main fragment.
                    if (source.equals("voice")) {

                    } else {
                        onBackPressed();
                    }
                } else {
                    returnToMainFragment();
                }
            } else {
                this.showFragment(Frags.PLAYER_FREE, false, args);
            }
        } else {
            Fragment player = this.getFrag(Frags.PLAYER);
            if (player instanceof PlayerFragment) {
                ((PlayerFragment) player).setTracks(tracks);
                onBackPressed();
            } else {
                this.showFragment(Frags.PLAYER,args);
            }
        }
    }


    @Override
    public Context getContext() {
        // The activity itself serves as the ViewHolder context.
        return this;
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {

    }

    @Override
    public void showFragment(Frags frag, Pair... pairs) {

    }


    /**
     * Atualiza o token de 30 em 30 minutos
     */
    private class UpdateTokenHandler extends Handler implements Runnable {
        /**
         * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000. In lastUpdate, zero means no
         * update has been recorded yet.
         */
        private static final int DELAY = 30 * 60 * 1000;
        private long lastUpdate;

        /**
         * Called on resume. It does nothing once an update is recorded and cancels pending runs
         * for non-premium users. Otherwise it replaces any pending run with one 500 ms away.
         */
        void validToken() {
            if (this.lastUpdate != 0) {
                return;
            }
            User user = ParkinsonSoundsBO.getInstance().getUser();
            if (user == null || !user.getIsPremium()) {
                this.removeCallbacks(this);
                return;
            }
            this.removeCallbacks(this);
            this.postDelayed(this, 500);
        }

        /**
         * init thread
         */
        public void start() {
            // Pending runs are cancelled first so repeated calls never stack callbacks; e.g. with
            // lastUpdate set the next run is 1,800,000 ms away, otherwise 500 ms.
            try {
                this.removeCallbacks(this);
                User user = ParkinsonSoundsBO.getInstance().getUser();
                if (user == null || !user.getIsPremium()) {
                    return;
                }
                if (this.lastUpdate != 0) {
                    this.removeCallbacks(this);
                    this.postDelayed(this, DELAY);
                } else {
                    this.postDelayed(this, 500);
                }
            } catch (Exception ex) {
                WrapperLog.error("Error: " + ex, this.getClass(), "start");
            }

        }

        /**
         * Stop thread
         */
        void stop() {
            // Resetting to zero makes the next start or validToken schedule a quick 500 ms run.
            this.lastUpdate = 0L;
            this.removeCallbacks(this);
        }

        /**
         * @see Runnable#run()
         */
        @Override
        public void run() {
            // For a premium user who is paused or offline, this clears lastUpdate and reschedules
            // one delay later. Otherwise it only logs and posts nothing, so the next run comes
            // from setLastUpdate, start or validToken.
            User user = ParkinsonSoundsBO.getInstance().getUser();
            if (user == null || !user.getIsPremium()) {
                return;
            }
            WrapperLog.warning("update token", this.getClass(), "run");

            if (MainActivity.this.isPaused || !Utils.isConnectedOrConnecting(MainActivity.this)) {
                this.lastUpdate = 0L;
                this.removeCallbacks(this);
                this.postDelayed(this, DELAY);
            }
        }

        void setLastUpdate(long lastUpdate) {

            // The player is initialised first if needed. Then the time is recorded and the next
            // run is scheduled a full delay later, replacing any pending one.
            if (!PlayerBO.getInstance().isPlayerInitialized()) {
                WrapperLog.error("isPlayerInitialized", this.getClass(), "setLastUpdate");
                PlayerBO.getInstance().initPlayer();
            }
            this.lastUpdate = lastUpdate;
            this.removeCallbacks(this);
            this.postDelayed(this, DELAY);
        }


    }

    /**
     * Receives the play/pause action registered in onCreate and re-checks the mini player only
     * when it is absent or hidden, so a visible player is not hidden through this path.
     */
    private class PlayerBroadcast extends BroadcastReceiver {

        /**
         * @see BroadcastReceiver#onReceive(Context, Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainActivity.this.playerView == null || !MainActivity.this.playerView.isVisibility()) {
                MainActivity.this.checkMiniPlayer();
            }
        }
    }

}
