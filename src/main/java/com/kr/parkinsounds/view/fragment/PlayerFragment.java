/*
 * Runs the player screen: it shows the current track, its progress and like state, a playlist
 * drawer and a user menu drawer, and turns taps into calls on the PlayerBO singleton. It registers
 * with ParkinsonSoundsBO for track updates and with PlayerBO as a player observer, and holds a
 * connectivity receiver; onDestroy drops all three. onCreateView binds the views, adopts any
 * playing or paused session, then calls checkPlaylist, which either takes a track list from the
 * arguments or starts GetTracksThread with this fragment as listener. setTrackList then installs
 * the list in the adapter, the header and PlayerBO. Player callbacks reach the views through
 * HANDLER posts.
 */
package com.kr.parkinsounds.view.fragment;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.SaveInstance;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.controller.listener.OnGetTracksListener;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.controller.task.GetLikeSongThread;
import com.kr.parkinsounds.controller.task.GetTracksThread;
import com.kr.parkinsounds.controller.task.SaveLikeTrackThread;
import com.kr.parkinsounds.controller.task.UpdateUserThread;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.LoginType;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.IConnectionTestListener;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.util.InternetBroadcast;
import com.kr.parkinsounds.util.TimeUtil;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.PlayerPlaylistAdapter;
import com.kr.parkinsounds.view.component.CircleProgressBar;
import com.kr.parkinsounds.view.component.listener.OnTimeMediaListener;
import com.kr.parkinsounds.view.listener.OnClickItemListener;
import com.kr.parkinsounds.view.listener.OnLikeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A single screen object that plays many roles: connectivity listener for InternetBroadcast,
 * track-list listener for GetTracksThread, click and back handler, player observer for PlayerBO,
 * time listener for progress updates, playlist item listener for PlayerPlaylistAdapter, and like
 * listener for GetLikeSongThread. Most callbacks may arrive off the UI thread, so view work is
 * posted to HANDLER.
 */
public class PlayerFragment extends AbstractFragment implements IConnectionTestListener, OnGetTracksListener, View.OnClickListener, OnBackPressedListener, OnPlayerObserver, OnTimeMediaListener, OnClickItemListener, OnLikeListener {

    protected ImageView albumImage;
    protected ImageView topAlbumImage;
    protected DrawerLayout drawerLayout;

    protected RecyclerView playlistRecyclerView;
    protected TextView playlistNumTracks;
    protected TextView trackTitle;
    protected TextView paceSetText;
    protected TextView playlistTitle;
    protected View connectionPlayer;
    protected View drawerView;

    protected SeekBar seekBar;
    protected CircleProgressBar soundProgress;

    /**
     * Last result reported to endConnectionTest. It stays false until the first test arrives. The
     * value is copied into each new PlayerPlaylistAdapter when setTrackList builds one.
     */
    protected boolean connection;

    /**
     * Metronome volume on the same 0 to 100 scale as seekBar. It is seeded from settings in
     * onCreateView and changed by the slider and by the plus and minus buttons, which clamp it to
     * that range.
     */
    protected int volume;
    private FirebaseAnalytics mFirebaseAnalytics;
    protected CheckBox likeSound;
    protected TextView timerSound;
    protected TextView trackArtistTitle;

    /**
     * Static, so it is shared by all instances. It is reassigned from the application on every
     * onCreateView.
     */
    private static Tracker mTracker;

    ParkinSoundsApplication application;
    Track track1;

    @SaveInstance
    protected List<Track> trackList1;

    /**
     * Captured once in onCreateView. onTrackChanged reads application.getPlayerMode() again rather
     * than using this copy.
     */
    String playerMode;
    protected Button playPauseButton;
    protected InternetBroadcast broadcastConnection;

    /**
     * Replaced from PlayerBO when a session is adopted, and from ParkinsonSoundsBO in
     * checkPlaylist and setTracks. It is read by setTrackList for the header and for
     * startPlayList.
     */
    @SaveInstance
    protected Playlist playlist;

    @SaveInstance
    protected List<Track> trackList;

    Button shuffleButton;
    /**
     * Last position in milliseconds that updateTimeAudio accepted. It is the reference for
     * rejecting sudden jumps; -1 means nothing has been shown yet.
     */
    private int lastPosition = -1;
    /**
     * Counts updates rejected as jumps. After two rejections the next check accepts the current
     * position as the new reference.
     */
    private int countLastMilli = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults are assigned before super.onCreate runs, so any value the base class puts into
        // these fields during that call is kept rather than overwritten.
        playlist = new Playlist();
        trackList = new ArrayList<Track>();
        super.onCreate(savedInstanceState);

