/*
 * Shows a static instructions screen with a back arrow, custom fonts and the app's status bar
 * colour. The layout is inflated, fonts are applied to the title and the named headings, and the
 * back arrow triggers the activity's back action. Each onResume reports the screen to Firebase
 * Analytics and sends a Google Analytics screen view.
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

public class InstructionsFragment extends AbstractFragment {

    ImageView backimage;
    TextView titlename;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static and shared by all instances; onResume uses the tracker fetched in onCreateView.
     */
    private static Tracker   mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.instructions_fragment, null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        backimage = (ImageView)rootView.findViewById(R.id.back);
        titlename = (TextView)rootView.findViewById(R.id.titlename);

        // The activity is looked up when the arrow is tapped, not when the listener is set.
        backimage.setOnClickListener((View v) -> {getActivity().onBackPressed();});

        mTracker = ((ParkinSoundsApplication)getActivity().getApplication()).getDefaultTracker();
        findViewById((ViewGroup)rootView, this);

        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup)rootView.findViewById(R.id.content_propLayout), Fonts.getAvenirRegular(), Typeface.NORMAL);
        titlename.setText(R.string.instructions);
        titlename.setTypeface(Fonts.getAvenirBold());
        setStatusBarColor(R.color.new_main_color);

        setTypeFaceTitle(rootView.findViewById(R.id.dialog_title));
        setTypeFaceTitle(rootView.findViewById(R.id.dialog_title1));
        setTypeFaceTitle(rootView.findViewById(R.id.dialog_title2));

        setTypeFaceTitle(rootView.findViewById(R.id.increase));
        setTypeFaceTitle(rootView.findViewById(R.id.decrease));


        return rootView;
    }

    /**
     * Any view that is not a TextView, including null when an id is missing from the layout, is
     * left unchanged.
     */
    private void setTypeFaceTitle(View v)
    {
        if(v instanceof TextView)
        {
            ((TextView)v).setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as a new view.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Instructions Screen", null /* class override */);
        mTracker.setScreenName("Image~" + "Instructions Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
