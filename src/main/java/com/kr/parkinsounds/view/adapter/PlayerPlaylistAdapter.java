/*
 * Adapts the player's track list to rows with name, artists, duration, a lowercased pace line
 * built from the track's BPM, a play button and a selected indicator. Each bind compares the row's
 * track with PlayerBO's current track to choose the icon and the indicator, and passes the
 * connection flag to Utils.setEnabled for the play button. A tap on a row or its button resets
 * login, settings and player mode before handing the track to the OnClickItemListener.
 */
package com.kr.parkinsounds.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.model.domain.LoginType;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.TimeUtil;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

/**
 * Adaptador de lista de músicas no player
 */
public class PlayerPlaylistAdapter extends RecyclerView.Adapter<PlayerPlaylistAdapter.MyViewHolder> {

    private List<Track> tracks;
    private OnClickItemListener listener;
    /**
     * Read on each bind; setConnection does not refresh visible rows by itself.
     */
    private boolean connection;
    /**
     * Application context, cast back to ParkinSoundsApplication in onClick to clear the player
     * mode.
     */
    private Context con;

	private ParkinSoundsApplication parkinSoundsApplication;
    /**
     * Construtor da classe
     *
     * @param tracks
     * @param listener
     * @param connection
     */
    public PlayerPlaylistAdapter(final List<Track> tracks, final OnClickItemListener listener, final boolean connection) {
        this.tracks = tracks;
        this.listener = listener;
        this.connection = connection;
		con = ParkinSoundsApplication.getContext();
		parkinSoundsApplication = new ParkinSoundsApplication();

    }
    /**
     * Método para definir o status da conexão
     *
     * @param isConnected
     */
    public void setConnection(final boolean isConnected) {
        this.connection = isConnected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_playlist_item, parent, false);
        ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(), (ViewGroup) itemView, Fonts.getAvenirRegular(), Typeface.NORMAL);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Track track = getItem(position);
        final Track selectedTrack = PlayerBO.getInstance().getCurrentTrack();
        int defaultPlayButton = R.drawable.playlist_play_button;

        // Current-track matching uses Track.equals. A null track from an out-of-range position
        // never matches.
        if (track != null && track.equals(selectedTrack)) {
             // With no player mode set, the current row shows the pause icon while playing, the
             // play icon otherwise, and a visible indicator.
             if(ParkinSoundsApplication.getInstance().getPlayerMode() == null){
				final int imageResource = PlayerBO.getInstance().isPlaying() ? R.drawable.playlist_pause_button : defaultPlayButton;
				holder.trackSelectIndicator.setVisibility(View.VISIBLE);
				holder.playTrackButton.setBackgroundResource(imageResource);
			}else if (!ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
				final int imageResource = PlayerBO.getInstance().isPlaying() ? R.drawable.playlist_pause_button : defaultPlayButton;

				holder.playTrackButton.setBackgroundResource(imageResource);
				holder.trackSelectIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			// Rows that are not current are reset explicitly because holders are reused.
			holder.playTrackButton.setBackgroundResource(R.drawable.playlist_play_button);
			holder.trackSelectIndicator.setVisibility(View.GONE);
		}
		Utils.setEnabled(holder.playTrackButton, connection);
		
		// The texts are filled only for a real track; a null from getItem leaves them as they
		// were.
		if (track != null) {
			holder.trackName.setText(track.getTrackName());
			// The tempo is cast to int, which drops any fraction (120.7 becomes 120), then
			// formatted with the your_pace_user string, and the whole result is lowercased.
			holder.trackBPM.setText(Utils.getStringByRes(R.string.your_pace_user, (int) track.getTrackBPMTempo()).toLowerCase());
			holder.trackArtist.setText(track.getArtists());
            holder.trackTime.setText(TimeUtil.getDurationTrack(track.getDurationMs()));
		}

        holder.bind(position);
    }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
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
    @Override
    public int getItemCount() {
        if (tracks == null) {
            return 0;
        } else {
            return tracks.size();
        }
    }

    private Track getItem(int position) {
		// Returns null instead of throwing for a null list or a position at or beyond the size;
		// onBindViewHolder checks for this null.
		if(tracks == null || position >= tracks.size()) return null;
        return tracks.get(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView trackName;
        TextView trackArtist;
        TextView trackTime;
		TextView trackBPM;
        ImageView playTrackButton;
        ImageView trackSelectIndicator;
        private int position;

        MyViewHolder(final View view) {
            super(view);

            trackName = view.findViewById(R.id.playlist_track_name);
            trackArtist = view.findViewById(R.id.playlist_artist_name);
            trackTime = view.findViewById(R.id.playlist_music_time);
			trackBPM = view.findViewById(R.id.playlist_music_bpm);

            playTrackButton = view.findViewById(R.id.track_play_button);
            trackSelectIndicator = view.findViewById(R.id.track_selected_indicator);
        }

        /**
         * The row and its button share this holder as their click listener, so both run the same
         * onClick.
         */
        void bind(final int position) {
            this.position = position;
            playTrackButton.setClickable(true);
            playTrackButton.setOnClickListener(this);
            playTrackButton.setOnTouchListener(BlockMultTouchHolder.getInstance());

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
        }
        /**
         * Evento de click da View
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // Shows the indicator on the tapped row at once, before the listener reacts or any
            // rebind happens.
            trackSelectIndicator.setVisibility(View.VISIBLE);

            // Replaces the stored login with a new one of type NO.
            ParkinsonSoundsBO.getInstance().setManageLogin(getLogin());
			SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
			// Media beat is switched off and the settings are written back. The player mode is
			// then set to an empty string, which is not null, so later binds take the non-null
			// mode branch.
			settings.setMediaBeat(false);
			
			ParkinsonSoundsBO.getInstance().setSettings(settings);
			((ParkinSoundsApplication) con.getApplicationContext()).setPlayerMode("");

            if (listener != null) {
                // The listener receives the track at the stored position, or null if the list has
                // since shrunk below it.
                listener.onItemClicked(getItem(position));
            }
        }
    }
	
	/**
	 * Builds a new ManageLogin on each call, with only its login type set to NO.
	 */
	private ManageLogin getLogin() {
		ManageLogin login = new ManageLogin();
        login.setTypeLogin(LoginType.NO);
		return login;
	}
}
