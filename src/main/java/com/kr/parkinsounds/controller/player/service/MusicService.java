/*
 * Runs audio playback in the background. Each start intent first creates the player if a user is
 * logged in, and then its action string is dispatched to that player. The player reports back
 * through the MediaCallback methods, which forward each event to the PlayerBO singleton, start or
 * stop the timer task, and refresh the notification and the media session. The media session is
 * built lazily on the first refresh that finds a track, and its media-button receiver is
 * RemoteReceiver, which sends presses back in as start intents. Incoming calls and permanent
 * audio-focus loss pause playback, and onDestroy releases the player, session, notification, call
 * listener and focus.
 */
package com.kr.parkinsounds.controller.player.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.player.IPlayer;
import com.kr.parkinsounds.controller.player.ParkinsoundsPlayer;
import com.kr.parkinsounds.controller.player.RemoteReceiver;
import com.kr.parkinsounds.controller.player.util.MediaCallback;
import com.kr.parkinsounds.controller.player.util.MediaTimerTask;
import com.kr.parkinsounds.controller.player.util.PlaybackState;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Track;

import java.io.Serializable;

public class MusicService extends Service implements MediaCallback, AudioManager.OnAudioFocusChangeListener {

    /**
     * Stays null until onStartCommand finds a logged-in user. Every command path checks it, so
     * commands sent before login do nothing or only log.
     */
    private IPlayer player;
    private NotificationMusicManager notification;
    /**
     * Created together with player and driven by it. It is started on the playing state or the
     * play_track action, and stopped on other states and on errors.
     */
    private MediaTimerTask timerTask;
    /**
     * Built by the first updateMediaSessionMetaData call that finds a track, and released in
     * onDestroy.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Kept in a field so that onDestroy can unregister this same instance with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing or an answered call stops playback. The lost-focus state is reported
                // even if nothing was playing, and the idle state after the call is ignored, so
                // playback never resumes by itself.
                if (state == TelephonyManager.CALL_STATE_RINGING
                        || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //incoming call
                    if (player != null && player.isPlaying()) {
                        stopPlayer();
                    }
                    // Notification Pause
                    PlayerBO.getInstance().onPlaybackChanged(PlaybackState.STATE_LOST_FOCUS);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        if (tm != null) {
            // Without a TelephonyManager no call listener is registered, and calls do not pause
            // playback.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Focus is requested once for the service's lifetime and abandoned in onDestroy. Only a
        // permanent loss while playing pauses (see onAudioFocusChange).
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The player must exist before dispatch, because handleIntent only checks it for null and
        // never creates it.
        createMediaPlayerIfNeeded();
        handleIntent(intent);
        // With START_NOT_STICKY, a service killed by the system is not restarted with a null
        // intent; only a new start command brings it back.
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        // A start with no intent or no action, such as a press on an unmapped media key, only
        // makes sure the player exists.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            WrapperLog.info("Action: " + action, this.getClass(), "handleIntent");
            switch (action) {
                case "com.tevapharm.parkinsounds.next":
                    if (player != null) {
                        player.nextSong();
                    }
                    break;
                case "com.tevapharm.parkinsounds.prev":
                    if (player != null) {
                        player.previousSong();
                    }
                    break;
                case "com.tevapharm.parkinsounds.play_pause":
                    playOrPauseSong();
                    break;
                case "com.tevapharm.parkinsounds.play":
                    playSong();
                    break;
                case "com.tevapharm.parkinsounds.stop":
                    stopPlayer();
                    break;
                case "com.tevapharm.parkinsounds.shuffle":
                    if (player != null) {
                        player.shuffleSong();
                    }
                    break;
                // The playlist is reloaded from PlayerBO, and onPlaylistCompletion is then called
                // directly so that the timer is reset and the notification and media session show
                // the new list.
                case "com.tevapharm.parkinsounds.changed_tracks":
                    if (player == null) {
                        return;
                    }
                    if (player.isPlaying()) {
                        stopPlayer();
                    }
                    player.startPlayList(PlayerBO.getInstance().getTracks());
                    onPlaylistCompletion();
                    break;
                // The track travels as a Serializable extra. If that value is missing or is not a
                // Track, the player has still been stopped when it was playing, and nothing new
                // starts.
                case "com.tevapharm.parkinsounds.play_track":
                    if (player == null || intent.getExtras() == null) {
                        return;
                    }
                    if (player.isPlaying()) {
                        stopPlayer();
                    }
                    Serializable track = intent.getExtras().getSerializable("com.tevapharm.parkinsounds.SERVICE_TRACK");
                    if (track instanceof Track) {
                        player.playTrack((Track) track);
                        if (timerTask != null) {
                            timerTask.start();
                        }
                    }
                    break;
                // stopSelf normally leads to onDestroy, which releases the player and the other
                // resources.
                case "com.tevapharm.parkinsounds.logout":
                    stopPlayer();
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The Handlers created here tie the player and timerTask to the thread that calls
     * onStartCommand, which for a service is the main thread. With no user, both stay null and the
     * next start command tries again.
     */
    private void createMediaPlayerIfNeeded() {
        if (player == null) {
            if (ParkinsonSoundsBO.getInstance().getUser() != null) {
                if (notification == null) {
                    notification = new NotificationMusicManager(this);
                }
                if (!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                    player = new ParkinsoundsPlayer(this, new Handler());
                } else {
                    player = new ParkinsoundsPlayer(this, new Handler());
                }
                timerTask = new MediaTimerTask(new Handler(), player);
            }
        }
    }

