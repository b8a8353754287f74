/*
 * Holds the app-wide session as a lazily built singleton. On first use it reads the stored user
 * and settings through their DAOs and, for a known user, picks the stored playlist that matches
 * the user's pace. Pace changes go through setBpm, which saves the user on the thread pool and
 * reselects the playlist, while setSettings writes settings straight through. It also keeps a list
 * of track listeners with no repeats. logout ends the session and drops the singleton, so the next
 * getInstance reloads everything from storage.
 */
package com.kr.parkinsounds.controller;

import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.listener.OnGetTracksListener;
import com.kr.parkinsounds.controller.task.RemoveFavoriteTracksThread;
import com.kr.parkinsounds.controller.task.UpdateUserThread;
import com.kr.parkinsounds.model.dao.PlaylistDAO;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.User;

import java.util.ArrayList;
import java.util.List;

public class ParkinsonSoundsBO {
    private static ParkinsonSoundsBO instance;
    private ManageLogin manageLogin;
    private List<OnGetTracksListener> observerTracks = new ArrayList<>();
    private SettingsApp settings;
    private UserDAO userDAO;
    private User user;
    private Playlist playlist;

    private ParkinsonSoundsBO() {
        // The user must be loaded first, because setPlaylist(int) reads it and returns early when
        // it is null.
        user = getUserDAO().getUser();
        settings = new SettingsDAO().getSettingsApp();

        if(user != null) {
            setPlaylist(user.getPace());
        }
    }

    public static synchronized ParkinsonSoundsBO getInstance(){
        if(null == instance){
            instance = new ParkinsonSoundsBO();
        }

        return instance;
    }

    public static synchronized void clearInstance(){
        instance = null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserDAO getUserDAO() {

        if(userDAO == null){
            userDAO = new UserDAO();
        }

        return userDAO;
    }

    public SettingsApp getSettings() {
        // A missing stored settings object is replaced by defaults, which are saved only when
        // setSettings is called.
        if(settings == null){
            settings = new SettingsApp();
        }

        return settings;
    }

    public void setSettings(SettingsApp settings) {
        this.settings = settings;

        new SettingsDAO().persist(this.settings);
    }

    /**
     * The playlist and user are cleared before the singleton is dropped, so any code still holding
     * this object sees an empty session.
     */
    public void logout() {
        new UserDAO().logout();
        new RemoveFavoriteTracksThread().start();

        setPlaylist(null);
        setUser(null);
        clearInstance();
    }

    public boolean isUserChanged(User user) {
        // True only when a current user exists, the given id is non-null and the two ids differ.
        // The argument itself must not be null.
        return (getUser() != null && user.getSpotifyId() != null && !user.getSpotifyId().equals(getUser().getSpotifyId()));
    }

    public boolean isTrackBPMAccepted(float bpm) {
        // The range is inclusive on both ends: a pace of 100 accepts 90 through 110 and rejects
        // 89.9. A current user is required.
        return bpm >= getUser().getPace() - 10 && bpm <= getUser().getPace() + 10;
    }

    public ManageLogin getManageLogin() {
        return manageLogin;
    }

    public void setManageLogin(ManageLogin manageLogin) {
        this.manageLogin = manageLogin;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void addObserverTracks(OnGetTracksListener onGetTracksListener) {
        // The check uses equals, so adding the same listener twice keeps a single entry.
        if(!observerTracks.contains(onGetTracksListener)) {
            observerTracks.add(onGetTracksListener);
        }
    }

    public void removeObserverTracks(OnGetTracksListener observer) {
        observerTracks.remove(observer);
    }

    public List<OnGetTracksListener> getObserverTracks() {
        return observerTracks;
    }

    public void setBpm(int bmp) {

        if(user == null){
            user = new User();
        }

        // An unchanged pace returns here, so nothing is saved and the playlist is not reselected.
        if(user.getPace() == bmp){
            return;
        }

        user.setPace(bmp);
        ThreadPoolManager.getInstance().startThread(new UpdateUserThread(user));
        loadPlaylistFromPace(bmp);
    }


    public void loadPlaylistFromPace(int pace) {

        setPlaylist(pace);
    }

    /**
     * For non-premium users, selects the stored playlist whose snapshot id matches the given bpm.
     * @param bpm
     */
    public void setPlaylist(int bpm) {
        // Premium users and a missing user leave the current playlist as it is.
        if(user == null || user.getIsPremium()){
            return;
        }

        List<Playlist> playlists = new PlaylistDAO().getPlaylists();

        // A null list from storage keeps the old playlist, but a list with no match clears it.
        if(playlists == null){
            return;
        }

        // The pace is matched as its decimal text, so a bpm of 90 selects the playlist whose
        // snapshot id is "90".
        String snapshotId = String.valueOf(bpm);
        Playlist playlist = null;

        for (Playlist p: playlists) {
            if(p.getSnapshotId() != null){
                if(p.getSnapshotId().equals(snapshotId)){
                    playlist = p;
                    break;
                }
            }
        }

        setPlaylist(playlist);

    }

}
