/*
 * Builds a screen from the speak_screen layout with nine labels, a title and a confirm button, and
 * restyles them with bold or medium faces after the proportional layout pass. Pressing the button
 * clears the held playlist and asks the controller for the save-pace screen. Each resume reports a
 * screen view to both Firebase Analytics and the application's tracker. Each stop halts the
 * metronome held by the PlayerBO singleton.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public class VoiceFragment extends AboutFragment {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Only this class writes it here. The button handler sets it to null before navigating, and
     * getPlaylist returns whatever was last set.
     */
    Playlist playlist;
    /**
     * Static, so all instances share the tracker fetched by the latest onCreateView. onResume
     * dereferences it, so onCreateView must have run first.
     */
    private static Tracker mTracker;
    TextView bpmone,findPaceTitle,bpmtwo,bpmthree,bpmfour,bpmfive,bpmsix,bpmseven,bpmeight,bpmnine;
    Button okgotit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass result is discarded. rootView is reassigned to the speak_screen inflation
        // below, and that view is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication())
                .getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Inflated with a null parent, so no layout parameters from the container are applied at
        // inflation time.
        rootView = inflater.inflate(R.layout.speak_screen, null);
        okgotit = (Button) rootView.findViewById(R.id.button_save_pace);

        bpmone = (TextView) rootView.findViewById(R.id.bpmone);
        bpmtwo = (TextView) rootView.findViewById(R.id.bpmtwo);
        bpmthree = (TextView) rootView.findViewById(R.id.bpmthree);
        bpmfour = (TextView) rootView.findViewById(R.id.bpmfour);
        bpmfive = (TextView) rootView.findViewById(R.id.bpmfive);
        bpmsix = (TextView) rootView.findViewById(R.id.bpmsix);
        bpmseven = (TextView) rootView.findViewById(R.id.bpmseven);
        bpmeight = (TextView) rootView.findViewById(R.id.bpmeight);
        bpmnine = (TextView) rootView.findViewById(R.id.bpmnine);
        findPaceTitle = (TextView) rootView.findViewById(R.id.find_pace_title);

        okgotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The playlist is cleared before navigating, so a later getPlaylist on this
                // instance returns null.
                setPlaylist(null);
                getController().showFragment(Frags.SAVE_PACE, false);
            }
        });

        findViewById((ViewGroup) rootView, this);
        setStatusBarColor(R.color.darknewcolor);
        // This pass is handed the regular face for the whole root view, so the bold and medium
        // faces are set only after it returns.
        ProportionalLayout.initLayoutProp(getActivity(),
                (ViewGroup) rootView, Fonts.getAvenirRegular(), Typeface.NORMAL);
        
        bpmone.setTypeface(Fonts.getAvenirBold());
        bpmtwo.setTypeface(Fonts.getAvenirBold());
        bpmthree.setTypeface(Fonts.getAvenirBold());
        bpmfour.setTypeface(Fonts.getAvenirBold());
        bpmfive.setTypeface(Fonts.getAvenirBold());
        bpmsix.setTypeface(Fonts.getAvenirBold());
        bpmseven.setTypeface(Fonts.getAvenirBold());
        bpmeight.setTypeface(Fonts.getAvenirBold());
        bpmnine.setTypeface(Fonts.getAvenirBold());
        findPaceTitle.setTypeface(Fonts.getAvenirBold());
        okgotit.setTypeface(Fonts.getAvenirMedium());

        return rootView;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onResume() {

        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Voice Screen", null);
        mTracker.setScreenName("Image~" + "Speed Down Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStop() {

        super.onStop();

        // Stopping here ties the metronome to this screen being visible. Without this call the
        // beat would keep running after the fragment stops.
        PlayerBO.getInstance().stopMetronome();

    }

}
