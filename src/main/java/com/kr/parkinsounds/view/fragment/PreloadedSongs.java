/*
 * Shows a screen with one button that asks the controller to show the SPEEDUP fragment, passing
 * false. While the screen is active, the player's metronome runs. onResume starts it and reports
 * the screen to Firebase and Google Analytics, and onStop stops it.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.util.Fonts;

public class PreloadedSongs extends AbstractFragment{


    Button okgotit;
    /**
     * Static, so it is shared across instances and replaced each time a view is created; onResume
     * relies on onCreateView having set it.
     */
    private static Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.parkinsoundsongpreloaded, null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();

        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirMedium(), Typeface.NORMAL);

        okgotit = (Button) rootView.findViewById(R.id.okgotit);

        okgotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().showFragment(Frags.SPEEDUP,false);
            }
        });

        setStatusBarColor(R.color.darknewcolor);
        findViewById((ViewGroup) rootView, this);


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and paired with stopMetronome in onStop.
        PlayerBO.getInstance().startMetronome();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Preloaded Songs Screen", null);
        mTracker.setScreenName("Image~Preloaded Songs Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }
    @Override
    public void onStop() {
        super.onStop();
        PlayerBO.getInstance().stopMetronome();
    }


}
