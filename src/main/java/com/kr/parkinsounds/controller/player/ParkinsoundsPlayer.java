package com.kr.parkinsounds.controller.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.listener.IDownload;
import com.kr.parkinsounds.controller.player.util.MediaCallback;
import com.kr.parkinsounds.controller.player.util.PlaybackState;
import com.kr.parkinsounds.controller.task.DownloadThread;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Track;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Downloads each track to a local file (the songs map) before playing it through a single
 * MediaPlayer, and runs a metronome alongside. When getPlayerMode() equals "Apple", most
 * operations target PlayerBO's apple track instead of the list.
 */
public class ParkinsoundsPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, IPlayer, IDownload {

    MetronomeComponent metronomeComponent;

    private Handler handler;

    ParkinSoundsApplication parkinSoundsApplication;

    private int index;

    private List<Track> tracks;

    private final MediaCallback listener;

    private MediaPlayer mPlayer = null;

    private WifiManager.WifiLock mWifiLock;

    private State mState = State.Retrieving;

    // Track URI -> local path of the downloaded file. Download threads write it while the UI thread
    // reads it.
    private Map<String, String> songs = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Pending request: the URI to play and whether to play it once its download finishes. A pause
     * during buffering clears both, and a pause during the download clears the flag.
     */
    private boolean mStartPlayingAfterRetrieve;

    private String mWhatToPlayAfterRetrieve;

    enum State {
        Retrieving,
        STOPPED,
        BUFFERING,
        Playing,
        PAUSED;
    }

