/*
 * Feeds a RecyclerView with track rows showing name, artist and a play or pause button, and
 * reports a tapped track to an OnClickItemListener. While binding, each row's button is compared
 * with the PlayerBO singleton's current track and playing state, so the icon matches the player
 * whenever a row is rebound. bind records the position and attaches click and touch handlers;
 * onViewRecycled removes them. With the searched flag set, getItemCount caps the rows at three.
 */
package com.kr.parkinsounds.view.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

public class SongsSearchedAdapter extends RecyclerView.Adapter<SongsSearchedAdapter.MyViewHolder> {

	private List<Track> tracks;
	private OnClickItemListener listener;
	/**
	 * When true, getItemCount reports at most three rows.
	 */
	private boolean searched;

	public SongsSearchedAdapter(List<Track> tracks, final OnClickItemListener listener, boolean searched) {
		this.tracks = tracks;
		this.listener = listener;
		this.searched = searched;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searched_songs_item, viewGroup, false);
		ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(), (ViewGroup)view, Fonts.getLatoMedium(), Typeface.NORMAL);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		Track track = getItem(position);
		holder.searchedTrackName.setText(track.getTrackName());
		holder.searchedTrackArtist.setText(track.getArtists());
		// Resets to the play icon first because holders are reused; a row last bound as paused
		// would otherwise keep the pause icon.
		holder.buttonPlay.setBackgroundResource(R.drawable.playlist_play_button);
		Track currentTrack = PlayerBO.getInstance().getCurrentTrack();
		// Shows pause only when the player's current track has a URI equal to this track's URI
		// ignoring case and the player is playing; a paused current track keeps the play icon.
		if(currentTrack!=null && currentTrack.getTrackUri()!=null
				&& currentTrack.getTrackUri().equalsIgnoreCase(track.getTrackUri())
					&& PlayerBO.getInstance().isPlaying())
			holder.buttonPlay.setBackgroundResource(R.drawable.playlist_pause_button);
		holder.bind(position);
	}

	private Track getItem(int position) {
		return tracks.get(position);
	}

	public List<Track> getTracks() {
		return tracks;
	}

	@Override
	public void onViewRecycled(SongsSearchedAdapter.MyViewHolder holder) {
		if(holder.itemView!=null) {
			holder.itemView.setOnTouchListener(null);
			holder.itemView.setOnClickListener(null);
		}
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		if (this.tracks == null) return 0;
		// Example: ten tracks with searched true give 3 rows; two tracks give 2.
		if(searched && this.tracks.size()>3)
			return 3;
		return this.tracks.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView searchedTrackName;
		TextView searchedTrackArtist;
		View buttonPlay;

		/**
		 * Index recorded by bind and read by onClick through getItem.
		 */
		private int position;

		MyViewHolder(View v) {
			super(v);
			searchedTrackName = v.findViewById(R.id.searched_track_name);
			searchedTrackArtist = v.findViewById(R.id.searched_artist_name);
			buttonPlay = v.findViewById(R.id.track_searched_play_button);
		}

		void bind(int position) {
			this.position = position;
			itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (SongsSearchedAdapter.this.listener != null) {
				// Switches this row to the pause icon at once, before the listener runs; other
				// rows change only when they are rebound. With no listener, neither happens.
				buttonPlay.setBackgroundResource(R.drawable.playlist_pause_button);
				SongsSearchedAdapter.this.listener.onItemClicked(getItem(position));
			}
		}

	}

}