    /**
     * Toggle used by the play_pause action: a playing player is stopped through stopSong, and
     * otherwise playSong resumes it.
     */
    public void playOrPauseSong() {
        if (player != null) {
            if (player.isPlaying()) {
                stopPlayer();
            } else {
                startPlayer();
            }
        } else {
            WrapperLog.error("Error: player is null", this.getClass(), "playOrPauseSong");
        }

    }

    /**
     * The play action always goes to playSong1, while the toggle uses playSong.
     */
    public void playSong() {
        if (player != null) {
            if (player.isPlaying()) {
                startPlayer1();
            } else {
                startPlayer1();
            }
        } else {
            WrapperLog.error("Error: player is null", this.getClass(), "playSong");
        }

    }
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so clients drive the service only through start intents.
        return null;
    }

    private void startPlayer1() {
        if (player != null) {
            player.playSong1();
        }
    }

    private void startPlayer() {
        if (player != null) {
            player.playSong();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stopSong();
        }
    }

    private void buildNotification() {
        if (notification == null) {
            return;
        }
        notification.onMetadataChanged();
    }

    /**
     * PlayerBO is updated first, because updateMediaSessionMetaData reads the current track from
     * it.
     */
    @Override
    public void onCompletion(int idx) {
        PlayerBO.getInstance().onCompletion(idx);
        if (timerTask != null) {
            timerTask.onTrackChanged();
        }
        notification.updateTrack();
        updateMediaSessionMetaData();
        buildNotification();
    }

    @Override
    public void onPlaylistCompletion() {
        PlayerBO.getInstance().onPlaylistCompletion();
        if (timerTask != null) {
            timerTask.onTrackChanged();
        }
        notification.updateTrack();
        updateMediaSessionMetaData();
        buildNotification();
    }

    /**
     * On error the timer stops and only the notification is rebuilt; the media session keeps its
     * last metadata and state.
     */
    @Override
    public void onError(String message) {
        PlayerBO.getInstance().onError(message);
        if (timerTask != null) {
            timerTask.stop();
        }
        buildNotification();
    }

    /**
     * The timer runs only in STATE_PLAYING, and any other state, lost focus included, stops it.
     * The final broadcast carries the play_pause action string for any receiver registered for
     * that action.
     */
    @Override
    public void onPlaybackChanged(PlaybackState state) {
        PlayerBO.getInstance().onPlaybackChanged(state);
        if (timerTask != null) {
            if (PlaybackState.STATE_PLAYING.equals(state)) {
                timerTask.start();
            } else {
                timerTask.stop();
            }
        }
        notification.updateTrack();
        updateMediaSessionMetaData();
        buildNotification();

        sendBroadcast(new Intent("com.tevapharm.parkinsounds.play_pause"));
    }

    @Override
    public void showLoad() {
        PlayerBO.getInstance().showLoad();
    }

    @Override
    public void hideLoad() {
        PlayerBO.getInstance().hideLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All release steps share one try block, so an exception in an earlier step skips the
        // later ones and is only logged.
        try {
            if (player != null) {
                player.destroyPlayer();
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            if (notification != null) {
                notification.stopNotification();
                notification.cancelAll();
            }
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // The focus requested in onCreate is given back with this listener.
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        } catch (Exception e) {
            WrapperLog.error("Error: " + e, this.getClass(), "onDestroy");
        }
    }

    private void updateMediaSessionMetaData() {
        Track track = null;
        // "Apple" in getPlayerMode selects getAppleTrack. Null or any other value uses the
        // current track.
        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            track = PlayerBO.getInstance().getCurrentTrack();
        } else if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            track = PlayerBO.getInstance().getAppleTrack();
        } else {
            track = PlayerBO.getInstance().getCurrentTrack();
        }

        // Without a track the method returns before creating the session, so no media session
        // exists until the first track is known.
        if (track == null) {
            WrapperLog.error("track or remoteControlClient is null", this.getClass(), "updateMediaSessionMetaData");
            return;
        }
        if (mediaSession == null) {
            ComponentName componentName = new ComponentName(getPackageName(), RemoteReceiver.class.getName());
            mediaSession = new MediaSessionCompat(this, "parkinsounds", componentName, null);
            mediaSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTrackName());

        //Notification icon in card
        Glide.with(ParkinSoundsApplication.getContext()).asBitmap().load(getImage(track)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource);
                mediaSession.setMetadata(metadataBuilder.build());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();
        playbackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT);

        // Position is reported as unknown with speed 1, and the playing flag comes from PlayerBO
        // rather than from the player field.
        playbackStateBuilder.setState(PlayerBO.getInstance().isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
        mediaSession.setActive(true);
    }

    /**
     * Transient losses, duck losses and AUDIOFOCUS_GAIN all fall through, so playback continues
     * through short interruptions and is not resumed when focus returns.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (PlayerBO.getInstance().isPlaying()) {
            if (focusChange == (AudioManager.AUDIOFOCUS_LOSS)) {
                stopPlayer();
                // Notification Pause
                PlayerBO.getInstance().onPlaybackChanged(PlaybackState.STATE_LOST_FOCUS);
            }
        }
    }

    /**
     * Glide.load accepts either kind of value. A premium user gets the track's album-image string
     * when it is non-empty, and otherwise the icon_playlist drawable id. Non-premium users, or no
     * user at all, get PlayerBO's album image.
     */
    private Object getImage(Track track) {
        if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            return track.getAlbumImage() != null && !track.getAlbumImage().isEmpty() ?
                    track.getAlbumImage() : R.drawable.icon_playlist;
        } else {
            return PlayerBO.getInstance().getImageAlbum();
        }
    }
}
