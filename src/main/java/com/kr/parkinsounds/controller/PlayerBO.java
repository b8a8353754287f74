/*
 * Drives music playback from the UI by sending action intents to MusicService, and mirrors what
 * the service reports back. The command methods build an intent for the service and start it:
 * startForegroundService on Android O and later, startService below that. The service answers
 * through the MediaCallback methods, which update the index and playback state held here and then
 * pass each event to every registered OnPlayerObserver. startPlayList replaces the track list,
 * playlist and pace before it tells the service the tracks changed. Metronome control is passed
 * straight to the MetronomeComponent singleton.
 */
package com.kr.parkinsounds.controller;

import android.content.Intent;
import android.os.Build;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.controller.player.service.MusicService;
import com.kr.parkinsounds.controller.player.util.MediaCallback;
import com.kr.parkinsounds.controller.player.util.PlaybackState;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.Track;

import java.util.ArrayList;
import java.util.List;

public class PlayerBO implements MediaCallback {

    private static PlayerBO instance;

    private List<Track> tracks;
    /**
     * Set to 0 by startPlayList and afterwards only by onCompletion. getCurrentTrack guards
     * against out-of-range values.
     */
    private int index;
    private PlaybackState state;
    private Playlist playlist;
    /**
     * The bpm given to startPlayList. It stays 0 until then, and getImageAlbum treats 0 as "use
     * the user's pace".
     */
    private int paceTracks;
    private List<OnPlayerObserver> observers;

    // APPLE
    private Track appleTrack;

    /**
     * Stored and returned here, with no other use in this class.
     */
    private int millisecondsTrack;

    public PlayerBO() {

        this.tracks = new ArrayList<>();
        this.observers = new ArrayList<>();
    }


    public static synchronized PlayerBO getInstance(){
        if(null == instance){
            instance = new PlayerBO();
        }

        return instance;
    }

