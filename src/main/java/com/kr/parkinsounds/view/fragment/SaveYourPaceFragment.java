/*
 * Shows a row of eleven preset paces, highlights the chosen one and keeps PlayerBO's BPM in step
 * with it so the metronome, started in onResume, plays the chosen tempo. The pace starts from the
 * stored user, and the arrow buttons and circles change it. Saving stops the metronome, stores the
 * pace through ParkinsonSoundsBO and opens the next screen. That screen is MAIN for a premium user
 * on the first pass, and otherwise PLAYER_FREE, in beat-only mode when the checkbox is ticked. The
 * isShowTutorialPace setting tells the first pass from later visits and decides back-press
 * handling.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.model.BPM;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Fonts;

/**
 * Screen for choosing a pace among the eleven presets BPM.PACE_01 to BPM.PACE_11. The metronome
 * plays the selected pace, and the save button stores it. The first time through, it also marks
 * the pace tutorial as done and decides which screen comes next.
 */
public class SaveYourPaceFragment extends AbstractFragment implements View.OnClickListener, OnBackPressedListener {

    /**
     * Shared singleton, fetched in onCreateView; only its stop() is called here, while the
     * metronome is started through PlayerBO.
     */
    MetronomeComponent metronomeComponent;
    /**
     * Its checked state is read on save to decide between beat-only playback and normal playback,
     * and stored as the media-beat setting.
     */
    CheckBox play_without_music;
    @FindViewById(findViewById = R.id.circle40)
    private Button buttonCircle40;
    @FindViewById(findViewById = R.id.circle50)
    private Button buttonCircle50;
    @FindViewById(findViewById = R.id.circle60)
    private Button buttonCircle60;
    @FindViewById(findViewById = R.id.circle70)
    private Button buttonCircle70;
    @FindViewById(findViewById = R.id.circle80)
    private Button buttonCircle80;
    @FindViewById(findViewById = R.id.circle90)
    private Button buttonCircle90;
    @FindViewById(findViewById = R.id.circle100)
    private Button buttonCircle100;
    @FindViewById(findViewById = R.id.circle110)
    private Button buttonCircle110;
    @FindViewById(findViewById = R.id.circle120)
    private Button buttonCircle120;
    @FindViewById(findViewById = R.id.circle130)
    private Button buttonCircle130;
    @FindViewById(findViewById = R.id.circle140)
    private Button buttonCircle140;
    @FindViewById(findViewById = R.id.balloon_40)
    private View balloon_40;
    @FindViewById(findViewById = R.id.balloon_50)
    private View balloon_50;
    @FindViewById(findViewById = R.id.balloon_60)
    private View balloon_60;
    @FindViewById(findViewById = R.id.balloon_70)
    private View balloon_70;
    @FindViewById(findViewById = R.id.balloon_80)
    private View balloon_80;
    @FindViewById(findViewById = R.id.balloon_90)
    private View balloon_90;
    @FindViewById(findViewById = R.id.balloon_100)
    private View balloon_100;
    @FindViewById(findViewById = R.id.balloon_110)
    private View balloon_110;
    @FindViewById(findViewById = R.id.balloon_120)
    private View balloon_120;
    @FindViewById(findViewById = R.id.balloon_130)
    private View balloon_130;
    @FindViewById(findViewById = R.id.balloon_140)
    private View balloon_140;


    /**
     * Read only in onStop, where it must be true before a paused song is resumed.
     */
    private boolean playing;
    /**
     * Currently selected BPM; every change goes through setPaceSelected, so the highlight and
     * PlayerBO's BPM follow it.
     */
    private int pace;
    /**
     * Snapshot of the stored user taken in onCreateView; on save, its pace tells whether the
     * selection changed.
     */
    private User user;
    private FirebaseAnalytics mFirebaseAnalytics;
    //GOOGLE ANALYTICS
    private static Tracker mTracker;

