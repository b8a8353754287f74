/*
 * Runs the introduction screen: a ViewPager fed by WizardAdapter with a depth transition, plus a
 * sign-in button and five indicator views that OnPageIndicator updates on page changes. Pressing
 * the button asks the controller for the terms screen. The fragment registers itself as the
 * back-press listener on creation and again in hideLoad, and a back press shows an exit prompt
 * instead of navigating. The mini player is hidden on creation and on every resume, and each
 * resume records a screen view.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.WizardAdapter;
import com.kr.parkinsounds.view.component.ToastExitApp;
import com.kr.parkinsounds.view.listener.DepthPageTransformer;
import com.kr.parkinsounds.view.listener.OnPageIndicator;

public class WizardFragment extends AbstractFragment implements
		View.OnClickListener, OnBackPressedListener {

	private FirebaseAnalytics mFirebaseAnalytics;
	private static Tracker mTracker;

	/**
	 * Synchronized on the fragment instance, so two calls cannot interleave inflation and listener
	 * wiring.
	 */
	@Override
	public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.wizard_fragment, null);

		mTracker = ((ParkinSoundsApplication) getActivity().getApplication())
				.getDefaultTracker();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView,
				Fonts.getAvenirMedium(), Typeface.NORMAL);

		Button btn = (Button) rootView.findViewById(R.id.sign_in_button);
		// The fragment is its own click listener, so a press lands in onClick below.
		setOnClickListener(btn, this);

		final ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.wizard_intro);

		final WizardAdapter adapter = new WizardAdapter(getContext());
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(false, new DepthPageTransformer());
		// The listener gets the button first, then indicator views 0 through 4 in order.
		viewPager.addOnPageChangeListener(new OnPageIndicator(btn, rootView
				.findViewById(R.id.intro_indicator_0), rootView
				.findViewById(R.id.intro_indicator_1), rootView
				.findViewById(R.id.intro_indicator_2), rootView
				.findViewById(R.id.intro_indicator_3), rootView
				.findViewById(R.id.intro_indicator_4)));

		// Set Status Bar Color
		setStatusBarColor(R.color.new_main_color);

		// Registered again in hideLoad, so this fragment is set as the back-press listener once
		// more when loading ends.
		registerBackPress(this);

		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).onHideMiniPlayer();
		}

		return rootView;
	}

	@Override
	protected void hideLoad() {
		super.hideLoad();

		registerBackPress(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, not only at creation. The instanceof test skips the call under
		// any other host activity.
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).onHideMiniPlayer();
		}

		mFirebaseAnalytics.setCurrentScreen(getActivity(), "Wizard Screen", null);
		mTracker.setScreenName("Image~" + "Wizard Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onClick(View v) {

		// With no controller the click does nothing, rather than failing on a null reference.
		if (getController() != null) {
			getController().showFragment(Frags.TERMS, false);
		}

	}

	@Override
	public boolean isRemoveFirstBack() {
		return false;
	}

	@Override
	public void onBackPress() {
		// A back press on this screen never pops it. It passes the activity and the exit message
		// resource text to ToastExitApp.
		ToastExitApp.exitApp(getActivity(),
				Utils.getStringByRes(R.string.text_exit_app));
	}

}
