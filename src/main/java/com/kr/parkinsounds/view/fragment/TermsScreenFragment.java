/*
 * Shows the terms and conditions text, with a top bar and, until the terms are accepted, an accept
 * button. The acceptance flag in the ParkinsonSoundsBO settings controls both whether the button
 * is visible and what a click does. On first acceptance the flag is stored and the PRELOADED
 * fragment opens; otherwise a click goes back. Headings are made bold one by one, and each resume
 * reports a screen view to Firebase Analytics and to the Google Analytics tracker.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.MultipleFamilyTypeface;

public class TermsScreenFragment extends AbstractFragment implements View.OnClickListener {
    private static Tracker mTracker;
    TextView textView;
    ImageView backimage;
    TextView titlename;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container supplies layout parameters for the root.
        rootView = inflater.inflate(R.layout.terms_and_conditions_screen, null);
        findViewById((ViewGroup) rootView, this);

        backimage = rootView.findViewById(R.id.back);
        titlename = rootView.findViewById(R.id.titlename);

        // The back arrow behaves like the system back button.
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Proportional sizing is applied separately to the content area and to the icon, with the
        // regular font as the default.
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView.findViewById(R.id.content_propLayout),
                Fonts.getAvenirRegular(), Typeface.NORMAL);

        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView
                .findViewById(R.id.icon_parkinsounds_terms), Fonts.getAvenirRegular(), Typeface.NORMAL);

        ProportionalLayout.setParamsWidthHeight(rootView.findViewById(R.id.top_bar_layout));
        View button = rootView.findViewById(R.id.terms_accept_button);
        ProportionalLayout.propLayoutParamsWidthHeight(button);
        // The listener is attached before visibility is decided; when the button is set to GONE it
        // receives no clicks.
        setOnClickListener(button, this);

        // Both branches set the same status bar colour, so acceptance changes only whether the
        // button is visible.
        if (!ParkinsonSoundsBO.getInstance().getSettings().isAcceptTermsApp()) {
            button.setVisibility(View.VISIBLE);
            setStatusBarColor(R.color.new_main_color);
        } else {
            button.setVisibility(View.GONE);
            setStatusBarColor(R.color.new_main_color);

        }
        titlename.setText(R.string.terms_and_conditions_page);
        titlename.setTypeface(Fonts.getAvenirBold());

        // Each heading is made bold only if its id resolves to a TextView; a null result fails the
        // instanceof check and is skipped.
        setTypeFaceTitle(rootView.findViewById(R.id.terms_and_conditions_title_screen));
        setTypeFaceTitle(rootView.findViewById(R.id.two));
        setTypeFaceTitle(rootView.findViewById(R.id.three));
        setTypeFaceTitle(rootView.findViewById(R.id.terms_and_conditions_12));
        setTypeFaceTitle(rootView.findViewById(R.id.five));
        setTypeFaceTitle(rootView.findViewById(R.id.six));
        setTypeFaceTitle(rootView.findViewById(R.id.one));
        setTypeFaceTitle(rootView.findViewById(R.id.seven));
        setTypeFaceTitle(rootView.findViewById(R.id.eight));
        setTypeFaceTitle(rootView.findViewById(R.id.nine));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id && getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Applies the bold font with the BOLD style, and ignores views that are not TextViews.
     */
    private void setTypeFaceTitle(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Fonts.getAvenirBold(), Typeface.BOLD);
        }
    }

    /**
     * Joins a title resource and a description resource into the single text "title desc", with
     * the title in bold and the description in regular weight. Both fonts are loaded from assets
     * on each call.
     */
    private void setTypeFaceDesc(int title, int desc, View view) {
        String titleTxt = getResources().getString(title);
        String descTxt = getResources().getString(desc);

        Spannable wordtoSpan = new SpannableString(titleTxt + " " + descTxt);

        Typeface fontBold = Typeface.createFromAsset(ParkinSoundsApplication.getContext().getAssets(),
                "fonts/AvenirNext-Bold.ttf");

        Typeface fontRegular = Typeface.createFromAsset(ParkinSoundsApplication.getContext().getAssets(),
                "fonts/AvenirNext-Regular.ttf");

        // The bold span covers exactly the title characters, 0 to titleTxt.length(); for the title
        // "Terms" that is 0 to 5.
        wordtoSpan.setSpan(new MultipleFamilyTypeface("AvenirNext-Bold", fontBold), 0, titleTxt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The regular span starts at titleTxt.length(), which is the separating space, and runs
        // for descTxt.length() characters. With "Terms" and "Use" it covers 5 to 8 of the
        // 9-character text "Terms Use".
        wordtoSpan.setSpan(new MultipleFamilyTypeface("AvenirNext-Regular", fontRegular), titleTxt.length(),
                (titleTxt.length() + descTxt.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When the view is not a TextView, the styled text is built but never shown.
        if (view instanceof TextView) {
            ((TextView) view).setText(wordtoSpan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.terms_accept_button:
                // Accepting for the first time with a controller available stores the flag and
                // opens PRELOADED. If the terms were already accepted, or no controller is
                // available, the click goes back instead.
                if (!ParkinsonSoundsBO.getInstance().getSettings().isAcceptTermsApp() && getController() != null) {
                    SettingsApp settingsApp = ParkinsonSoundsBO.getInstance().getSettings();
                    settingsApp.setAcceptTermsApp(true);
                    ParkinsonSoundsBO.getInstance().setSettings(settingsApp);
                    getController().showFragment(Frags.PRELOADED, false);
                } else {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported again on every resume, to Firebase and then to the tracker.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Terms and conditions Screen",
                null /* class override */);

        mTracker.setScreenName("Image~Terms and conditions Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
