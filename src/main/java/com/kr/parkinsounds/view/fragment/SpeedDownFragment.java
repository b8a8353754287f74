/*
 * Shows the parkinsoundsspeeddown layout. Its okgotit button clears the fragment's playlist and
 * then opens the SPEAKVOICE fragment. A PlayerBO metronome runs while the screen is visible:
 * onResume starts it and onStop stops it. Each resume also reports a screen view to Firebase
 * Analytics and to the Google Analytics tracker.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.util.Fonts;

public class SpeedDownFragment extends AboutFragment {

    private static Tracker mTracker;
    Button okgotit;
    /**
     * Read and written only through getPlaylist and setPlaylist; the okgotit handler sets it to
     * null before navigating.
     */
    Playlist playlist;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        // Inflated without a parent, so the layout's root gets no layout parameters from a
        // container.
        rootView = inflater.inflate(R.layout.parkinsoundsspeeddown, null);
        okgotit = (Button) rootView.findViewById(R.id.okgotit);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        okgotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist is cleared before showFragment, so it is already null when
                // SPEAKVOICE is requested.
                setPlaylist(null);
                getController().showFragment(Frags.SPEAKVOICE, false);
            }
        });
        findViewById((ViewGroup) rootView, this);
        setStatusBarColor(R.color.darknewcolor);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirMedium(), Typeface.NORMAL);
        return rootView;
    }
    public Playlist getPlaylist() {
        return this.playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the metronome and the following onStop stops it, so it runs only
        // while this screen is in the foreground.
        PlayerBO.getInstance().startMetronome();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Speed Down Screen",
                null /* class override */);

        mTracker.setScreenName("Image~Speed Down Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerBO.getInstance().stopMetronome();
    }

}
