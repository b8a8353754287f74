/*
 * Adapts a list of favorite Track objects to playlist-style rows with name, artists, duration and
 * a play button, and asks IFavoriteSounds to play a track when its row or button is tapped. Each
 * bind checks PlayerBO's current track and shows a pause icon only on the matching row while
 * playback is on; every other row gets the play icon. Rows are scaled with ProportionalLayout and
 * the Activity context when created, and click and touch listeners are attached on each bind and
 * dropped on recycle.
 */
package com.kr.parkinsounds.view.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.TimeUtil;
import com.kr.parkinsounds.view.listener.IFavoriteSounds;

import java.util.List;

/**
 * Adaptador de favoritos sounds
 *
 */
public class FavoriteSoundsAdapter extends RecyclerView.Adapter<FavoriteSoundsAdapter.ViewHolder>  {

    private final List<Track> tracks;
    private final IFavoriteSounds listener;
    /**
     * Activity used only to scale newly inflated rows.
     */
    private final Activity context;

    /**
     * Construtor da classe
     *
     * @param tracks
     * @param context
     * @param listener
     */
    public FavoriteSoundsAdapter(final List<Track> tracks, final Activity context, final IFavoriteSounds listener){
        this.tracks = tracks;
        this.context = context;
        this.listener = listener;
    }
    /**
     * Método para obter a lista de músicas
     *
     * @return
     */
    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_playlist_item, parent, false);
        // Applies proportional sizing and the Lato Medium normal typeface to the whole inflated
        // row in one call.
        ProportionalLayout.initLayoutProp(context, (ViewGroup) view, Fonts.getLatoMedium(), Typeface.NORMAL);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteSoundsAdapter.ViewHolder holder, final int position) {
        final Track track = getItem(position);
        final Track selectedTrack = PlayerBO.getInstance().getCurrentTrack();
        // Matching compares track URIs ignoring letter case. With no current track, no URI on the
        // current track, or a null URI on this row, the row counts as not current.
        if (selectedTrack != null
                && selectedTrack.getTrackUri() != null
                && selectedTrack.getTrackUri().equalsIgnoreCase(track.getTrackUri())) {
            // change play button image to correspond to favorite sounds
            if (PlayerBO.getInstance().isPlaying()) {
                holder.playTrackButton.setBackgroundResource(R.drawable.playlist_pause_button);
            } else {
                holder.playTrackButton.setBackgroundResource(R.drawable.playlist_play_button);
            }

        } else {
            // The play icon is set explicitly because a recycled holder may still show the pause
            // icon from another row.
            holder.playTrackButton.setBackgroundResource(R.drawable.playlist_play_button);
        }
        holder.bind(track);
    }

    private Track getItem(final int position) {
        return tracks.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (tracks == null) {
            return 0;
        } else {
            return tracks.size();
        }

    }

    @Override
    public void onViewRecycled(final ViewHolder holder) {
        // Clears listeners from both the button and the row; bind installs fresh ones when the
        // holder is reused.
        if (holder.playTrackButton != null) {
            holder.playTrackButton.setOnTouchListener(null);
            holder.playTrackButton.setOnClickListener(null);
        }
        if (holder.itemView != null) {
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView trackName;
        TextView trackArtist;
        TextView trackTime;
        ImageView playTrackButton;
        ImageView trackSelectIndicator;

        ViewHolder(final View itemView) {
            super(itemView);

            trackName = itemView.findViewById(R.id.playlist_track_name);
            trackArtist = itemView.findViewById(R.id.playlist_artist_name);
            trackTime = itemView.findViewById(R.id.playlist_music_time);
            playTrackButton = itemView.findViewById(R.id.track_play_button);
            trackSelectIndicator = itemView.findViewById(R.id.track_selected_indicator);
        }

        void bind(final Track track) {
            trackName.setText(track.getTrackName());
            trackArtist.setText(track.getArtists());
            // If formatting the duration throws, the error is logged and the time text keeps
            // whatever the holder showed before.
            try {
                trackTime.setText(TimeUtil.getDurationTrack(track.getDurationMs()));
            } catch (Exception e) {
                WrapperLog.error("Error: " + e.getMessage(), getClass(), "bind");
            }

            // One listener serves both the row and the button and captures the Track itself, so a
            // tap plays the track bound here even if positions change later.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FavoriteSoundsAdapter.this.listener != null) {
                        FavoriteSoundsAdapter.this.listener.playSound(track);
                    }

                }
            };

            // Touch events go to the shared BlockMultTouchHolder, and clicks go to the listener
            // above.
            itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
            itemView.setClickable(true);
            itemView.setOnClickListener(clickListener);

            playTrackButton.setClickable(true);
            playTrackButton.setOnTouchListener(BlockMultTouchHolder.getInstance());
            playTrackButton.setOnClickListener(clickListener);
        }
    }
}
