/*
 * Shows the user's favourite sounds in a vertical list and starts playback from it. In
 * onCreateView the layout and toolbar are built, then a FavoriteSongsThread is started through the
 * thread pool with this fragment and HANDLER. Tracks reach the screen through updateSounds, which
 * installs a fresh adapter. Tapping a row (playSound) or the play-all button builds a favourite
 * Playlist, stores it in ParkinsonSoundsBO and asks MainActivity to show the player. The fragment
 * observes PlayerBO from onCreate until onDestroy and redraws rows on track change, play/pause or
 * player error.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.player.observer.OnPlayerObserver;
import com.kr.parkinsounds.controller.task.FavoriteSongsThread;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.FavoriteSoundsAdapter;
import com.kr.parkinsounds.view.listener.IFavoriteSounds;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSongsFragment extends AbstractFragment implements IFavoriteSounds, View.OnClickListener,
    OnPlayerObserver
{
    /**
     * Set in onCreateView and read in onResume, so onCreateView must run first.
     */
    private FirebaseAnalytics   mFirebaseAnalytics;

    /**
     * Static, so all instances share the last tracker fetched from the application in
     * onCreateView.
     */
    private static Tracker  mTracker;

    /**
     * Never assigned directly; it is filled from the annotated id by the findViewById call in
     * onCreateView.
     */
    @FindViewById(findViewById = R.id.recycler_view_favorite_sounds)
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.favorite_sounds_fragment, container, false);
        findViewById((ViewGroup)rootView, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mTracker = ((ParkinSoundsApplication)getActivity().getApplication()).getDefaultTracker();
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup)rootView.findViewById(R.id.content_propLayout), Fonts.getLatoRegular(), Typeface.NORMAL);

        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.favorite_sounds);
        setUpActionBar(toolbar, true, true);
        setStatusBarColor(R.color.new_main_color);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The thread receives this fragment and HANDLER; the list stays empty until updateSounds
        // installs an adapter.
        ThreadPoolManager.getInstance().startThread(new FavoriteSongsThread(this,HANDLER));
        setOnClickListener(rootView.findViewById(R.id.favorite_sounds_play_all), this);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Favourite Songs Screen", null /* class override */);
        mTracker.setScreenName("Image~" + "Favourite Songs Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (android.R.id.home == item.getItemId() && getActivity() != null)
        {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateSounds(List<Track> tracks)
    {
        // A late result does nothing once the fragment is detached or has lost its activity or
        // list view.
        if (!isDetached() && getActivity() != null && mRecyclerView != null)
        {
            // Each call replaces the whole adapter, and play-all later reads its track list from
            // this adapter.
            mRecyclerView.setAdapter(new FavoriteSoundsAdapter(tracks, getActivity(), this));
        }
    }

    @Override
    public void playSound(Track track)
    {
        // Only MainActivity can show the player, so any other host activity ignores the tap.
        if (!isDetached() && getController() != null && getActivity() instanceof MainActivity)
        {
            WrapperLog.info("track id: " + track.getTrackId(), getClass(), "playSound");
            // The playlist reports a count of 1 because only the tapped track is queued.
            Playlist playlist = getPlaylist(1);

            List<Track> tracks = new ArrayList<>();
            tracks.add(track);

            // The shared playlist metadata is stored first, then the player is shown with the
            // tracks.
            ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
            ((MainActivity) getActivity()).showPlayer(tracks, "");
        }
    }

    /**
     * The count is stored as text, so 5 tracks give a number of musics of "5".
     */
    private Playlist getPlaylist(int trackCount) {
        Playlist playlist = new Playlist();
        playlist.setTypePlaylist(PlaylistType.FAVORITE_PLAYLIST);
        playlist.setName(Utils.getStringByRes(R.string.favorite_sounds));
        playlist.setUri(Utils.getStringByRes(R.string.favorite_sounds_uri));
        playlist.setNumberMusics(String.valueOf(trackCount));
        return  playlist;
    }

    /**
     * Rebinds every row so play state shown in the list follows the player; it does nothing before
     * an adapter exists.
     */
    private void notifyAdapter()
    {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view)
    {
        // The instanceof check is also false while no adapter is set, so a tap before the list
        // loads is ignored.
        if (view.getId() == R.id.favorite_sounds_play_all && getController() != null && getActivity() instanceof MainActivity
            && mRecyclerView.getAdapter() instanceof FavoriteSoundsAdapter)
        {
            List<Track> tracks = ((FavoriteSoundsAdapter)mRecyclerView.getAdapter()).getTracks();
            // With nothing to play, the button leaves the screen instead of opening an empty
            // player.
            if(tracks == null || tracks.isEmpty()) {
                getActivity().onBackPressed();
                return;
            }
            Playlist playlist = getPlaylist(tracks.size());

            ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
            ((MainActivity) getActivity()).showPlayer(tracks, "");
        }
    }

    @Override
    public void updateTimeAudio(String time, int position) { }

    @Override
    public void onErrorPlayer()
    {
        notifyAdapter();
    }

    @Override
    public void onTrackChanged()
    {
        notifyAdapter();
    }

    @Override
    public void onPlayOrPauseSong()
    {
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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy keeps the observer paired with the fragment's
        // lifetime, not its view's.
        PlayerBO.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        PlayerBO.getInstance().removeObserver(this);
    }
}
