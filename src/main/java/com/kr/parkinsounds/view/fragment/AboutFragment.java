/*
 * Inflates the about layout and wires the back arrow to the activity's back handling. It binds
 * annotated fields and scales the proportional layout with the regular font, then reports a screen
 * view to both analytics services on each resume.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.util.Fonts;

/**
 * About screen with its own back arrow and title. The instruction screens of the onboarding extend
 * it and replace its view with their own.
 */
public class AboutFragment extends AbstractFragment {

    ImageView backimage;
    TextView titlename;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so every instance shares the tracker assigned by the latest onCreateView, and
     * onResume uses whatever is stored there.
     */
    private static Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call registers a null back listener, so back starts with the activity's default
        // handling; the view it returns is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout root's own layout params are not applied.
        rootView = inflater.inflate(R.layout.about_fragment, null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        backimage = (ImageView) rootView.findViewById(R.id.back);
        titlename = (TextView) rootView.findViewById(R.id.titlename);

        backimage.setOnClickListener((View v) -> {getActivity().onBackPressed();});

        findViewById((ViewGroup) rootView, this);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView.findViewById(R.id.content_propLayout), Fonts.getAvenirRegular(), Typeface.NORMAL);
        titlename.setText(R.string.about_parkinsounds);
        titlename.setTypeface(Fonts.getAvenirBold());
        setStatusBarColor(R.color.new_main_color);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from another one counts as a new
        // screen view.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "About Screen", null);
        mTracker.setScreenName("Image~" + "About Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