    /**
     * Builds the screen, loads the starting pace and pushes it to PlayerBO before any click can
     * happen.
     */
    @Override
    public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        metronomeComponent = MetronomeComponent.getInstance();
        // Inflated with a null parent, so the root takes no layout params from a container.
        rootView = inflater.inflate(R.layout.save_pace_screen, null);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Fills the @FindViewById fields; it must run before setClickListeners and
        // setPaceSelected, which use the circle and balloon fields.
        findViewById((ViewGroup) rootView, this);
        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirRegular(), Typeface.NORMAL);
        setStatusBarColor(R.color.darknewcolor);
        mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();

        ((TextView) rootView.findViewById(R.id.find_pace_title)).setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
        ((Button) rootView.findViewById(R.id.button_save_pace)).setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
        play_without_music = (CheckBox) rootView.findViewById(R.id.play_without_music);
        // The checkbox state is set in a posted Runnable, so it is applied after the view is
        // attached, from the stored media-beat setting; setSelected and setChecked are kept equal.
        play_without_music.post(new Runnable() {
            @Override
            public void run() {
                if (ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                    play_without_music.setSelected(true);
                    play_without_music.setChecked(true);
                } else {
                    play_without_music.setSelected(false);
                    play_without_music.setChecked(false);
                }
            }
        });

        // With no stored user, pace keeps its field value and falls to the default below.
        user = ParkinsonSoundsBO.getInstance().getUser();
        if (user != null) {
            pace = user.getPace();
        }
        // Zero means no saved pace, so the first preset is used; for example, a new user with pace
        // 0 starts at BPM.PACE_01.
        if (pace == 0) {
            pace = BPM.PACE_01.getPace();
        }
        // Sets the metronome tempo before onResume starts it; setPaceSelected repeats the call
        // while painting the highlight.
        PlayerBO.getInstance().setBpm(pace);

        setClickListeners();
        setPaceSelected(pace);

        // Back presses are captured only while the pace tutorial has not been completed, so during
        // the first pass onBackPress can close the activity.
        if (!ParkinsonSoundsBO.getInstance().getSettings().isShowTutorialPace() && getActivity() != null) {
            registerBackPress(this);
        }

        // Labels are read from BPM rather than the view ids, so they follow whatever the presets
        // hold.
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_40)), BPM.PACE_01.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_50)), BPM.PACE_02.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_60)), BPM.PACE_03.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_70)), BPM.PACE_04.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_80)), BPM.PACE_05.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_90)), BPM.PACE_06.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_100)), BPM.PACE_07.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_110)), BPM.PACE_08.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_120)), BPM.PACE_09.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_130)), BPM.PACE_10.getPace());
        setTextPace(((TextView) rootView.findViewById(R.id.pace_text_140)), BPM.PACE_11.getPace());

        // The mini player is hidden here and again in onResume, so it stays hidden when the screen
        // comes back to the front.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }

        return rootView;
    }

    /**
     * Skips a null label, so a layout without one of the pace_text views does not crash.
     */
    private void setTextPace(final TextView textView, int pace) {
        if (textView != null) {
            textView.setText(String.valueOf(pace));
        }
    }

    /**
     * Logs the screen to both analytics services, then starts the metronome; onStop stops it, so
     * it plays only while this screen is in the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Save Your Pace Screen", null);

        mTracker.setScreenName("Image~Save Your Pace Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        PlayerBO.getInstance().startMetronome();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }
    }

    /**
     * The arrow and save buttons are looked up directly, while the circles come from the annotated
     * fields; all of them route to onClick.
     */
    private void setClickListeners() {
        setOnClickListener(rootView.findViewById(R.id.button_less), this);
        setOnClickListener(rootView.findViewById(R.id.button_more), this);
        setOnClickListener(rootView.findViewById(R.id.button_save_pace), this);

        setOnClickListener(buttonCircle40, this);
        setOnClickListener(buttonCircle50, this);
        setOnClickListener(buttonCircle60, this);
        setOnClickListener(buttonCircle70, this);
        setOnClickListener(buttonCircle80, this);
        setOnClickListener(buttonCircle90, this);
        setOnClickListener(buttonCircle100, this);
        setOnClickListener(buttonCircle110, this);
        setOnClickListener(buttonCircle120, this);
        setOnClickListener(buttonCircle130, this);
        setOnClickListener(buttonCircle140, this);
    }

    /**
     * Dispatches on view id; each branch that changes the pace ends in setPaceSelected, so the
     * highlight and the tempo never drift apart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_more:
                // Steps up by the amount BPM.nextValuePace gives for the current pace, and only
                // while below the top preset, so the top preset cannot be passed.
                if (pace < BPM.PACE_11.getPace()) {
                    setPaceSelected(pace += BPM.nextValuePace(pace));
                }
                break;
            case R.id.button_less:
                // Mirror of the step up: it subtracts BPM.previousValuePace and stops at the first
                // preset.
                if (pace > BPM.PACE_01.getPace()) {
                    setPaceSelected(pace -= BPM.previousValuePace(pace));
                }
                break;
            case R.id.button_save_pace:
                    // Stops the metronome first, so it does not keep ticking over the next screen.
                    stopMetronome();
                    // A song already playing is stopped only when the pace actually changed
                    // against the user snapshot; saving the same pace leaves it running.
                    if (user != null && pace != user.getPace() && PlayerBO.getInstance().isPlaying()) {
                        PlayerBO.getInstance().stopPlayer();
                    }
                    ParkinsonSoundsBO.getInstance().setBpm(pace);

                    // First pass through the pace tutorial: it is marked done before the next
                    // screen is chosen, so later visits take the else-branch instead.
                    if (!ParkinsonSoundsBO.getInstance().getSettings().isShowTutorialPace() && getController() != null) {
                        SettingsApp settings = ParkinsonSoundsBO.getInstance().getSettings();
                        settings.setShowTutorialPace(true);
                        ParkinsonSoundsBO.getInstance().setSettings(settings);
                        // Premium users go straight to the main screen, and the media-beat setting
                        // and player mode are left untouched.
                        if (ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
                            getController().showFragment(Frags.MAIN, false);
                        } else {
                            MetronomeComponent.getInstance().stop();
                            SettingsApp sts = ParkinsonSoundsBO.getInstance().getSettings();
                            // For other users, the checkbox picks the player mode written to the
                            // application: beat-only with a placeholder track, or an empty mode
                            // with no track set.
                            if(play_without_music.isChecked()){
                                sts.setMediaBeat(true);
                                ParkinsonSoundsBO.getInstance().setSettings(sts);
                                // Beat-only track with id "1", no URI, tempo "0" and zero
                                // duration. setPlayerMode("Apple") marks this mode, and the
                                // unchecked branch resets the marker.
                                Track trackApple = new Track();
                                trackApple.setTrackId("1");
                                trackApple.setTrackType("");
                                trackApple.setArtists("");
                                trackApple.setTrackBPMTempo("0");
                                trackApple.setTrackUri("");
                                trackApple.setTrackHref("");
                                trackApple.setTrackName(" 기본 ");
                                trackApple.setDurationMs(0);
                                ParkinSoundsApplication.getInstance().setPlayerMode("Apple");
                                PlayerBO.getInstance().setAppleTrack(trackApple);
                                getController().showFragment(Frags.PLAYER_FREE, false);
                            }else{
                                sts.setMediaBeat(false);
                                ParkinsonSoundsBO.getInstance().setSettings(sts);
                                ParkinSoundsApplication.getInstance().setPlayerMode("");
                                getController().showFragment(Frags.PLAYER_FREE, false);
                            }
                        }
                    } else if (getActivity() != null) {
                        // Later visits run the same checkbox logic as the first pass, but in
                        // beat-only mode the placeholder track is also started with playTrack
                        // before PLAYER_FREE opens.
                        MetronomeComponent.getInstance().stop();
                        SettingsApp sts = ParkinsonSoundsBO.getInstance().getSettings();
                        if(play_without_music.isChecked()){
                            sts.setMediaBeat(true);
                            ParkinsonSoundsBO.getInstance().setSettings(sts);
                            // Placeholder track built with the same field values as in the
                            // first-pass branch above.
                            Track trackApple = new Track();
                            trackApple.setTrackId("1");
                            trackApple.setTrackType("");
                            trackApple.setArtists("");
                            trackApple.setTrackBPMTempo("0");
                            trackApple.setTrackUri("");
                            trackApple.setTrackHref("");
                            trackApple.setTrackName(" 기본 ");
                            trackApple.setDurationMs(0);
                            ParkinSoundsApplication.getInstance().setPlayerMode("Apple");
                            PlayerBO.getInstance().setAppleTrack(trackApple);
                            PlayerBO.getInstance().playTrack(trackApple);
                            getController().showFragment(Frags.PLAYER_FREE, false);
                        }else{
                            sts.setMediaBeat(false);
                            ParkinsonSoundsBO.getInstance().setSettings(sts);
                            ParkinSoundsApplication.getInstance().setPlayerMode("");
                            getController().showFragment(Frags.PLAYER_FREE, false);
                        }
                    }
                break;
            // Each circle jumps straight to its preset; the field is assigned before
            // setPaceSelected so later arrow steps start from it.
            case R.id.circle40:
                pace = BPM.PACE_01.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle50:
                pace = BPM.PACE_02.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle60:
                pace = BPM.PACE_03.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle70:
                pace = BPM.PACE_04.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle80:
                pace = BPM.PACE_05.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle90:
                pace = BPM.PACE_06.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle100:
                pace = BPM.PACE_07.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle110:
                pace = BPM.PACE_08.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle120:
                pace = BPM.PACE_09.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle130:
                pace = BPM.PACE_10.getPace();
                setPaceSelected(pace);
                break;
            case R.id.circle140:
                pace = BPM.PACE_11.getPace();
                setPaceSelected(pace);
                break;
        }
    }

    /**
     * Pushes the tempo to PlayerBO, then shows the balloon and the filled circle only for the
     * preset equal to the given pace. A pace that matches none of the eleven presets leaves every
     * balloon invisible and every circle plain.
     */
    private void setPaceSelected(int pace) {
        PlayerBO.getInstance().setBpm(pace);

        // INVISIBLE rather than GONE keeps each balloon's space reserved, so the row does not
        // shift as the selection moves.
        balloon_40.setVisibility((BPM.PACE_01.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_50.setVisibility((BPM.PACE_02.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_60.setVisibility((BPM.PACE_03.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_70.setVisibility((BPM.PACE_04.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_80.setVisibility((BPM.PACE_05.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_90.setVisibility((BPM.PACE_06.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_100.setVisibility((BPM.PACE_07.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_110.setVisibility((BPM.PACE_08.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_120.setVisibility((BPM.PACE_09.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_130.setVisibility((BPM.PACE_10.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);
        balloon_140.setVisibility((BPM.PACE_11.getPace() == pace) ? View.VISIBLE : View.INVISIBLE);

        buttonCircle40.setBackgroundResource((BPM.PACE_01.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle50.setBackgroundResource((BPM.PACE_02.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle60.setBackgroundResource((BPM.PACE_03.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle70.setBackgroundResource((BPM.PACE_04.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle80.setBackgroundResource((BPM.PACE_05.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle90.setBackgroundResource((BPM.PACE_06.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle100.setBackgroundResource((BPM.PACE_07.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle110.setBackgroundResource((BPM.PACE_08.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle120.setBackgroundResource((BPM.PACE_09.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle130.setBackgroundResource((BPM.PACE_10.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
        buttonCircle140.setBackgroundResource((BPM.PACE_11.getPace() == pace) ? R.drawable.icon_circle1 : R.drawable.icon_circle);
    }

    /**
     * Stops the metronome whenever the screen leaves the foreground. For a non-premium or missing
     * user, a song that the player holds paused is resumed, provided the playing flag is set.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopMetronome();
        if ((user == null || !user.getIsPremium()) && playing && PlayerBO.getInstance().isPlayingOrPause() && !PlayerBO.getInstance().isPlaying()) {
            PlayerBO.getInstance().playOrPauseSong();
        }
    }

    /**
     * Case by case: with no song playing, or for a non-premium or missing user, the metronome is
     * stopped. For a premium user with a song playing, it is stopped and the BPM is reset to the
     * current track's tempo, so the chosen pace does not override that song.
     */
    private void stopMetronome() {
        if (!PlayerBO.getInstance().isPlaying() || ParkinsonSoundsBO.getInstance().getUser() == null || !ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            PlayerBO.getInstance().stopMetronome();
        }
        if (PlayerBO.getInstance().isPlaying() || ParkinsonSoundsBO.getInstance().getUser() == null || !ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            PlayerBO.getInstance().stopMetronome();
        }
        if (PlayerBO.getInstance().isPlaying() && ParkinsonSoundsBO.getInstance().getUser() != null && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            Track track = PlayerBO.getInstance().getCurrentTrack();
            if (track != null) {
                PlayerBO.getInstance().setBpm(track.getTrackBPMTempo());
            }
        }
    }


    /**
     * Active only during the first pass, matching the registration in onCreateView: it stops
     * playback and closes the whole activity rather than returning to a previous screen.
     */
    @Override
    public void onBackPress() {
        if (!ParkinsonSoundsBO.getInstance().getSettings().isShowTutorialPace() && getActivity() != null) {
            PlayerBO.getInstance().stopPlayer();
            getActivity().finish();
        }
    }

    @Override
    public boolean isRemoveFirstBack() {
        return false;
    }
}
