/*
 * Lists the playlists passed in as search results, reusing the favourites layout with its play-all
 * control hidden. The list comes from the fragment arguments under "KEY_PLAYLIST_SEARCHED" and is
 * shown through a vertical RecyclerView with PlaylistSearchedAdapter. Tapping a playlist stores it
 * in ParkinsonSoundsBO and opens the player screen; the back arrow and the home button both hand
 * off to the activity's back handling.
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
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.view.adapter.PlaylistSearchedAdapter;
import com.kr.parkinsounds.view.listener.OnClickItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPlaylistFragment extends AbstractFragment implements OnClickItemListener{

    @SaveInstance
    private List<Playlist> playlists;
    TextView titlename;
    ImageView backimage;
    @FindViewById(findViewById = R.id.recycler_view_favorite_sounds)
    protected RecyclerView recyclerView;

    private FirebaseAnalytics mFirebaseAnalytics;
    //GOOGLE ANALYTICS
    private static Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts as an empty list, so the adapter gets a non-null list even when no arguments are
        // passed.
        playlists = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.favorite_sounds_fragment, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        findViewById((ViewGroup) rootView, this);
        // Proportional sizing is applied only to the content_propLayout subtree, not to the whole
        // root.
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView.findViewById(R.id.content_propLayout), Fonts.getAvenirRegular(), Typeface.NORMAL);
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        backimage = ((ImageView) rootView.findViewById(R.id.back));
        titlename = ((TextView) rootView.findViewById(R.id.titlename));
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titlename.setText(R.string.searched_playlist);
        titlename.setTypeface(Fonts.getAvenirBold());
        setStatusBarColor(R.color.new_main_color);
        if (getArguments() != null) {
            Serializable data = getArguments().getSerializable("KEY_PLAYLIST_SEARCHED");
            // Anything under the key that is not a List is ignored and the current list is kept;
            // the elements are not checked to be Playlist instances.
            if (data instanceof List) {
                playlists = (List) data;
            }
        }

        WrapperLog.warning("onCreateView", this.getClass(), "onCreateView");

        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions,
        // which skips a layout pass.
        recyclerView.setHasFixedSize(true);

        PlaylistSearchedAdapter adapter = new PlaylistSearchedAdapter(playlists, this,false);
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.favorite_sounds_play_all).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with a null listener, so this screen supplies no onBackPress handler of its
        // own.
        registerBackPress(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId() && getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(AbstractEntity data) {
        if (data instanceof Playlist) {
            if (getController() != null) {
                ParkinsonSoundsBO.getInstance().setPlaylist((Playlist) data);
                getController().showFragment(Frags.PLAYER);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Search Playlist Screen", null);

        mTracker.setScreenName("Image~Search Playlist Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
