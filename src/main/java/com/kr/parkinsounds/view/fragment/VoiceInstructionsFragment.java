/*
 * Shows a static instructions screen inflated from voice_fragment: nine bold labels, a dialog
 * title and a header whose text is set in code. Both the back image and the home menu item leave
 * the screen by routing to the activity's onBackPressed. The proportional layout pass covers only
 * the content_propLayout subtree, not the whole root. A screen view goes to Firebase Analytics and
 * the application tracker on each resume.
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

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.util.Fonts;

public class VoiceInstructionsFragment extends AbstractFragment {
    /**
     * Static and reassigned on every onCreateView, which must run before onResume uses it.
     */
    private static Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView bpmone,dialogTitle,bpmtwo,bpmthree,bpmfour,bpmfive,bpmsix,bpmseven,bpmeight,bpmnine,titlename;
    ImageView backimage;

    public VoiceInstructionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Replaces whatever rootView the superclass set. This inflation, with a null parent, is
        // the view returned.
        rootView = inflater.inflate(R.layout.voice_fragment, null);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        bpmone = (TextView) rootView.findViewById(R.id.bpmone);
        bpmtwo = (TextView) rootView.findViewById(R.id.bpmtwo);
        bpmthree = (TextView) rootView.findViewById(R.id.bpmthree);
        bpmfour = (TextView) rootView.findViewById(R.id.bpmfour);
        bpmfive = (TextView) rootView.findViewById(R.id.bpmfive);
        bpmsix = (TextView) rootView.findViewById(R.id.bpmsix);
        bpmseven = (TextView) rootView.findViewById(R.id.bpmseven);
        bpmeight = (TextView) rootView.findViewById(R.id.bpmeight);
        bpmnine = (TextView) rootView.findViewById(R.id.bpmnine);
        backimage = (ImageView) rootView.findViewById(R.id.back);
        titlename = (TextView) rootView.findViewById(R.id.titlename);
        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title);

        // Goes through the activity's back handling instead of naming a destination, so the back
        // stack decides where the user lands.
        backimage.setOnClickListener((v)->{
            getActivity().onBackPressed();
        });

        mTracker = ((ParkinSoundsApplication) getActivity().getApplication())
                .getDefaultTracker();
        findViewById((ViewGroup) rootView, this);
        // Scoped to the container found by content_propLayout, so views outside that subtree are
        // not part of this sizing and font pass.
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView.findViewById(R.id.content_propLayout), Fonts.getAvenirRegular(), Typeface.NORMAL);

        // The header text is a fixed string written as Unicode escapes in code rather than read
        // from a string resource. It gets the bold face on the next line.
        titlename.setText("\uc74c\uc131 \uba85\ub839");
        titlename.setTypeface(Fonts.getAvenirBold());
        setStatusBarColor(R.color.new_main_color);

        bpmone.setTypeface(Fonts.getAvenirBold());
        bpmtwo.setTypeface(Fonts.getAvenirBold());
        bpmthree.setTypeface(Fonts.getAvenirBold());
        bpmfour.setTypeface(Fonts.getAvenirBold());
        bpmfive.setTypeface(Fonts.getAvenirBold());
        bpmsix.setTypeface(Fonts.getAvenirBold());
        bpmseven.setTypeface(Fonts.getAvenirBold());
        bpmeight.setTypeface(Fonts.getAvenirBold());
        bpmnine.setTypeface(Fonts.getAvenirBold());

        dialogTitle.setTypeface(Fonts.getAvenirBold());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Instructions Screen", null);
        mTracker.setScreenName("Image~" + "Instructions Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The null check skips a detached fragment. Any other item, or the home item with no
        // activity, falls through to the default handling and returns its result.
        if (android.R.id.home == item.getItemId() && getActivity() != null) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
