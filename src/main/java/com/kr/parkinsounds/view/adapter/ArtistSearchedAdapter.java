/*
 * Adapts a list of Artist objects to RecyclerView rows that show a name and a loaded image, and
 * passes the tapped Artist to an OnClickItemListener. In search mode the row count is capped at
 * two, while getArtists still returns the full list. Each bind installs click and touch listeners
 * and onViewRecycled removes them, so a reused row never keeps handlers from its previous binding.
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
import com.kr.parkinsounds.model.domain.Artist;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.util.List;

/**
 * Adaptador da lista
 * de artistas pesquisados.
 */
public class ArtistSearchedAdapter extends RecyclerView.Adapter<ArtistSearchedAdapter.MyViewHolder> {

    private List<Artist> artists;
    private OnClickItemListener listener;
    /**
     * When true, getItemCount shows at most the first two artists.
     */
    private boolean searched;

    /**
     * Construtor da classe
     *
     * @param artists
     * @param isSearch
     * @param listener
     */
    public ArtistSearchedAdapter(final List<Artist> artists, final boolean isSearch, final OnClickItemListener listener) {
        this.artists = artists;
        this.searched = isSearch;
        this.listener = listener;
    }
    /**
     * Método para obter a lista de artistas
     *
     * @return
     */
    public List<Artist> getArtists() {
        return artists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.searched_artist_item, parent, false);
        // Scales the inflated row's dimensions through ProportionalLayout using the application
        // context.
        ProportionalLayout.initLayoutProp(ParkinSoundsApplication.getContext(), (ViewGroup) itemView);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Artist artist = getItem(position);

        holder.searchedArtistName.setTypeface(Fonts.getLatoMedium(), Typeface.NORMAL);
        ImageUtil.load(ParkinSoundsApplication.getContext(), artist.getArtistImage(), holder.searchedArtistImage, false, R.drawable.placeholder,true);
        holder.searchedArtistName.setText(artist.getArtistName());
        // Stores the position so the click handler can look up the artist later, at click time, in
        // the current list.
        holder.bind(position);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        if (holder.itemView != null) {
            // Bind installs both listeners again, so clearing them here only affects views waiting
            // in the pool.
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(null);
        }

        super.onViewRecycled(holder);
    }

    private Artist getItem(int position) {
        return artists.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. In search mode, 5 artists give 2 rows and 1 artist gives 1.
        // Outside search mode, 5 artists give 5 rows.
        if (artists == null) {
            return 0;
        } else if(searched && artists.size()>2){
			return 2;
		}else{
			return artists.size();
		}
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView searchedArtistImage;
        TextView searchedArtistName;
        private int position;

        MyViewHolder(final View view) {
            super(view);
            searchedArtistImage = view.findViewById(R.id.artist_searched_image);
            searchedArtistName = view.findViewById(R.id.searched_artist_name);
        }


        void bind(final int position) {
            this.position = position;
            itemView.setClickable(true);
            // Every row uses the shared BlockMultTouchHolder instance as its touch listener, the
            // same one AbstractView installs on its views.
            itemView.setOnTouchListener(BlockMultTouchHolder.getInstance());
            itemView.setOnClickListener(this);
        }
        /**
         * Evento de click da View
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener was supplied.
            if (listener != null) {
                listener.onItemClicked(getItem(position));
            }
        }
    }
}
