/*
 * Lists tracks handed over from a search and lets the user play one track or all of them.
 * onCreateView reads the track list from the "KEY_TRACKS_SEARCHED" argument and gives it to a
 * SongsSearchedAdapter in a vertical RecyclerView. A row click or the play-all button builds a
 * Playlist, stores it in ParkinsonSoundsBO, then asks MainActivity to show the player. The
 * fragment registers with PlayerBO in onCreate and unregisters in onDestroy, and between those
 * calls player events redraw the rows. Each onResume reports a screen view to Firebase Analytics
 * and to the Google Analytics tracker.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.annotation.SaveInstance;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.SongsSearchedAdapter;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSoundsFragment extends AbstractFragment implements View.OnClickListener, OnClickItemListener, OnPlayerObserver {
    /**
     * Static, so every instance shares it, and it is reassigned on each onCreateView; onResume
     * depends on that call having set it first.
     */
    private static Tracker mTracker;
    ImageView backimage;
    TextView titlename;
    private FirebaseAnalytics mFirebaseAnalytics;

    @FindViewById(findViewById = R.id.recycler_view_favorite_sounds)
    private RecyclerView recyclerView;

    @SaveInstance
    private List<Track> tracks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting an empty list first means the adapter never receives null when there are no
        // arguments or the argument is not a list.
        tracks = new ArrayList<>();
        // This registration is paired with removeObserver in onDestroy, so callbacks can arrive
        // while no view exists; notifyAdapter checks for that case.
        PlayerBO.getInstance().addObserver(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerBO.getInstance().removeObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.favorite_sounds_fragment, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


        findViewById((ViewGroup) rootView, this);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView
                .findViewById(R.id.content_propLayout), Fonts.getAvenirRegular(), Typeface.NORMAL);
        // Assigned here rather than in onCreate, so both analytics objects used by onResume exist
        // only after the view has been created.
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();

        backimage = rootView.findViewById(R.id.back);
        titlename = rootView.findViewById(R.id.titlename);

        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        titlename.setText(R.string.searched_sounds);
        titlename.setTypeface(Fonts.getAvenirBold());
        setStatusBarColor(R.color.new_main_color);

        if (getArguments() != null) {
            Serializable tracksSerializable = getArguments().getSerializable("KEY_TRACKS_SEARCHED");

            // Only the container type is checked; the cast to List<Track> does not check the
            // elements. A value of any other type leaves the empty list from onCreate in place.
            if (tracksSerializable instanceof List<?>) {
                tracks = (List<Track>) tracksSerializable;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new SongsSearchedAdapter(tracks, this, false));

        setOnClickListener(rootView.findViewById(R.id.favorite_sounds_play_all), this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_sounds_play_all:
                // All four conditions must hold, otherwise the click does nothing. The tracks are
                // read back from the adapter rather than from the field.
                if (getController() != null && recyclerView != null
                        && getActivity() instanceof MainActivity
                        && recyclerView.getAdapter() instanceof SongsSearchedAdapter) {
                    List<Track> tracks = ((SongsSearchedAdapter) recyclerView.getAdapter()).getTracks();
                    // An empty list plays nothing. With five tracks the playlist records "5" as
                    // its track count.
                    if (tracks != null && !tracks.isEmpty()) {
                        Playlist playlist = getPlaylist(tracks.size());
                        // The shared playlist is set first, then the player is shown with the same
                        // tracks and an empty string as the second argument.
                        ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
                        ((MainActivity) getActivity()).showPlayer(tracks, "");
                    }
                }
                break;
        }
    }

    /**
     * Builds the playlist metadata for searched sounds: it is typed FAVORITE_PLAYLIST, takes its
     * name and URI from string resources, and stores the count as text, so 1 becomes "1".
     */
    private Playlist getPlaylist(int number) {
        Playlist playlist = new Playlist();
        playlist.setTypePlaylist(PlaylistType.FAVORITE_PLAYLIST);
        playlist.setName(Utils.getStringByRes(R.string.searched_sounds));
        playlist.setUri(Utils.getStringByRes(R.string.searched_sounds_uri));
        playlist.setNumberMusics(String.valueOf(number));
        return playlist;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id && getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClicked(AbstractEntity abstractEntity) {
        // A row click plays only that track, as a one-item list whose playlist count is "1".
        // Entities that are not a Track, or a host other than MainActivity, are ignored.
        if (abstractEntity instanceof Track && getActivity() instanceof MainActivity) {
            Playlist playlist = getPlaylist(1);
            List<Track> tracks = new ArrayList<>();
            tracks.add((Track) abstractEntity);
            ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
            ((MainActivity) getActivity()).showPlayer(tracks, "");
        }
    }

    @Override
    public void onErrorPlayer() {
        notifyAdapter();
    }

    @Override
    public void updateTimeAudio(String currentTime, int progress) {

    }

    @Override
    public void onTrackChanged() {
        notifyAdapter();
    }

    @Override
    public void onPlayOrPauseSong() {
        notifyAdapter();
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }

    @Override
    public void hideLoad() {
        super.hideLoad();
    }

    /**
     * Redraws every row so the adapter can show the player's current state. It does nothing once
     * the view or the adapter is gone.
     */
    private void notifyAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported again on every resume, first to Firebase and then to the
        // tracker.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Search Sounds Screen",
                null /* class override */);

        mTracker.setScreenName("Image~Search Sounds Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
