/*
 * Feeds a RecyclerView with every playlist in the list, with no row cap, each row showing an image
 * and a name in Avenir Regular. A tap first stores a new ManageLogin of type LoginType.NO in the
 * ParkinsonSoundsBO singleton and then hands the tapped Playlist to the OnClickItemListener.
 * setPlayLists only swaps the list reference and calls no notify method, so the caller has to ask
 * the RecyclerView to refresh. Click and touch handlers are attached in bind and removed in
 * onViewRecycled.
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
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.model.domain.LoginType;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

public class YourPlaylistsAdapter extends RecyclerView.Adapter<YourPlaylistsAdapter.MyViewHolder> {

	ParkinSoundsApplication application;
	private List<Playlist> playLists;
	private OnClickItemListener listener;

	public YourPlaylistsAdapter(List<Playlist> playLists, final OnClickItemListener listener) {
		this.playLists = playLists;
		this.listener = listener;
	}

	public void setPlayLists(List<Playlist> playLists) {
		this.playLists = playLists;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.your_playlist_item, viewGroup, false);
		// Runs ProportionalLayout without font arguments; the name's font is set on each bind
		// instead.
		ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(),(ViewGroup)view);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		Playlist playlist = getItem(position);
		holder.yourPlaylistName.setTypeface(Fonts.getAvenirRegular(),Typeface.NORMAL);
		ImageUtil.load(ParkinSoundsApplication.getContext(), playlist.getImage(), holder.yourPlaylistImage, false, R.drawable.icon_playlist, true);
		holder.yourPlaylistName.setText(playlist.getName());
		holder.bind(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no row is bound and getItem is never reached.
		if (this.playLists == null)
			return 0;
		else
			return this.playLists.size();
	}

	private Playlist getItem(int position) {
		return playLists.get(position);
	}

	@Override
	public void onViewRecycled(MyViewHolder holder) {
		if(holder.itemView!=null) {
			holder.itemView.setOnTouchListener(null);
			holder.itemView.setOnClickListener(null);
		}
		super.onViewRecycled(holder);
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ImageView yourPlaylistImage;
		TextView yourPlaylistName;

		private int position;

		MyViewHolder(View v) {
			super(v);
			yourPlaylistImage = v.findViewById(R.id.your_playlist_image);
			yourPlaylistName = v.findViewById(R.id.your_playlist_name);
			// A click handler is set here already, but onViewRecycled clears it, so bind has to
			// set it again.
			v.setOnClickListener(this);
		}

		void bind(final int position) {
			// Makes the row clickable again after recycling before the handlers are reattached.
			itemView.setClickable(true);
			itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
			itemView.setOnClickListener(this);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The login is stored before the listener check, so a tap updates it even when no
			// listener is set.
			ParkinsonSoundsBO.getInstance().setManageLogin(getLogin());
			if (YourPlaylistsAdapter.this.listener != null) {
				YourPlaylistsAdapter.this.listener.onItemClicked(getItem(position));
			}
		}

	}

	/**
	 * Builds a new ManageLogin of type LoginType.NO on each tap; the adapter keeps no reference to
	 * it.
	 */
	private ManageLogin getLogin() {
		ManageLogin login = new ManageLogin();
		login.setTypeLogin(LoginType.NO);
		return login;
	}

}
