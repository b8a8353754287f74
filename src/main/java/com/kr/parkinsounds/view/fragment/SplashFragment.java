/*
 * First-launch screen. Its start button marks the app as started in the shared settings, writes
 * two rows through DBHelper_Recent and opens the WIZARD fragment. MainActivity's mini player is
 * hidden while this screen shows, both when the view is created and on every resume. Pressing back
 * finishes the whole activity rather than moving back a step. Each resume reports a screen view to
 * Firebase Analytics and to the Google Analytics tracker.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.search.DBHelper_Recent;
import com.kr.parkinsounds.util.Fonts;

public class SplashFragment extends AbstractFragment implements View.OnClickListener, OnBackPressedListener {

    private static Tracker mTracker;
    /**
     * Created in onCreateView and used only by the start button's click handler.
     */
    DBHelper_Recent mydb;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public synchronized View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.splash_fragment, null);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirMedium(), Typeface.NORMAL);
        mydb = new DBHelper_Recent(getContext());
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        setStatusBarColor(R.color.new_main_color);
        setOnClickListener(rootView.findViewById(R.id.button_started_app), this);

        // This runs the hideLoad override below, so creating the view also registers this fragment
        // to handle back presses.
        hideLoad();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }
        return rootView;
    }

    @Override
    protected void hideLoad() {
        super.hideLoad();
        registerBackPress(this);
    }

    @Override
    public void onClick(View v) {
        // Without a controller the click does nothing: the settings are not changed, no rows are
        // written, and no navigation happens.
        if (getController() != null) {
            // The settings object is read, flagged and written back through setSettings before the
            // wizard opens.
            SettingsApp settingsApp = ParkinsonSoundsBO.getInstance().getSettings();
            settingsApp.setInitApp(true);
            ParkinsonSoundsBO.getInstance().setSettings(settingsApp);
            // Both calls pass an empty first value; the second values are passed exactly as
            // written.
            mydb.insertData("", "18");
            mydb.insertappleData("", "19");
            getController().showFragment(Frags.WIZARD, false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Splash Screen",
                null /* class override */);

        mTracker.setScreenName("Image~Splash Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onBackPress() {
        // Ends the activity instead of popping the fragment, so back from this screen leaves the
        // app's main screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean isRemoveFirstBack() {
        return false;
    }

}
