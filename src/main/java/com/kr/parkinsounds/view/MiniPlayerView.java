/*
 * Drives the bottom mini player. It fills the title, artist, progress bar and play/pause icon from
 * PlayerBO's current track, and slides the layout in or out with a vertical translation. The
 * constructor looks up the views, sizes the layout to a proportional height and hides it at once,
 * so the player starts off screen. Showing registers this view as a PlayerBO observer before
 * syncing, and hiding unregisters it, so track, play-state and time callbacks reach these views
 * only while the player is shown. Taps either open MainActivity's full player or toggle play/pause
 * through PlayerBO.
 */
package com.kr.parkinsounds.view;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.ViewHolder;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.component.listener.OnTimeMediaListener;

/**
 * View para controlar o mini player
 *
 */
public class MiniPlayerView extends AbstractView implements OnPlayerObserver, OnTimeMediaListener, View.OnClickListener {

    private transient final ProgressBar progress;
    private transient final TextView textNameSong;
    private transient final TextView textArtist;
    private transient final Button playPauseButton;
    private transient final View bottomPlayerLayout;
    /**
     * Set to the requested state before the slide animation starts, so it reports the target state
     * even while the layout is still moving.
     */
    private transient boolean visibility;
    /**
     * Pixel height of the mini player, used both as its layout height and as the downward offset
     * that hides it.
     */
    private int height;

    /**
     * Construtor da classe
     *
     * @param viewHolder
     */
    public MiniPlayerView(final ViewHolder viewHolder) {
        super(viewHolder);
        progress = (ProgressBar) viewHolder.findViewById(R.id.progress_music_bar);
        textNameSong = (TextView) viewHolder.findViewById(R.id.music_playing);
        textArtist = (TextView) viewHolder.findViewById(R.id.artist_playing);
        playPauseButton = (Button) viewHolder.findViewById(R.id.play_pause_bottom_player);

        bottomPlayerLayout = viewHolder.findViewById(R.id.bottom_player_layout);
        setOnClickListener(viewHolder.findViewById(R.id.bt_playlist_bottom_player), this);
        setOnClickListener(playPauseButton, this);
        updateHeight();
        // The layout height and the hide offset are the same value, so hiding moves the layout
        // down by exactly its own height.
        bottomPlayerLayout.getLayoutParams().height = height;

        // Starts hidden, which also removes any observer registration, so no player callbacks
        // arrive until onShowMiniPlayer is called.
        onHideMiniPlayer();
    }
    private void updateHeight(){
        // Scales the mini_player_layout_height dimension through ProportionalLayout.propHeight to
        // get a screen-proportional pixel height.
        height = ProportionalLayout.propHeight(ParkinSoundsApplication.getContext(), Utils.getDimensByRes(R.dimen.mini_player_layout_height));

    }
    @Override
    public void showLoad() {

    }
    @Override
    public void hideLoad() {

    }
    @Override
    public void onErrorPlayer() {

    }
    @Override
    public void onTrackChanged() {
        final Track track = PlayerBO.getInstance().getCurrentTrack();
        if (track == null) {
            WrapperLog.error("Error: Track is null", getClass(), "onTrackChanged");
            return;
        }

        // The max and the progress are both in milliseconds, matching the millisecond values that
        // updateTimeAudio later passes to setProgress.
        progress.setMax(track.getDurationMs());
        progress.setProgress(PlayerBO.getInstance().getMillisecondsTrack());

        textNameSong.setText(track.getTrackName());
        textArtist.setText(track.getArtists());
        // Also refreshes the play/pause icon, so after a track change the icon matches PlayerBO's
        // playing state.
        onPlayOrPauseSong();
    }
    @Override
    public void onPlayOrPauseSong() {
        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(PlayerBO.getInstance().isPlaying() ?
                    R.drawable.bt_pause_bottom_player :
                    R.drawable.bt_play_bottom_player);
        }
    }

    @Override
    public void updateTimeAudio(String time, final int millisecond) {
        if (progress != null)
            progress.setProgress(millisecond);

    }
    @Override
    public void onClick(View view) {

        // When the context is not a MainActivity, a playlist tap falls through to the play/pause
        // id check, which does not match, so nothing happens.
        if (R.id.bt_playlist_bottom_player == view.getId() && mViewHolder.getContext() instanceof MainActivity) {
            ((MainActivity) mViewHolder.getContext()).showPlayer();
        } else if (R.id.play_pause_bottom_player == view.getId()) {
            PlayerBO.getInstance().playOrPauseSong();
        }

    }
    /**
     * Método para fechar o mini player
     *
     */
    public void onHideMiniPlayer() {
        if (bottomPlayerLayout == null) {
            WrapperLog.error("MiniPlayer is null", getClass(), "onHideMiniPlayer");
            return;
        }
        visibility = false;
        // Recomputes the height when it is zero or negative, so the slide uses a freshly
        // calculated offset.
        if(height <= 0) updateHeight();
        bottomPlayerLayout.animate()
                .translationY(height)
                .setInterpolator(new AccelerateInterpolator(2))
                .start();
        // Unregistering while hidden stops track, play-state and time updates from reaching views
        // that are off screen.
        PlayerBO.getInstance().removeObserver(this);
    }
    /**
     * Método para mostrar o mini player
     *
     */
    public void onShowMiniPlayer() {
        if (bottomPlayerLayout == null) {
            WrapperLog.error("MiniPlayer is null", getClass(), "onShowMiniPlayer");
            return;
        }
        visibility = true;
        // The observer is registered before onTrackChanged, so the views are synced to the current
        // track right away instead of waiting for the next callback.
        PlayerBO.getInstance().addObserver(this);
        onTrackChanged();
        bottomPlayerLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }
    /**
     * Método para obter se esta visivel ou não o min player
     *
     * @return
     */
    public boolean isVisibility() {
        return visibility;
    }

}