        try {
            if (getActivity() != null) {
                // Both connectivity and Wi-Fi state changes reach InternetBroadcast, which reports
                // back through endConnectionTest. The receiver must be unregistered in onDestroy,
                // which checks broadcastConnection for that.
                IntentFilter filter = new IntentFilter();
                broadcastConnection = new InternetBroadcast(this);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                getActivity().registerReceiver(broadcastConnection, filter);
            }
        } catch (Exception e) {
            WrapperLog.error("Error: " + e, PlayerFragment.this.getClass(), "onCreate");
        }
        // Registration happens here, before any view exists. Callbacks that touch views must
        // therefore tolerate an unbound layout until onCreateView finishes.
        ParkinsonSoundsBO.getInstance().addObserverTracks(this);
    }

    @Override
    public void onDestroy() {
        try {
            ParkinsonSoundsBO.getInstance().removeObserverTracks(this);
            PlayerBO.getInstance().removeObserver(this);
            if (getActivity() != null && broadcastConnection != null) {
                getActivity().unregisterReceiver(broadcastConnection);
                broadcastConnection = null;
            }

            // Only an idle player is destroyed. A session that is playing or paused outlives this
            // screen.
            if (!PlayerBO.getInstance().isPlayingOrPause()) {
                PlayerBO.getInstance().destroyPlayer();
            }
        } catch (Exception e) {
            WrapperLog.error("Error: " + e, PlayerFragment.this.getClass(), "onDestroy");
        }

        // Repeated outside the try, so the observer is removed even if an earlier step in the
        // block threw.
        ParkinsonSoundsBO.getInstance().removeObserverTracks(this);

        super.onDestroy();
    }

    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // application must be set before the media-beat branch below, because onTrackChanged()
        // reads the player mode from it.
        application = ((ParkinSoundsApplication) getActivity().getApplication());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mTracker = application.getDefaultTracker();
        playerMode = application.getPlayerMode();
        // Inflated with no parent. The view returned here is also the rootView that every later
        // lookup and setTrackList depend on.
        rootView = inflater.inflate(getLayout(), null);
        findViewById((ViewGroup) rootView, this);

        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirRegular(), Typeface.NORMAL);

        PlayerBO.getInstance().addObserver(this);

        setStatusBarColor(R.color.darknewcolor);

        albumImage = (ImageView) rootView.findViewById(R.id.album_background);
        seekBar = (SeekBar) rootView.findViewById(R.id.volume_bar);
        topAlbumImage = (ImageView) rootView.findViewById(R.id.album_top_playlist_image);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.player_drawer_layout);
        soundProgress = (CircleProgressBar) rootView.findViewById(R.id.process);

        trackTitle = (TextView) rootView.findViewById(R.id.track_title);
        playlistTitle = (TextView) rootView.findViewById(R.id.player_playlist_album_title);
        paceSetText = (TextView) rootView.findViewById(R.id.pace_seted);
        connectionPlayer = rootView.findViewById(R.id.no_network_connection_player);
        likeSound = rootView.findViewById(R.id.sound_like);
        timerSound = rootView.findViewById(R.id.sound_timer);
        shuffleButton = rootView.findViewById(R.id.suffle);
        playlistRecyclerView = (RecyclerView) rootView.findViewById(R.id.player_playlist_recyclerview);
        playlistNumTracks = (TextView) rootView.findViewById(R.id.player_playlist_number_tracks);
        trackArtistTitle = (TextView) rootView.findViewById(R.id.track_artist_title);
        playPauseButton = rootView.findViewById(R.id.play_pause_button);


        // In media-beat mode the track views are filled at once and the song-only controls are
        // hidden. This must stay after the view lookups above, because onTrackChanged writes to
        // those views.
        if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            onTrackChanged();
            likeSound.setVisibility(View.INVISIBLE);
            shuffleButton.setVisibility(View.INVISIBLE);
            timerSound.setVisibility(View.INVISIBLE);
            soundProgress.setProgress(0);
        } else {
            likeSound.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.VISIBLE);
            timerSound.setVisibility(View.VISIBLE);
        }


        Glide.with(getContext()).load(R.drawable.icon_playlist)
                .placeholder(R.drawable.icon_playlist).centerCrop().into(albumImage);


        Glide.with(getContext()).load(R.drawable.player_fade)
                .placeholder(R.drawable.player_fade).centerCrop().into(((ImageView) rootView.findViewById(R.id.player_background)));

        seekBar.getProgressDrawable().setColorFilter(Utils.getColorByRes(R.color.white), PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            seekBar.getThumb().setColorFilter(Utils.getColorByRes(R.color.white), PorterDuff.Mode.SRC_IN);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playlistRecyclerView.setLayoutManager(layoutManager);
        // The same settings value is applied to the slider further down. The slider range is fixed
        // at 0 to 100, which matches the clamping in onClick.
        volume = ParkinsonSoundsBO.getInstance().getSettings().getVolumeMetronome();
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user send a new volume. The setProgress calls made by the
                // volume buttons report fromUser as false, so they do not trigger a second
                // setMetronomeVolume.
                if (fromUser) {
                    PlayerFragment.this.volume = progress;
                    PlayerBO.getInstance().setMetronomeVolume(PlayerFragment.this.volume);
                }
            }
        });

        setTypeface((TextView) rootView.findViewById(R.id.player_pace_volume_text), Fonts.getAvenirRegular());
        setTypeface((TextView) rootView.findViewById(R.id.coach_player_pace_volume_text), Fonts.getAvenirRegular());
        setTypeface((TextView) rootView.findViewById(R.id.player_pace_your_pace), Fonts.getAvenirRegular());
        setTypeface(trackTitle, Fonts.getAvenirRegular());
        setTypeface(paceSetText, Fonts.getAvenirBold());
        setTypeface(playlistTitle, Fonts.getAvenirBold());

        setOnClickListener(rootView.findViewById(R.id.button_more_volume), this);
        setOnClickListener(rootView.findViewById(R.id.button_less_volume), this);
        setOnClickListener(rootView.findViewById(R.id.rw_button), this);
        setOnClickListener(rootView.findViewById(R.id.ff_button), this);
        setOnClickListener(rootView.findViewById(R.id.icon_playlist_player), this);
        setOnClickListener(rootView.findViewById(R.id.button_change_pace), this);
        setOnClickListener(rootView.findViewById(R.id.suffle), this);
        setOnClickListener(likeSound, this);
        setOnClickListener(playPauseButton, this);


        Button buttonChangePace = (Button) rootView.findViewById(R.id.button_change_pace);
        buttonChangePace.setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
        setOnClickListener(buttonChangePace, this);

        User user = ParkinsonSoundsBO.getInstance().getUser();
        if (user != null) {
            // The pace passed here is the user's own, so setPaceSelected finds no change and
            // starts no save thread; it only writes the pace label.
            setPaceSelected(user.getPace());

            TextView textViewName = (TextView) rootView.findViewById(R.id.menu_user_name);
            ImageView imagePrincipal = (ImageView) rootView.findViewById(R.id.menu_user_image);

            if (textViewName != null)
                textViewName.setText(user.getName());

            if (imagePrincipal != null)
                ImageUtil.load(getContext(), user.getImage(), imagePrincipal, R.drawable.placeholder);
        }

        SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
        seekBar.setProgress(settings.getVolumeMetronome());

        // Rebuilds the screen from a session that is still playing or paused. The track shown is
        // picked by login type: no login or a non-Apple login uses the current track, and an Apple
        // login uses the Apple track. This differs from onTrackChanged(), which picks by player
        // mode.
        if (PlayerBO.getInstance().isPlayingOrPause()) {
            Track track = null;
            WrapperLog.error("INFO BO", PlayerFragment.this.getClass(), "onCreateView");
            playlist = PlayerBO.getInstance().getPlaylist();
            trackList = PlayerBO.getInstance().getTracks();
            // setTrackList also calls startPlayList again, with PlayerBO's own playlist and track
            // list and the user's pace.
            setTrackList(trackList, "onCreateView");
            if (ParkinsonSoundsBO.getInstance().getManageLogin() == null) {
                track = PlayerBO.getInstance().getCurrentTrack();
                if (track != null)
                    onTrackChanged(track);
            } else if (ParkinsonSoundsBO.getInstance().getManageLogin().getTypeLogin() == LoginType.APPLE) {
                track = PlayerBO.getInstance().getAppleTrack();
                if (track != null)
                    onTrackChanged(track);
            } else {
                track = PlayerBO.getInstance().getCurrentTrack();
                if (track != null){
                    WrapperLog.debug("@1", this.getClass(), "test");

                    onTrackChanged(track);
                }
            }

        }
        setupUserPlayer();
        // This may replace the playlist just adopted above with the one held by ParkinsonSoundsBO,
        // and may start a fresh track download.
        checkPlaylist();
        // Makes this fragment the back handler. onBackPress clears this before handing the press
        // to the activity.
        registerBackPress(this);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }

        setOnClickListener(rootView.findViewById(R.id.user_free_menu_button), this);

        drawerView = rootView.findViewById(R.id.menu_player_user_premium);

        if (drawerView != null) {
            ProportionalLayout.setTypeface((ViewGroup) drawerView, Fonts.getAvenirRegular(), Typeface.BOLD);
        }

        // When paused, no time updates arrive, so the stored position is pushed once to show the
        // timer and progress. It becomes the reference first, so it is not taken for a jump.
        if (!PlayerBO.getInstance().isPlaying() && PlayerBO.getInstance().isPlayingOrPause()) {
            // The stored position also becomes lastPosition. Without that, a resume at, say, 90000
            // ms would differ from -1 by more than 1500 and be rejected by updateTimeAudio.
            int milli = PlayerBO.getInstance().getMillisecondsTrack();
            lastPosition = milli;
            updateTimeAudio(TimeUtil.getDuration(milli), milli);
        }

        setOnClickListener(rootView.findViewById(R.id.button_edit_your_pace), this);
        setOnClickListener(rootView.findViewById(R.id.button_terms_and_conditions), this);
        setOnClickListener(rootView.findViewById(R.id.button_logout), this);
        setOnClickListener(rootView.findViewById(R.id.button_favorite_sounds), this);
        setOnClickListener(rootView.findViewById(R.id.button_instructions), this);
        setOnClickListener(rootView.findViewById(R.id.button_about_parkinsounds), this);
        setOnClickListener(rootView.findViewById(R.id.button_payer_about_voice), this);

        setTypeFaceTitle(rootView.findViewById(R.id.button_edit_your_pace));
        setTypeFaceTitle(rootView.findViewById(R.id.button_terms_and_conditions));
        setTypeFaceTitle(rootView.findViewById(R.id.button_logout));
        setTypeFaceTitle(rootView.findViewById(R.id.button_favorite_sounds));
        setTypeFaceTitle(rootView.findViewById(R.id.button_instructions));
        setTypeFaceTitle(rootView.findViewById(R.id.button_about_parkinsounds));
        setTypeFaceTitle(rootView.findViewById(R.id.button_payer_about_voice));

        return rootView;
    }

    /**
     * A null view or a view that is not a TextView fails the instanceof check and is left
     * unchanged.
     */
    private void setTypeFaceTitle(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
        }
    }

    @Override
    public void hideLoad() {
        // Posted so that worker threads can call it. Once the loader is gone, this fragment is
        // registered again as the back handler.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PlayerFragment.super.hideLoad();
                registerBackPress(PlayerFragment.this);
            }
        });
    }

    @Override
    public void showLoad() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                PlayerFragment.super.showLoad();
            }
        });
    }

    protected int getLayout() {
        return R.layout.player_drawer_playlist;
    }

    /**
     * Called from onCreateView and again from onResume, so the layout follows any change in the
     * user's premium flag. Both branches currently apply the same panel height and the same bottom
     * alignment. A missing layout view would throw here.
     */
    protected void setupUserPlayer() {
        final User user = ParkinsonSoundsBO.getInstance().getUser();

        final View contentPlayer = rootView.findViewById(R.id.content_volume_player);
        final View contentButtonsPace = rootView.findViewById(R.id.content_buttons_pace_player);
        final View playerContainerView = rootView.findViewById(R.id.player_container);

        final TextView mainButtonSpotify = (TextView) rootView.findViewById(R.id.user_free_button_spotify1);
        final TextView secondButtonSpotify = (TextView) rootView.findViewById(R.id.user_free_button_spotify);

        contentPlayer.setVisibility(View.VISIBLE);
        setOnClickListener(secondButtonSpotify, this);

        setOnClickListener(mainButtonSpotify, this);

        if (user != null && user.getIsPremium()) {
            // The height is the dimension resource scaled by ProportionalLayout for this screen.
            contentButtonsPace.getLayoutParams().height = ProportionalLayout.propHeight(getContext(), Utils.getDimensByRes(R.dimen.sounds_config_background_height));
        } else {
            contentButtonsPace.getLayoutParams().height = ProportionalLayout.propHeight(getContext(), Utils.getDimensByRes(R.dimen.sounds_config_background_height));
        }

        // The rule can only be added when the container sits in a RelativeLayout. With any other
        // parent the alignment is skipped.
        if (playerContainerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) playerContainerView.getLayoutParams());

            if (user != null && user.getIsPremium()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
        }
    }

    /**
     * Saves the pace only when it differs from the user's stored value. For example, a stored pace
     * of 90 and an argument of 100 sets the user to 100 and starts UpdateUserThread on the pool,
     * while an argument of 90 saves nothing. The label is updated in both cases, even when there
     * is no user.
     */
    protected void setPaceSelected(int paceSelected) {
        User user = ParkinsonSoundsBO.getInstance().getUser();

        if (user != null && user.getPace() != paceSelected) {
            user.setPace(paceSelected);
            ThreadPoolManager.getInstance().startThread(new UpdateUserThread(user));
        }

        if (paceSetText != null) {
            paceSetText.setText(Utils.getStringByRes(R.string.your_pace_user, paceSelected));
        }
    }

    /**
     * Shows the player tutorial at most once: only when the layout and activity exist, the
     * tutorial flag is still false, and the user exists and is premium.
     */
    private void initCoachMark() {
        if (rootView == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
        if (settings.isShowTutorialPlayer()) {
            return;
        }

        if (ParkinsonSoundsBO.getInstance().getUser() == null) {
            return;
        }

        if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            return;
        }

        // The flag is stored before the overlay is shown, so a later setTrackList call does not
        // show the overlay again.
        settings.setShowTutorialPlayer(true);
        ParkinsonSoundsBO.getInstance().setSettings(settings);

        rootView.findViewById(R.id.coach_mark_player).setVisibility(View.VISIBLE);
        TextView coachText = (TextView) rootView.findViewById(R.id.coach_mark_player_text);
        coachText.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);

        TextView coachButton = (TextView) rootView.findViewById(R.id.button_coach_mark_button_player);
        View coachContent = rootView.findViewById(R.id.coach_mark_player_content);

        coachButton.setTypeface(Fonts.getAvenirRegular(), Typeface.BOLD);
        // The same listener on the button and on the content area hides the whole overlay.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.coach_mark_player).setVisibility(View.GONE);
            }
        };
        coachButton.setOnClickListener(onClickListener);
        coachContent.setOnClickListener(onClickListener);

        SeekBar mSeekBar = (SeekBar) rootView.findViewById(R.id.volume_bar_coach);
        mSeekBar.getProgressDrawable().setColorFilter(Utils.getColorByRes(R.color.white), PorterDuff.Mode.SRC_IN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mSeekBar.getThumb().setColorFilter(Utils.getColorByRes(R.color.white), PorterDuff.Mode.SRC_IN);

        mSeekBar.setProgress(settings.getVolumeMetronome());

        // Returning true consumes every touch, so the tutorial slider only shows the saved volume
        // and cannot be dragged.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * The argument is unboxed into the primitive field, so it must not be null. Offline disables
     * play, rewind and fast-forward, shows the banner and stops the player. Coming back online
     * re-enables the buttons and hides the banner but does not restart playback.
     */
    public void endConnectionTest(Boolean connection) {
        WrapperLog.warning("Connection: " + connection, PlayerFragment.this.getClass(), "endConnectionTest");
        this.connection = connection;

        if (rootView != null) {
            Utils.setEnabled(rootView.findViewById(R.id.play_pause_button), connection);
            Utils.setEnabled(rootView.findViewById(R.id.rw_button), connection);
            Utils.setEnabled(rootView.findViewById(R.id.ff_button), connection);
        }
        if (!connection) {
            if (connectionPlayer != null) {
                connectionPlayer.setVisibility(View.VISIBLE);
            }
            PlayerBO.getInstance().stopPlayer();
        } else {
            if (connectionPlayer != null) {
                connectionPlayer.setVisibility(View.GONE);
            }
        }

        // The adapter receives the new state and is redrawn, so its rows can reflect connectivity.
        if (playlistRecyclerView != null) {
            if (playlistRecyclerView.getAdapter() instanceof PlayerPlaylistAdapter) {
                ((PlayerPlaylistAdapter) playlistRecyclerView.getAdapter()).setConnection(connection);
                playlistRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Decides where the track list comes from. A favourite playlist with a List under KEY_TRACKS
     * in the arguments is installed directly. With no playlist, or a playlist without a tracks
     * href, nothing loads and the current list stays. Otherwise the loader is shown and
     * GetTracksThread fetches the tracks in the background.
     */
    public void checkPlaylist() {
        if (ParkinsonSoundsBO.getInstance().getPlaylist() != null) {
            WrapperLog.debug("ParkinsonSoundsBO: " + ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId(), PlayerFragment.this.getClass(), "checkPlaylist");
        }
        if (PlayerBO.getInstance().getPlaylist() != null) {
            WrapperLog.debug("PlayerBO.........: " + PlayerBO.getInstance().getPlaylist().getPlaylistId(), PlayerFragment.this.getClass(), "checkPlaylist");

        }

        if (ParkinsonSoundsBO.getInstance().getPlaylist() != null) {
            if (PlaylistType.FAVORITE_PLAYLIST.equals(ParkinsonSoundsBO.getInstance().getPlaylist().getTypePlaylist())) {
                if (getArguments() != null) {
                    Serializable tracks = getArguments().getSerializable("KEY_TRACKS");
                    WrapperLog.error("FAVORITE_PLAYLIST: " + ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId(), PlayerFragment.this.getClass(), "checkPlaylist");

                    // Any List passes this check; its elements are cast to Track without checking
                    // each one.
                    if (tracks instanceof List<?>) {
                        playlist = ParkinsonSoundsBO.getInstance().getPlaylist();

                        setTrackList((List<Track>) tracks, "checkPlaylist.favorite");
                        return;
                    }
                }
            }
        }

        if (ParkinsonSoundsBO.getInstance().getPlaylist() == null) {
            return;
        }
        playlist = ParkinsonSoundsBO.getInstance().getPlaylist();
        // A playlist without a tracks href cannot be fetched, so the method stops here. It stores
        // the playlist but neither shows the loader nor changes the list.
        if (playlist != null && playlist.getTracksHref() == null) {
            WrapperLog.info("ID: " + playlist.getPlaylistId() + " | " + playlist.getTracksHref(), PlayerFragment.this.getClass(), "checkPlaylist");

            return;
        }
        showLoad();
        // Registers the observer again. onCreate has already added it, and onDestroy removes it.
        ParkinsonSoundsBO.getInstance().addObserverTracks(PlayerFragment.this);
        WrapperLog.debug("playlist: " + playlist.getPlaylistId(), PlayerFragment.this.getClass(), "setTrackList");

        // The thread gets HANDLER and this fragment as its listener. showLoad above is undone by
        // hideLoad at the start of setTrackList, or by onErrorTrackList.
        new GetTracksThread(playlist, getActivity(), HANDLER, this).start();
    }

    /**
     * Installs a track list: it removes duplicates in place, sets the adapter, restarts PlayerBO
     * with the list, fills the header and may open the playlist drawer. The caller's list object
     * is modified. For example, [A, B, A, C] becomes [A, B, C], using Track's equals and hashCode.
     * A null list makes addAll throw, which the catch below swallows.
     */
    public synchronized void setTrackList(final List<Track> trackList, String method) {
        hideLoad();
        this.trackList = trackList;
        WrapperLog.info("method: " + method + " | play: " + PlayerBO.getInstance().isPlaying(), PlayerFragment.this.getClass(), "setTrackList");
        WrapperLog.info("trackList: " + (trackList != null) + " | playlist: " + (playlist != null), PlayerFragment.this.getClass(), "setTrackList");
        if (trackList != null) {
            WrapperLog.info("trackList: " + trackList.size(), PlayerFragment.this.getClass(), "setTrackList");
        }
        // These lookups cover calls that arrive before the fields are bound. rootView must already
        // be inflated.
        if (playlistRecyclerView == null) {
            playlistRecyclerView = (RecyclerView) rootView.findViewById(R.id.player_playlist_recyclerview);
        }

        if (playlistNumTracks == null) {
            playlistNumTracks = (TextView) rootView.findViewById(R.id.player_playlist_number_tracks);
        }

        try {
            // Create a new LinkedHashSet
            Set<Track> set = new LinkedHashSet<>();

            // Add the elements to set
            set.addAll(trackList);

            // Clear the list
            trackList.clear();

            // add the LinkedHashSet back to the list
            trackList.addAll(set);


        } catch (NullPointerException e) {
            System.out.println(e);
        }

        // The adapter is created on the UI thread from the list as it is now and from the
        // connection state at the moment the post runs.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                playlistRecyclerView.setAdapter(new PlayerPlaylistAdapter(trackList, PlayerFragment.this, connection));
            }
        });

        // Runs on the calling thread before the posted adapter update. It reads the user's pace,
        // so a user must be present.
        PlayerBO.getInstance().startPlayList(playlist, trackList, ParkinsonSoundsBO.getInstance().getUser().getPace());
        // A null or empty list still reaches PlayerBO above; the user only sees a snackbar.
        if (trackList == null || trackList.isEmpty()) {
            Utils.makeSnackToast(R.string.no_sounds_alert);
            WrapperLog.debug("@rr", this.getClass(), "");
        }

        if (playlist != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (trackList != null) {
                        playlistNumTracks.setText(Utils.getStringByRes(R.string.playlist_songs, trackList.size()));
                    }

                    playlistTitle.setText(playlist.getName());
                    // Premium users see the playlist's own image, and others see the album image
                    // held by PlayerBO, with the playlist icon as placeholder in both cases.
                    if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                        ImageUtil.load(getContext(), playlist.getImage(), topAlbumImage, R.drawable.icon_playlist);
                    } else {
                        WrapperLog.warning("User is not premium", PlayerFragment.this.getClass(), "setTrackList");
                        ImageUtil.load(getContext(), PlayerBO.getInstance().getImageAlbum(), topAlbumImage, R.drawable.icon_playlist);
                    }
                }
            });
        }

        // Called on every install, but the tutorial flag makes it show at most once.
        initCoachMark();

        onTrackChanged();
        // When nothing is playing and the list is a Spotify or favourite playlist, the playlist
        // drawer opens so a track can be picked. openDrawer toggles, so if the right drawer is
        // already open this closes it.
        if (!PlayerBO.getInstance().isPlaying()) {
            if (playlist != null && (PlaylistType.SPOTIFY.equals(playlist.getTypePlaylist()) ||
                    PlaylistType.FAVORITE_PLAYLIST.equals(playlist.getTypePlaylist()))) {
                if (!ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                    openDrawer();
                }
            }
        }
    }

    /**
     * Only the loader and the list are reset. The adapter, header and PlayerBO keep whatever they
     * had before.
     */
    public void onErrorTrackList() {
        PlayerFragment.this.hideLoad();
        trackList = new ArrayList<Track>();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ff_button:
                PlayerBO.getInstance().nextSong();
                break;
            case R.id.rw_button:
                PlayerBO.getInstance().previousSong();
                break;
            // In media-beat mode the metronome is toggled and the icon is set right here. For
            // songs, PlayerBO toggles playback and this method does not change the icon.
            case R.id.play_pause_button:
                if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                    if (MetronomeComponent.getInstance().isBeatRunning()) {
                        playPauseButton.setBackgroundResource(R.drawable.play_button);
                        MetronomeComponent.getInstance().stop();
                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.pause_button);
                        MetronomeComponent.getInstance().start();
                    }
                } else {
                    PlayerBO.getInstance().playOrPauseSong();
                }
                break;
            case R.id.icon_playlist_player:
                openDrawer();
                break;
            case R.id.button_more_volume:
                // Steps of 10, clamped. For example, 95 becomes 105 and is cut to 100, and 5 minus
                // 10 becomes 0. The slider is then moved to match without calling back into the
                // volume logic.
                volume += 10;
                if (volume > 100) {
                    volume = 100;
                }
                WrapperLog.debug("Pace more volume : " + volume, PlayerFragment.this.getClass(), "onClick");

                PlayerBO.getInstance().setMetronomeVolume(volume);

                seekBar.setProgress(volume);
                break;
            case R.id.button_less_volume:
                volume -= 10;
                if (volume < 0) {
                    volume = 0;
                }
                WrapperLog.debug("Pace less volume : " + volume, PlayerFragment.this.getClass(), "onClick");
                PlayerBO.getInstance().setMetronomeVolume(volume);
                seekBar.setProgress(volume);
                break;
            case R.id.button_change_pace:
            case R.id.button_edit_your_pace:
                // Closing the menu drawer first means the drawer is not left open behind the next
                // screen.
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.SAVE_PACE);
                }
                break;
            case R.id.user_free_menu_button:
                openMenuUser();
                break;
            case R.id.button_terms_and_conditions:
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.TERMS);
                }
                break;
            case R.id.suffle:
                PlayerBO.getInstance().shuffleSong();
                break;
            // The main button returns to the MAIN screen; the secondary one below only closes the
            // drawer.
            case R.id.user_free_button_spotify1:
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.MAIN);
                }
                break;
            case R.id.button_favorite_sounds:
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.FAVORITE_SONGS);
                }
                break;
            case R.id.button_instructions:
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.INSTRUCTIONS);
                }
                break;
            case R.id.button_about_parkinsounds:
                close();
                if (getController() != null) {
                    getController().showFragment(Frags.ABOUT);
                }
                break;
            case R.id.user_free_button_spotify:
                close();
                break;
            // A CheckBox toggles before its click listener runs, so isChecked is already the new
            // state. Non-premium users set the local like, premium users set the Spotify like, and
            // both are saved by SaveLikeTrackThread. A user must be present.
            case R.id.sound_like:
                if (v instanceof CheckBox) {
                    if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                        Track track = PlayerBO.getInstance().getCurrentTrack();
                        if (track != null) {
                            track.setLike(((CheckBox) v).isChecked());
                            ThreadPoolManager.getInstance().startThread(new SaveLikeTrackThread(track));
                        }
                    } else {
                        Track track = PlayerBO.getInstance().getCurrentTrack();
                        if (track != null) {
                            track.setLikeSpotify(((CheckBox) v).isChecked());
                            ThreadPoolManager.getInstance().startThread(new SaveLikeTrackThread(track));
                        }

                    }

                }
                break;
            case R.id.button_logout:
                close();
                logoutpop();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a cancellable confirmation. Cancel, back or a tap outside only dismiss it. Confirming
     * logs out through the controller and then stores a ManageLogin of type NO. Nothing happens
     * when there is no controller.
     */
    private void logoutpop() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Sair");
        alert.setMessage("Tem certeza que deseja sair?");
        alert.setCancelable(true);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (getController() != null) {
                    getController().logout();
                    ParkinsonSoundsBO.getInstance().setManageLogin(getLogin());
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();

    }

    /**
     * Creates a new login object that only carries LoginType.NO, marking that no login is active.
     */
    private ManageLogin getLogin() {
        ManageLogin login = new ManageLogin();
        login.setTypeLogin(LoginType.NO);
        return login;
    }

    /**
     * Toggles the right-hand playlist drawer after closing the left-hand menu, so at most one
     * drawer is open.
     */
    protected void openDrawer() {
        if (drawerLayout == null) {
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Mirror of openDrawer for the left-hand user menu: the playlist drawer is closed first, then
     * the menu toggles.
     */
    protected void openMenuUser() {
        if (drawerLayout == null) {
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void onErrorPlayer() {
        // Posted so that a player error from any thread removes the loader and shows the message
        // on the UI thread.
        HANDLER.post(new Runnable() {
            public void run() {
                PlayerFragment.this.hideLoad();
                Utils.makeSnackToast(R.string.spotify_getting_info_error);
            }
        });
    }

    /**
     * Chooses the track source by the application's playerMode: only "Apple" selects the Apple
     * track; null, empty and any other value use the current track. Without a track the views are
     * cleared on the calling thread and nothing is posted.
     */
    @Override
    public void onTrackChanged() {
        if (application.getPlayerMode() == null) {
            final Track track = PlayerBO.getInstance().getCurrentTrack();
            if (track == null) {
                WrapperLog.error("Error1: Track is null", PlayerFragment.this.getClass(), "onTrackChanged");
                setupImageAlbum("");
                likeSound.setChecked(false);
                trackTitle.setText("");
                trackArtistTitle.setText("");
                return;
            }
            // The runnable keeps the track chosen now, while the progress value is read from
            // PlayerBO when it runs. Media beat has no song position, so it shows 0.
            HANDLER.post(new Runnable() {
                public void run() {
                    onTrackChanged(track);
                    if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                        soundProgress.setProgress(0);
                    } else {
                        soundProgress.setProgress(PlayerBO.getInstance().getMillisecondsTrack());
                    }
                }
            });
        } else if (application.getPlayerMode().equals("")) {
            final Track track = PlayerBO.getInstance().getCurrentTrack();
            if (track == null) {
                WrapperLog.error("Error2: Track is null", PlayerFragment.this.getClass(), "onTrackChanged");
                setupImageAlbum("");
                likeSound.setChecked(false);
                trackTitle.setText("");
                trackArtistTitle.setText("");
                return;
            }
            HANDLER.post(new Runnable() {
                public void run() {
                    onTrackChanged(track);
                    if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                        soundProgress.setProgress(0);
                    } else {
                        soundProgress.setProgress(PlayerBO.getInstance().getMillisecondsTrack());
                    }
                }
            });
        } else if (application.getPlayerMode().equals("Apple")) {
            // Only this branch reads the Apple track; every other mode reads the current track.
            final Track track = PlayerBO.getInstance().getAppleTrack();
            if (track == null) {
                WrapperLog.error("Error3: Track is null", PlayerFragment.this.getClass(), "onTrackChanged");
                setupImageAlbum("");
                likeSound.setChecked(false);
                trackTitle.setText("");
                trackArtistTitle.setText("");
                return;
            }
            HANDLER.post(new Runnable() {
                public void run() {
                    onTrackChanged(track);
                    if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                        soundProgress.setProgress(0);
                    } else {
                        soundProgress.setProgress(PlayerBO.getInstance().getMillisecondsTrack());
                    }
                }
            });
        } else {
            final Track track = PlayerBO.getInstance().getCurrentTrack();
            if (track == null) {
                WrapperLog.error("Error4: Track is null", PlayerFragment.this.getClass(), "onTrackChanged");
                setupImageAlbum("");
                likeSound.setChecked(false);
                trackTitle.setText("");
                trackArtistTitle.setText("");
                return;
            }
            HANDLER.post(new Runnable() {
                public void run() {
                    onTrackChanged(track);
                    if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                        soundProgress.setProgress(0);
                    } else {
                        soundProgress.setProgress(PlayerBO.getInstance().getMillisecondsTrack());
                    }
                }
            });
        }
    }

    /**
     * Touches views directly, so it must run on the UI thread, and the track must not be null. The
     * progress maximum is the track length in milliseconds, the same unit that updateTimeAudio
     * passes to setProgress.
     */
    public void onTrackChanged(Track track) {
        WrapperLog.debug(track.getTrackName(), PlayerFragment.this.getClass(), "test");
        WrapperLog.debug("@2", this.getClass(), "test");
        trackTitle.setText(track.getTrackName());
        trackArtistTitle.setText(track.getArtists());

        Glide.with(ParkinSoundsApplication.getContext()).load(R.drawable.player_fade)
                .placeholder(R.drawable.player_fade).centerCrop().into(((ImageView) rootView.findViewById(R.id.player_background)));
        // Premium users see the track's album art. Others see PlayerBO's album image, which goes
        // through whichever setupImageAlbum overload matches its type.
        if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            setupImageAlbum(track.getAlbumImage());
        } else {
            setupImageAlbum(PlayerBO.getInstance().getImageAlbum());
        }
        if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            likeSound.setVisibility(View.INVISIBLE);
            shuffleButton.setVisibility(View.INVISIBLE);
            timerSound.setVisibility(View.INVISIBLE);
        } else {
            likeSound.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.VISIBLE);
            timerSound.setVisibility(View.VISIBLE);
        }
        // Shows the track's stored like state first. The background check started below may
        // correct it later through resultLike.
        likeSound.setChecked(track.isLike());
        soundProgress.setMax(track.getDurationMs());
        WrapperLog.info(track.getTrackUri(), PlayerFragment.this.getClass(), "onTrackChanged");
        // The icon source follows the mode: metronome state for media beat, player state for
        // songs. Both premium branches currently make the same call.
        if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                onPlayOrPauseBeat();
            } else {
                onPlayOrPauseBeat();
            }
        } else {
            onPlayOrPauseSong();
        }
        // Fetches the like state in the background and passes this fragment as listener and
        // HANDLER for the reply.
        ThreadPoolManager.getInstance().startThreadsTracks(new GetLikeSongThread(track, this, HANDLER));
    }

    /**
     * The icon reflects whether the metronome is running when the post executes, not when it was
     * requested.
     */
    public void onPlayOrPauseBeat() {
        HANDLER.post(new Runnable() {
            public void run() {
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(MetronomeComponent.getInstance().isBeatRunning() ? R.drawable.pause_button : R.drawable.play_button);
                }
            }
        });
    }

    /**
     * Applies a like result only if its track still equals the current track. After a skip, the
     * late answer for the old track is dropped and the checkbox is left alone. It also does
     * nothing after detachment or before the view is bound.
     */
    @Override
    public void resultLike(Track track, boolean like) {
        if (getActivity() == null) {
            return;
        }

        if (likeSound == null) {
            return;
        }

        Track sound = PlayerBO.getInstance().getCurrentTrack();
        if (sound != null && sound.equals(track)) {
            likeSound.setChecked(like);
        }
    }

    /**
     * Clears any earlier request on albumImage before loading. dontAnimate keeps the swap from
     * fading through the placeholder.
     */
    private void setupImageAlbum(String url) {
        Glide.with(ParkinSoundsApplication.getContext()).clear(albumImage);
        Glide.with(ParkinSoundsApplication.getContext()).load(url).dontAnimate().placeholder(R.drawable.icon_playlist).centerCrop().into(albumImage);
    }

    /**
     * Same as the URL overload but for a drawable resource id.
     */
    private void setupImageAlbum(int resId) {
        Glide.with(ParkinSoundsApplication.getContext()).clear(albumImage);
        Glide.with(ParkinSoundsApplication.getContext()).load(resId).dontAnimate().placeholder(R.drawable.icon_playlist).centerCrop().into(albumImage);

    }

    /**
     * Reads isPlaying when the post runs, so the icon matches the player at that moment. The
     * adapter is redrawn so its rows can follow the playing state.
     */
    public void onPlayOrPauseSong() {
        HANDLER.post(new Runnable() {
            public void run() {
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(PlayerBO.getInstance().isPlaying() ? R.drawable.pause_button : R.drawable.play_button);
                }
                if (playlistRecyclerView != null) {
                    if (playlistRecyclerView.getAdapter() != null) {
                        playlistRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Filters position jumps. An update is shown only if it is less than 1500 ms past the last
     * accepted one; anything earlier, including a backward seek, passes. Example: accepted 2000,
     * then a seek to 60000 is rejected (count 1), 61000 is rejected (count 2) and becomes the
     * reference, and 62000 is shown. Accepted updates do not reset the counter, so rejections add
     * up across a track. From lastPosition -1, a first report of 5000 is rejected.
     */
    public void updateTimeAudio(final String timer, final int currentPosition) {
        // Checked on the calling thread. The posted runnable runs even if the fragment detaches in
        // the meantime.
        if (isDetached() || getActivity() == null) {
            return;
        }

        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (currentPosition - lastPosition < 1500) {
                    if (timerSound != null && timer != null)
                        timerSound.setText(timer);

                    if (soundProgress != null) {
                        soundProgress.setProgress(currentPosition);
                    }

                    lastPosition = currentPosition;

                } else {
                    countLastMilli++;
                }

                if (countLastMilli >= 2) {
                    lastPosition = currentPosition;
                    countLastMilli = 0;
                }
            }
        });

    }

    @Override
    public void onItemClicked(AbstractEntity entity) {
        if (entity instanceof Track) {
            PlayerBO.getInstance().playTrack((Track) entity);

            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
            // Premium users get a second check 300 ms later that starts playback if playTrack left
            // it stopped. This requires a user.
            if (ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!PlayerBO.getInstance().isPlaying()) {
                            PlayerBO.getInstance().playOrPauseSong();
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onBackPress() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            if (getActivity() != null) {
                registerBackPress(null);
                getActivity().onBackPressed();
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean isRemoveFirstBack() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is set in onCreateView, which runs before onResume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Player Screen", null);
        setupUserPlayer();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }

    }

    /**
     * Closes the drawer holding the user menu view, which onCreateView looked up.
     */
    protected void close() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set drawerView, so the screen always opens with the user
        // menu closed.
        close();
    }

    /**
     * Replaces the whole queue: it takes the ParkinsonSoundsBO playlist, stops the player and
     * empties its tracks, then lets setTrackList remove duplicates from this list in place and
     * restart PlayerBO with it.
     */
    public void setTracks(List<Track> trackList) {
        playlist = ParkinsonSoundsBO.getInstance().getPlaylist();
        this.trackList = trackList;
        PlayerBO.getInstance().stopPlayer();
        PlayerBO.getInstance().setTracks(new ArrayList<Track>());
        setTrackList(trackList, "setTracks");
    }
}