    public ParkinsoundsPlayer(MediaCallback listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
        metronomeComponent = MetronomeComponent.getInstance();
        parkinSoundsApplication = new ParkinSoundsApplication();
        // create the Wifi lock (this does not acquire the lock, this just creates it)
        mWifiLock = ((WifiManager) ParkinSoundsApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
    }

    /**
     * The player is reused after reset() so the listeners stay attached; reset() returns it to the
     * idle state, where setDataSource is allowed again.
     */
    private void createMediaPlayerIfNeeded() {

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            //
            // Remember that to use this, we have to declare the
            // android.permission.WAKE_LOCK permission in AndroidManifest.xml.
            mPlayer.setWakeMode(ParkinSoundsApplication.getContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else {
            mPlayer.reset();
        }
    }

    /**
     * While buffering or downloading, the request is only recorded and nothing else happens.
     */
    private void processPlayRequest() {

        if (mState == State.BUFFERING || (mState == State.PAUSED && mPlayer == null)) {
            mStartPlayingAfterRetrieve = true;
            return;
        }
        WrapperLog.info("mState: " + mState, getClass(), "processPlayRequest");
        // From STOPPED, the track at index is replayed; if index is past the end,
        // playNextSong(null) advances through getNextTrack.
        if (mState == State.STOPPED) {
            // If we're stopped, just go ahead to the next song and start playing
            if(ParkinSoundsApplication.getInstance().getPlayerMode() == null){
                if(tracks != null && index < tracks.size()){
                    playNextSong(tracks.get(index).getTrackUri());
                }else {
                    playNextSong(null);
                }
            } else if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")){
                playNextSong(getAppleTrack().getTrackUri());
            } else {
                if(tracks != null && index < tracks.size()){
                    playNextSong(tracks.get(index).getTrackUri());
                }else {
                    playNextSong(null);
                }
            }

        } else if (mState == State.PAUSED) {
            // If we're paused, just continue playback.
            mState = State.Playing;
            configAndStartMediaPlayer();

            metronomeComponent.start();
        }
        // Runs unless the request was only recorded above, so in the PAUSED branch start() is
        // reached twice.
        if (metronomeComponent != null) {
            metronomeComponent.start();
        }


        if (listener != null) {
            listener.onPlaybackChanged(PlaybackState.STATE_PLAYING);
        }
    }

    private void processPauseRequest() {

        if (mState == State.BUFFERING) {
            // If we're preparing, cancel playing once the download finishes.
            mWhatToPlayAfterRetrieve = null;
            mStartPlayingAfterRetrieve = false;
            return;
        }

        if (mState == State.Playing) {
            // Pause media player.
            mState = State.PAUSED;
            mPlayer.pause();
            // While paused, we always retain the MediaPlayer to avoid
            // to preparing it.
            relaxResources(false);

        } else if (mState == State.PAUSED) {
            // A track still downloading no longer starts once retrieved.
            mStartPlayingAfterRetrieve = false;
        }
        // Only a track that still plays is reported as playing; a stopped player is not.
        if (listener != null) {
            listener.onPlaybackChanged(isPlaying()
                    ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED);
        }

        if (metronomeComponent != null) {
            if (!isPlaying()) {
                metronomeComponent.stop();
            } else {
                metronomeComponent.start();
            }
        }
    }

    private void configAndStartMediaPlayer() {
        if (mPlayer != null) {
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
        }
    }

    /**
     * A null URL means advancing with getNextTrack. An uncached URL releases the player, sets the
     * state to PAUSED (not BUFFERING) and starts a download; resultPathTrack later replays that
     * URL. A cached URL is prepared asynchronously.
     */
    private void playNextSong(String manualUrl) {
        mState = State.STOPPED;
        relaxResources(false); // release everything except MediaPlayer
        try {

            if (manualUrl == null) {

                Track playingItem = getNextTrack();

                if (playingItem == null) {
                    WrapperLog.error("Error: playingItem is NULL",  getClass(), "playNextSong");
                    processStopRequest(true);
                    return;
                }
                manualUrl = playingItem.getTrackUri();
                WrapperLog.debug("Manual Url "+manualUrl, getClass(), "playNextSong");
            }

            // Not downloaded yet: start the download and play once it is retrieved
            if(!songs.containsKey(manualUrl)) {
                // The metronome stays silent while the track downloads; setMetronomeVolume(100) below
                // restores it once a cached file is played.
                metronomeComponent.setMetronomeVolume(0);
                mWhatToPlayAfterRetrieve = manualUrl;
                mStartPlayingAfterRetrieve = true;
                relaxResources(true);
                mState = State.PAUSED;

                ThreadPoolManager.getInstance().startThreadsTracks(new DownloadThread(manualUrl, this));
                if (listener != null) {
                    listener.showLoad();
                }

                if (listener != null) {
                    // The index is reported on both paths, before the track is ready.
                    listener.onCompletion(index);
                }
                return;
            }

            WrapperLog.info("In cache", getClass(), "playNextSong");

            String url = songs.get(manualUrl);

            metronomeComponent.setMetronomeVolume(100);
            mWhatToPlayAfterRetrieve = null;
            mStartPlayingAfterRetrieve = false;

            createMediaPlayerIfNeeded();

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mPlayer.setDataSource(url);
            // Cached paths come from downloads, so they usually don't start with http or https,
            // and any Wi-Fi lock held is released.
            boolean isStreaming= url.startsWith("http:") || url.startsWith("https:");
            // BUFFERING is set before prepareAsync so that play or pause requests arriving before
            // onPrepared are deferred or cancelled.
            mState = State.BUFFERING;
            mPlayer.prepareAsync();
            // If we are streaming from the internet, we want to hold a
            // Wifi lock, which prevents the Wifi radio from going to
            // sleep while the song is playing. If, on the other hand,
            // we are *not* streaming, we want to release the lock if we
            // were holding it before.
            if (isStreaming) {
                mWifiLock.acquire();
            } else if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            if (listener != null) {
                listener.onCompletion(index);
            }

        } catch (IOException ex) {
            // If setDataSource throws, the state stays at the STOPPED set on entry and the
            // listener is told.
            WrapperLog.error("Error: " + ex.getMessage(),  getClass(), "playNextSong");
            if (listener != null) {
                listener.onError("Error: " + ex.getMessage());
            }
        }
    }

    /**
     * Advances index; passing the end wraps it to 0, toggles playback through PlayerBO, reports
     * playlist completion and returns null. With 3 tracks at index 2, index becomes 3, is reset to
     * 0, and null is returned.
     */
    private Track getNextTrack() {
        // If there are no more songs, return null.
        index++;
        if (index >= tracks.size()) {
            index = 0;
            PlayerBO.getInstance().playOrPauseSong();
            if (listener != null) {
                listener.onPlaylistCompletion();
            }
            return null;
        }
        return tracks.get(index);
    }

    /**
     * In Apple mode the finished track toggles playback through PlayerBO; otherwise playback
     * advances to the next list track.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            playNextSong(null);
            return;
        }

        if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            PlayerBO.getInstance().playOrPauseSong();

        } else {
            playNextSong(null);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        WrapperLog.error("Error: what=" + what + ", extra=" + extra, getClass(), "onError");

        mState = State.STOPPED;
        relaxResources(true);

        if (listener != null) {
            listener.onError("Error: what=" + what + ", extra=" + extra);
        }

        // Returning true keeps MediaPlayer from also calling onCompletion after the error.
        return true; // true indicates we handled the error
    }

    /**
     * Stores the prepared duration on whichever track is playing: the apple track in Apple mode,
     * otherwise the list track at index.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            // The media player is done preparing, so start playing.
            mState = State.Playing;
            configAndStartMediaPlayer();
            if (getCurrentTrack() != null) {
                getCurrentTrack().setDurationMs(mediaPlayer.getDuration());
            }

            if (listener != null) {
                listener.onPlaybackChanged(PlaybackState.STATE_PLAYING);
            }
            return;

        }

        if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            // The media player is done preparing, so start playing.
            mState = State.Playing;
            configAndStartMediaPlayer();

            if (getAppleTrack() != null) {
                getAppleTrack().setDurationMs(mediaPlayer.getDuration());
            }
        } else {
            // The media player is done preparing, so start playing.
            mState = State.Playing;
            configAndStartMediaPlayer();

            if (getCurrentTrack() != null) {
                getCurrentTrack().setDurationMs(mediaPlayer.getDuration());
            }
        }

        if (listener != null) {
            listener.onPlaybackChanged(PlaybackState.STATE_PLAYING);
        }
    }

    /**
     * Always drops the Wi-Fi lock; the player is released only on request. Once released, mPlayer
     * is null and the next prepare creates a new one with listeners.
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock.isHeld()) mWifiLock.release();
    }

    /**
     * With force, stops whatever the state; start and end of a playlist and destroyPlayer use it.
     */
    private void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.PAUSED || force) {
            mState = State.STOPPED;

            metronomeComponent.stop();
            relaxResources(true);
        }
    }

    /**
     * At the first track index stays 0 and nothing plays. In Apple mode this does nothing.
     */
    @Override
    public void previousSong() {

        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (tracks == null || tracks.isEmpty()) {
                WrapperLog.error("tracks is null", getClass(), "previousSong");
                return;
            }
            index -=1;
            if(index < 0){
                index = 0;
                return;
            }
            playNextSong(tracks.get(index).getTrackUri());
            return;
        }

        if (!ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            if (tracks == null || tracks.isEmpty()) {
                WrapperLog.error("tracks is null", getClass(), "previousSong");
                return;
            }
            index -=1;
            if(index < 0){
                index = 0;
                return;
            }
            playNextSong(tracks.get(index).getTrackUri());
        }
    }

    /**
     * Ignored unless the state is Playing or PAUSED, and in Apple mode. The state is PAUSED while
     * a download is pending, so skipping still works then.
     */
    @Override
    public void nextSong() {
        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (mState == State.Playing || mState == State.PAUSED) {
                playNextSong(null);
            }
            return;
        }

        if (!ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            if (mState == State.Playing || mState == State.PAUSED) {
                playNextSong(null);
            }
        }
    }

    @Override
    public void shuffleSong() {
        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (tracks == null || tracks.isEmpty()){
                return;
            }
            Random random = new Random();
            // The bound (size - 1) + 1 equals size, so index is uniform over 0 to size - 1 and may
            // repeat the current track.
            index = random.nextInt((tracks.size() - 1) + 1);

            playNextSong(tracks.get(index).getTrackUri());
            return;
        }
        if (!ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            if (tracks == null || tracks.isEmpty()){
                return;
            }
            Random random = new Random();
            index = random.nextInt((tracks.size() - 1) + 1);
            Track track = tracks.get(index);
            playNextSong(track.getTrackUri());
            playTrack(track);
        }
    }

    /**
     * Clears the download cache, resets index to 0 and force-stops. onPlaylistCompletion is called
     * on every start, even for an empty list.
     */
    @Override
    public void startPlayList(final List<Track> tracks) {
        if (tracks == null) {
            WrapperLog.error("tracks is null", getClass(), "startPlayList");
            return;
        }
        songs.clear();
        this.tracks = tracks;
        index = 0;
        processStopRequest(true);
        if (!tracks.isEmpty()) {
            // Only the first track is downloaded here; resultPathTrack chains the rest. No pending
            // URI is set, so this download hides the loader but starts no playback.
            new DownloadThread(tracks.get(index), this).start();
            if (listener != null) {
                listener.showLoad();
            }
        }
        if (listener != null) {
            listener.onPlaylistCompletion();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public void stopSong() {
        processPauseRequest();
    }

    @Override
    public void playSong() {
        // Acts as a toggle: PAUSED or STOPPED plays, any other state pauses. A track downloading to
        // play once retrieved counts as playing, so the toggle cancels that.
        if ((mState == State.PAUSED && !mStartPlayingAfterRetrieve) || mState == State.STOPPED) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }
    @Override
    public void playSong1() {
        if (mState == State.PAUSED || mState == State.STOPPED) {
            processPlayRequest();
            PlayerBO.getInstance().playTrack(PlayerBO.getInstance().getCurrentTrack());
        } else {
            processPauseRequest();
        }
    }

    /**
     * Returns null for a null or empty list or an index out of range.
     */
    @Override
    public Track getCurrentTrack() {
        if (tracks == null || tracks.isEmpty()) {
            WrapperLog.error("tracks is null", getClass(), "getCurrentTrack");
            return null;
        }
        if (index >= 0 && index < tracks.size()) {
            return tracks.get(index);
        }
        return null;
    }

    @Override
    public Track getAppleTrack() {
        return PlayerBO.getInstance().getAppleTrack();
    }

    @Override
    public int getCurrentPosition() {
        // Each call also starts the metronome; the position is 0 when there is no player.
        metronomeComponent.start();
        return  mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void destroyPlayer() {
        processStopRequest(true);
    }

    /**
     * The track is found by indexOf, that is by equals. In Apple mode the argument is ignored and
     * PlayerBO's apple track is played.
     */
    @Override
    public void playTrack(final Track track) {


        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (tracks == null || tracks.isEmpty() || track == null){
                WrapperLog.error("tracks is null", getClass(), "playTrack");
                return;
            }
            int index = tracks.indexOf(track);
            if(index < 0) {
                WrapperLog.error("Song not found", getClass(), "playTrack");
                if (listener != null) {
                    listener.onError("Song not found");
                }
                return;
            }
            this.index = index;
            playNextSong(track.getTrackUri());
            return;
        }

        if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            playNextSong(getAppleTrack().getTrackUri());
        } else {
            if (tracks == null || tracks.isEmpty() || track == null){
                WrapperLog.error("tracks is null", getClass(), "playTrack");
                return;
            }
            int index = tracks.indexOf(track);
            if(index < 0) {
                WrapperLog.error("Song not found", getClass(), "playTrack");
                if (listener != null) {
                    listener.onError("Song not found");
                }
                return;
            }
            this.index = index;
            playNextSong(track.getTrackUri());
        }

    }


    @Override
    public void resultPathTrack(String url, String path) {

        if(songs.containsKey(url)){
            songs.remove(url);
        }

        songs.put(url, path);

        // Download the next track of the playlist that is not downloaded yet, whatever order the
        // tracks were played in. There is no list before a playlist starts.
        if (tracks != null) {
            for (Track next : tracks) {
                if (!songs.containsKey(next.getTrackUri())) {
                    ThreadPoolManager.getInstance().startThreadsTracks(new DownloadThread(next, this));
                    break;
                }
            }
        }

        // Only the download matching the pending URI starts playback, and it is posted to the
        // handler rather than run on the calling thread.
        if (handler != null && url != null && url.equals(mWhatToPlayAfterRetrieve)) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMusicRetrieverPrepared();
                }
            });

        }

        if(State.STOPPED == mState){
            if (listener != null) {
                listener.hideLoad();
            }
        }
    }

    /**
     * Sets the state to STOPPED, then replays the pending URI, which is now in songs, so
     * playNextSong takes the cached branch.
     */
    private void onMusicRetrieverPrepared() {
        // Done retrieving!
        mState = State.STOPPED;

        // If the flag indicates we should start playing after retrieving, let's do that now.
        if (mStartPlayingAfterRetrieve) {
            playNextSong(mWhatToPlayAfterRetrieve);
        }
        if (listener != null) {
            listener.hideLoad();
        }
    }
}
