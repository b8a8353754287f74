/*
 * Adapts a list of Playlist objects to RecyclerView rows that show a name in the Avenir Regular
 * typeface and a loaded image, and passes the tapped Playlist to an OnClickItemListener. The list
 * can be replaced with setPlayLists. Each row stores its position at bind time and looks the
 * playlist up from the current list when tapped. Listeners are attached on each bind and removed
 * on recycle.
 */
package com.kr.parkinsounds.view.adapter;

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
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

/**
 * Adaptador de playlists
 *
 */
public class ListAndGenreAdapter extends RecyclerView.Adapter<ListAndGenreAdapter.MyViewHolder> {

    private List<Playlist> playLists;
    private OnClickItemListener listener;

    /**
     * Construto da classe
     *
     * @param playLists
     * @param listener
     */
    public ListAndGenreAdapter(final List<Playlist> playLists, final OnClickItemListener listener) {
        this.playLists = playLists;
        this.listener = listener;
    }
    /**
     * Método para definir a lista de playlists
     *
     * @param playLists
     */
    public void setPlayLists(final List<Playlist> playLists){
		// Only swaps the reference. The RecyclerView is not notified here, so visible rows change
		// only after a notify call or a rebind.
		this.playLists = playLists;
	}

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlists_and_genres_item, parent, false);
        // Scales the row's dimensions with ProportionalLayout using the application context.
        ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(), (ViewGroup) itemView);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Playlist playList = getItem(position);

        holder.playListName.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
        // The image is loaded through ImageUtil, with placeholder_playlists as the placeholder
        // drawable.
        ImageUtil.load(ParkinSoundsApplication.getContext(), playList.getImage(), holder.playListImage, false, R.drawable.placeholder_playlists,true);
        holder.playListName.setText(playList.getName());
        holder.bind(position);
    }

    private Playlist getItem(int position) {
        return playLists.get(position);
    }
    @Override
    public int getItemCount() {
        // A null list, including one set through setPlayLists(null), shows no rows.
        if (playLists == null) {
            return 0;
        } else {
            return playLists.size();
        }
    }
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // Removing both listeners keeps a pooled view from firing clicks for its old binding; bind
        // sets them again.
        if (holder.itemView != null) {
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(null);
        }
        super.onViewRecycled(holder);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView playListImage;
        TextView playListName;
        int position;

        MyViewHolder(final View view) {
            super(view);

            playListImage = view.findViewById(R.id.playlist_image);
            playListName = view.findViewById(R.id.playlist_title);
        }

        void bind(final int position) {
            itemView.setClickable(true);
            itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
            itemView.setOnClickListener(this);
            // onClick uses this stored position, resolved against whatever list is held at the
            // time of the tap.
            this.position = position;
        }
        /**
         * Evento de click da View
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // Taps are ignored when there is no listener.
            if (listener != null) {
                listener.onItemClicked(getItem(position));
            }
        }
    }
}
