/*
 * Feeds a RecyclerView with playlist rows, each showing an image and a name, and reports a tapped
 * row's Playlist to an OnClickItemListener. onCreateViewHolder inflates a row, onBindViewHolder
 * fills it and then calls the holder's bind to record the position and attach click and touch
 * handlers, and onViewRecycled detaches those handlers again. When the searched flag is set,
 * getItemCount caps the rows at two, so only the first two playlists are ever bound. The list
 * given to the constructor is kept by reference and returned by getPlayLists.
 */
package com.kr.parkinsounds.view.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

public class PlaylistSearchedAdapter extends RecyclerView.Adapter<PlaylistSearchedAdapter.MyViewHolder> {

	private List<Playlist> playLists;
	private OnClickItemListener listener;
	/**
	 * When true, getItemCount reports at most two rows whatever the list size.
	 */
	private boolean searched;
	
	public PlaylistSearchedAdapter(List<Playlist> playLists, final OnClickItemListener listener, boolean searched) {
		this.playLists = playLists;
		this.listener = listener;
		this.searched = searched;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searched_playlist_item, viewGroup, false);
		// Runs the ProportionalLayout setup with the Lato Medium font once per inflated row, not
		// on every bind.
		ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(), (ViewGroup)view, Fonts.getLatoMedium(), Typeface.NORMAL);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		Playlist playlist = getItem(position);
		// The playlist's image goes to ImageUtil.load together with R.drawable.icon_playlist and
		// the two flags; how they are used is decided inside ImageUtil.
		ImageUtil.load(ParkinSoundsApplication.getContext(), playlist.getImage(), holder.searchedPlaylistImage, false, R.drawable.icon_playlist, true);
		holder.searchedPlaylistName.setText(playlist.getName());
		// bind comes after the views are filled and stores the index that onClick later uses to
		// look up the playlist.
		holder.bind(position);
	}

	private Playlist getItem(int position) {
		return playLists.get(position);
	}

	public List<Playlist> getPlayLists() {
		return playLists;
	}

	@Override
	public void onViewRecycled(PlaylistSearchedAdapter.MyViewHolder holder) {
		// Clears the handlers set by bind so a pooled row holds none; the next bind attaches them
		// again.
		if(holder.itemView!=null) {
			holder.itemView.setOnTouchListener(null);
			holder.itemView.setOnClickListener(null);
		}
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		if (this.playLists == null) return 0;
		// Example: five playlists with searched true give 2 rows, with searched false give 5; one
		// playlist gives 1 either way.
		if(searched && this.playLists.size()>2)
			return 2;
		return this.playLists.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView searchedPlaylistImage;
		TextView searchedPlaylistName;

		/**
		 * Index set by bind; onClick passes it to getItem to fetch the playlist from the adapter's
		 * current list.
		 */
		private int position;

		MyViewHolder(View v) {
			super(v);
			searchedPlaylistImage = v.findViewById(R.id.playlist_searched_image);
			searchedPlaylistName = v.findViewById(R.id.playlist_searched_name);
		}

		void bind(int position) {
			this.position = position;
			itemView.setOnClickListener(this);
			itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
		}

		@Override
		public void onClick(View v) {
			// With no listener a tap does nothing.
			if (PlaylistSearchedAdapter.this.listener != null) {
				PlaylistSearchedAdapter.this.listener.onItemClicked(getItem(position));
			}
		}

	}

}