    public void initPlayer() {
        // Sent with no action, so the service is only started.
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        // From Android O a service started this way must call startForeground soon after, or the
        // platform stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    public void stopPlayer() {
        // Acts only while the state is playing and tracks exist. When paused, ended or empty, no
        // stop is sent.
        if(!isPlaying()){
            return;
        }

        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.stop");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    private void startPlayer() {

        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.play");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    private void playSong() {

        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            intent.setAction("com.tevapharm.parkinsounds.play");
            ParkinSoundsApplication.getContext().startForegroundService(intent);

        } else {

            intent.setAction("com.tevapharm.parkinsounds.play");
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    /**
     * The service toggles playback. The state held here changes only when the service calls
     * onPlaybackChanged back.
     */
    public void playOrPauseSong() {

        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("com.tevapharm.parkinsounds.play_pause");
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            intent.setAction("com.tevapharm.parkinsounds.play_pause");
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    public void playTrack(Track track) {
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("com.tevapharm.parkinsounds.play_track");
            // The track travels as an intent extra, so Track must be Parcelable or Serializable
            // for this putExtra overload.
            intent.putExtra("com.tevapharm.parkinsounds.SERVICE_TRACK", track);
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            intent.setAction("com.tevapharm.parkinsounds.play_track");
            intent.putExtra("com.tevapharm.parkinsounds.SERVICE_TRACK", track);
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    public void nextSong() {
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.next");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }


    public void shuffleSong() {
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.shuffle");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    public void previousSong() {
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.prev");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }

    public void setTracks(List<Track> tracks) {
        // Keeps the caller's list itself rather than a copy, so later changes on either side are
        // shared.
        this.tracks = tracks;
    }

    public void startPlayList(Playlist playlist, List<Track> tracks, int bpm) {

        // A non-empty list that is fully contained in the current tracks changes nothing, and the
        // service is not told. A null or empty list always replaces the current one, and so does
        // any list after a null one.
        if(tracks != null && !tracks.isEmpty() && this.tracks != null && this.tracks.containsAll(tracks)){
            WrapperLog.error("Error: player contains All tracks", getClass(), "startPlayList");
            return;
        }

        try {
            // Any failed clone, including a null playlist, is only logged, and the previous
            // playlist stays.
            this.playlist = playlist.clone();
        } catch (Exception e) {
            WrapperLog.error("Error: " + e, getClass(), "startPlayList");
        }

        this.tracks = tracks;
        this.index = 0;
        this.paceTracks = bpm;
        // This state makes isPlaying and isPlayingOrPause false until the service reports a new
        // state.
        this.state = PlaybackState.STATE_END_PLAYLIST;

        WrapperLog.debug("SEND ACTION_CHANGED_TRACKS", getClass(), "startPlayList");
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.changed_tracks");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkinSoundsApplication.getContext().startForegroundService(intent);
        } else {
            ParkinSoundsApplication.getContext().startService(intent);
        }
    }


    public void addObserver(OnPlayerObserver observer){
        if(!observers.contains(observer)){
            observers.add(observer);
        }
    }

    public void removeObserver(OnPlayerObserver observer){
        observers.remove(observer);
    }

    public boolean isPlaying() {
        // Both checks need a non-empty list, so a playing state with no tracks still reads as not
        // playing.
        return tracks != null && !tracks.isEmpty() &&
                state != null && state.equals(PlaybackState.STATE_PLAYING);
    }

    public boolean isPlayingOrPause() {
        return tracks != null && !tracks.isEmpty() &&
                state != null && (state.equals(PlaybackState.STATE_PLAYING) || state.equals(PlaybackState.STATE_PAUSED));
    }

    public static synchronized void clearInstance(){
        instance = null;
    }

    public void destroyPlayer(){
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        // Stops the service with no action. Observers and tracks are not cleared, but the
        // singleton is dropped.
        ParkinSoundsApplication.getContext().stopService(intent);

        clearInstance();
    }

    public Track getCurrentTrack() {

        // With 3 tracks, index 3 or -1 returns null instead of throwing.
        return tracks != null && !tracks.isEmpty() && (index >= 0 && index < tracks.size()) ? tracks.get(index) : null;
    }

    /**
     * Sets the BPM of the metronome.
     *
     * @param bpm The bpm to set.
     */
    public void setBpm(int bpm) {
        MetronomeComponent.getInstance().setBpm(bpm);
    }

    /**
     * Sets the BPM of the metronome.
     *
     * @param bpm The bpm to set.
     */
    public void setBpm(float bpm) {
        MetronomeComponent.getInstance().setBpm(bpm);
    }

    public void setMetronomeVolume(int volume) {
        MetronomeComponent.getInstance().setMetronomeVolume(volume);
    }

    public void stopMetronome() {
        MetronomeComponent.getInstance().stop();
    }

    public void startMetronome() {
        MetronomeComponent.getInstance().start();
    }

    /**
     * Sends the logout action, then stops the service. It then drops every observer and empties
     * the track list in place, which also empties any list the caller passed to startPlayList or
     * setTracks.
     */
    public void logout() {
        Intent intent = new Intent(ParkinSoundsApplication.getContext(), MusicService.class);
        intent.setAction("com.tevapharm.parkinsounds.logout");

        ParkinSoundsApplication.getContext().startService(intent);
        ParkinSoundsApplication.getContext().stopService(intent);

        observers.clear();
        if (tracks != null) {
            tracks.clear();
        }
        clearInstance();
    }

    public List<Track> getTracks() {
        return tracks;
    }


    // APPLE***************************************
    public void setAppleTrack(Track track) {
        this.appleTrack = track;
    }

    public Track getAppleTrack() {
        return appleTrack;
    }
    // ********************************************

    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public void onCompletion(int index) {
        // The index is stored as the service reports it, without a range check, before every
        // observer is told.
        this.index = index;


        if(observers != null) {
            for (OnPlayerObserver observer : observers) {
                observer.onTrackChanged();
            }
        }

    }

    @Override
    public void onPlaylistCompletion(){
        // All three branches, for a null change source, "BPM" and anything else, run the same
        // steps. stopPlayer goes first so it still sees the playing state, and onCompletion(0)
        // rewinds to the first track and notifies the observers.
        if((ParkinSoundsApplication.getInstance().getPaceChangeSource() == null)){

            stopPlayer();
            onCompletion(0);
            state = PlaybackState.STATE_END_PLAYLIST;

        }else if((ParkinSoundsApplication.getInstance().getPaceChangeSource()).equals("BPM")){

            stopPlayer();
            onCompletion(0);
            state = PlaybackState.STATE_END_PLAYLIST;

        }else {

            stopPlayer();
            onCompletion(0);
            state = PlaybackState.STATE_END_PLAYLIST;

        }
    }
    @Override
    public void onPlaybackChanged(PlaybackState playbackState) {
        // The state is stored before the observers run, so their isPlaying calls see the new
        // value.
        this.state = playbackState;

        if(observers != null) {
            for (OnPlayerObserver observer : observers) {
                observer.onPlayOrPauseSong();
            }
        }
    }

    @Override
    public void showLoad() {
        // Passes the service's loading signal to every observer unchanged.
        if(observers != null) {
            for (OnPlayerObserver observer : observers) {
                observer.showLoad();
            }
        }
    }

    @Override
    public void hideLoad() {
        if(observers != null) {
            for (OnPlayerObserver observer : observers) {
                observer.hideLoad();
            }
        }
    }


    @Override
    public void onError(String message) {
        // stopPlayer must run before the error state is set. Otherwise isPlaying would already be
        // false and no stop would be sent.
        stopPlayer();
        state = PlaybackState.STATE_ERROR;

        if(observers != null) {
            for (OnPlayerObserver observer : observers) {
                observer.onErrorPlayer();
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect who receives later callbacks.
     */
    public List<OnPlayerObserver> getObservers() {
        return observers;
    }

    public int getPaceTracks() {
        return paceTracks;
    }

    public int getMillisecondsTrack() {
        return millisecondsTrack;
    }

    public void setMillisecondsTrack(int millisecondsTrack) {
        this.millisecondsTrack = millisecondsTrack;
    }

    public boolean isPlayerInitialized() {
        return true;
    }

    public int getImageAlbum(){

        int pace;

        // When no playlist pace has been set, the user's pace is used, and that needs a current
        // user.
        if (getPaceTracks() == 0){
            pace = ParkinsonSoundsBO.getInstance().getUser().getPace();
        }else{
            pace = getPaceTracks();
        }

        // Paces 60 through 90 all give playlist_70_bmp. From 100 to 130 each step of 10 gives the
        // image one step lower, for example 110 gives playlist_90_bmp. Any other value, such as 95
        // or 140, gives playlist_120_bmp.
        if ((pace == 60)){
            return R.drawable.playlist_70_bmp;
        } else if ((pace == 70)){
            return R.drawable.playlist_70_bmp;
        } else if ((pace == 80)){
            return R.drawable.playlist_70_bmp;
        } else if ((pace == 90)){
            return R.drawable.playlist_70_bmp;
        } else if ((pace == 100)){
            return R.drawable.playlist_80_bmp;
        } else if ((pace == 110)){
            return R.drawable.playlist_90_bmp;
        } else if ((pace == 120)){
            return R.drawable.playlist_100_bmp;
        } else if ((pace == 130)){
            return R.drawable.playlist_110_bmp;
        }else {
            return R.drawable.playlist_120_bmp;
        }

    }
}
