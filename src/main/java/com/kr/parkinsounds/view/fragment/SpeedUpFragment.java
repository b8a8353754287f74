/*
 * Shows the parkinsoundsspeedup layout. Its okgotit button opens the SPEEDDOWN fragment, which in
 * turn leads on to SPEAKVOICE. While the screen is visible a PlayerBO metronome runs: onResume
 * starts it and onStop stops it. Each resume also reports a screen view to Firebase Analytics and
 * to the Google Analytics tracker.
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
import com.kr.parkinsounds.util.Fonts;

public class SpeedUpFragment extends AboutFragment {
    private static Tracker mTracker;
    Button okgotit;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container supplies layout parameters for the root.
        rootView = inflater.inflate(R.layout.parkinsoundsspeedup, null);


        // The static tracker is reassigned on every view creation, and onResume uses it.
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        okgotit = (Button) rootView.findViewById(R.id.okgotit);
        okgotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getController().showFragment(Frags.SPEEDDOWN, false);

            }
        });


        findViewById((ViewGroup) rootView, this);
        setStatusBarColor(R.color.darknewcolor);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirMedium(), Typeface.NORMAL);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on each resume and stopped in onStop, so the metronome does not keep running
        // after the screen leaves the foreground.
        PlayerBO.getInstance().startMetronome();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Speed up Screen",
                null /* class override */);

        mTracker.setScreenName("Image~Speed up Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerBO.getInstance().stopMetronome();
    }
}
