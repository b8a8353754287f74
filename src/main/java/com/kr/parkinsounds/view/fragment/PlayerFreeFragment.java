/*
 * Runs the music player screen for non-premium users, with a side drawer menu, shake detection and
 * Korean voice commands. Drawer buttons go through onClick, which closes the drawer and asks the
 * controller to show another screen. A shake stops playback and, when no prompt is already open,
 * speaks a question and then opens the platform speech recognizer. onActivityResult matches the
 * recognized text to a command: skip, stop, play, metronome volume, favorites, or one of the
 * 40–140 bpm paces. The googleprompt flag blocks new prompts while one is open, and checkPlaylist
 * loads the current playlist's tracks for display.
 */
package com.kr.parkinsounds.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zalranor.ProportionalLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.task.GetTracksThread;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;
import com.squareup.seismic.ShakeDetector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlayerFreeFragment extends PlayerFragment implements ShakeDetector.Listener {

	private User	user;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	private int pace;

	/**
	 * Created in onCreateView and shut down in onDestroyView. Every speak call uses QUEUE_FLUSH,
	 * so a new message cuts off any message still playing.
	 */
	TextToSpeech textToSpeech;

	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Holds the list that voice commands last loaded. It is reset to an empty list each time the
	 * view is created, then replaced by the favorites query or by getVoiceTracks40 to
	 * getVoiceTracks80.
	 */
	List<Track> tracks;

	public PlayerFreeFragment() {
		super();

	}

	/**
	 * Builds the drawer view and sets up its click routing and fonts. It also creates this view's
	 * text-to-speech engine and shake detector, which onDestroyView releases in turn.
	 */
	@Override
	public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call comes first because every lookup below reads rootView after it.
		super.onCreateView(inflater, container, savedInstanceState);

		tracks = new ArrayList<>();
		// Each of these buttons sends its clicks to onClick below, which picks the target screen
		// from the view id.
		setOnClickListener(rootView.findViewById(R.id.button_player_edit_your_pace), this);
		setOnClickListener(rootView.findViewById(R.id.button_player_instructions), this);
		setOnClickListener(rootView.findViewById(R.id.button_payer_about_parkinsounds), this);
		setOnClickListener(rootView.findViewById(R.id.button_player_terms_and_conditions), this);
		setOnClickListener(rootView.findViewById(R.id.button_player_login_premium), this);
		setOnClickListener(rootView.findViewById(R.id.button_favorite_sounds_player), this);
		setOnClickListener(rootView.findViewById(R.id.button_payer_about_voice), this);

		// drawerView is the free-user menu container. Its whole subtree gets the Avenir Medium
		// typeface on the next lines.
		drawerView = rootView.findViewById(R.id.menu_player_user_free);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		ProportionalLayout.setTypeface(((ViewGroup)drawerView), Fonts.getAvenirMedium(), Typeface.NORMAL);

		// The engine initializes asynchronously, so the Korean locale is applied only in onInit,
		// once the engine reports a status.
		textToSpeech=new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// If initialization fails, no language is set, and later speak calls go to an
				// engine that reported ERROR.
				if(status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.KOREA);
				}
			}
		});

		// ShakeListener 가속센서 등록
		SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// Shakes are delivered to hearShake on this fragment. The detector is kept so that
		// onDestroyView stops it with this view.
		mShakeDetector = new ShakeDetector(this);
		mShakeDetector.start(sensorManager);


		setTypeFaceTitle(rootView.findViewById(R.id.edit_your_pace_title));
		setTypeFaceTitle(rootView.findViewById(R.id.favorite_sounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.instructions_parkinsounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.about_parkinsounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.terms_and_conditions_title));
		setTypeFaceTitle(rootView.findViewById(R.id.logout_title));
		setTypeFaceTitle(rootView.findViewById(R.id.playlists_and_genre_title));



		// mTracker is static, so every instance of this fragment shares it. Each new view sets it
		// again from the application.
		mTracker = ((ParkinSoundsApplication) getActivity().getApplication()).getDefaultTracker();
		return rootView;
	}

	/**
	 * Releases the shake detector and the text-to-speech engine that onCreateView made for this
	 * view; the next view makes new ones.
	 */
	@Override
	public void onDestroyView() {
		// The detector is stopped before the engine shuts down, because hearShake calls
		// textToSpeech.speak.
		mShakeDetector.stop();
		textToSpeech.shutdown();
		super.onDestroyView();
	}

	private static Tracker mTracker;


	@Override
	protected int getLayout() {
		return R.layout.player_drawer_playlist_user_free;
	}

	/**
	 * A shake always stops playback first. Every voice command path that wants sound back calls
	 * playOrPauseSong again.
	 */
	@Override
	public void hearShake() {

		PlayerBO.getInstance().stopPlayer();

		// A voice prompt opens only when none is already open, the user is not premium, and the
		// application has no player mode set (null or empty). Otherwise the shake only stops
		// playback.
		if (!googleprompt) {
			if(!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
				if(application.getPlayerMode() == null || application.getPlayerMode().equals("")) {

					// The flag is set before the spoken question and the 1000 ms wait. A second
					// shake during that time then only stops playback and does not start a second
					// prompt.
					googleprompt = true;
					textToSpeech.speak("어떻게 도와 드릴까요?", TextToSpeech.QUEUE_FLUSH, null);

					// Recognition starts on a separate thread after a 1000 ms pause, which lets
					// the spoken question play before the recognizer opens on the UI thread, where
					// its not-supported toast can show. Any exception in that thread is swallowed.
					// A fragment detached meanwhile opens nothing, and the next shake prompts again.
					Thread t = new Thread() {
						@Override
						public void run() {
							try {
								sleep(1000);
								HANDLER.post(() -> {
									if (isAdded()) {
										promptSpeechInput();
									} else {
										googleprompt = false;
									}
								});


							} catch (Exception e) {

							}
						}
					};
					t.start();

				}
			}
		}

	}

	/**
	 * A null view or one that is not a TextView fails the instanceof check and is left unchanged.
	 */
	private void setTypeFaceTitle(View titleTextView) {
		if (titleTextView instanceof TextView)
			((TextView) titleTextView).setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
	}


	/**
	 * Request code used to launch the recognizer. onActivityResult handles only results that carry
	 * this code.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;

	/**
	 * Asks the platform speech recognizer for Korean input. Devices without a recognizer only get
	 * a toast, and the next shake prompts again.
	 */
	private void promptSpeechInput() {
		// The intent is kept in a field so the cancel path in onActivityResult can reach it later.
		intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Recognition is set to Korean, the same language as the text-to-speech locale, so the
		// spoken question and the expected answer match.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));


		try {
			// The recognizer's answer comes back through onActivityResult with
			// REQ_CODE_SPEECH_INPUT.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
			googleprompt = false;
		}
	}


	/**
	 * Set only in promptSpeechInput. It stays null in a fragment that has not prompted since it
	 * was created.
	 */
	Intent intent;
	/**
	 * True from the moment hearShake speaks its question until a recognizer result, a missing
	 * recognizer, or a detached fragment clears it. While it is true, a shake only stops playback.
	 */
	boolean googleprompt = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Base handling runs for every request code. This class adds handling only for the speech
		// request.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT: {
				if (resultCode == Activity.RESULT_OK && null != data) {


					// Only the top recognition result is checked, and the branches are tried in
					// order, so the first match wins. Playback and volume words are found anywhere
					// in the text. Favorites, 40 bpm and 140 bpm need the whole result to match
					// exactly. 50 to 130 bpm match as substrings.
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					// 재생
					if (result.get(0).contains("다음")) {
						PlayerBO.getInstance().nextSong();

						googleprompt = false;
					} else if (result.get(0).contains("이전")) {
						PlayerBO.getInstance().previousSong();

						googleprompt = false;
					} else if (result.get(0).contains("일시중지")
							|| result.get(0).contains("일시 중지")) {
						PlayerBO.getInstance().stopPlayer();

						googleprompt = false;
					} else if (result.get(0).contains("멈춤")) {
						PlayerBO.getInstance().stopPlayer();

						googleprompt = false;
					} else if (result.get(0).contains("재생")) {
						PlayerBO.getInstance().playOrPauseSong();

						googleprompt = false;
					}

					// 볼륨
					else if (result.get(0).contains("높이기")) {
						// Volume moves in steps of 10 and is clamped at 100. For example, 95
						// becomes 105, which is clamped to 100.
						volume += 10;
						if (volume > 100) {
							volume = 100;
						}
						WrapperLog.debug("Pace more volume : " + volume, getClass(), "onClick");
						PlayerBO.getInstance().setMetronomeVolume(volume);
						// Moves the seek bar to the same value so the on-screen slider matches the
						// metronome.
						seekBar.setProgress(volume);
						googleprompt = false;

						// The shake stopped playback, so playback starts again after the volume
						// change.
						PlayerBO.getInstance().playOrPauseSong();

					} else if (result.get(0).contains("줄이기")
							|| result.get(0).contains("줄 이 기")
							|| result.get(0).contains("감소")
							|| result.get(0).contains("죽이기")) {

						// Clamped at 0 on the way down. For example, 5 becomes -5, which is
						// clamped to 0.
						volume -= 10;
						if (volume < 0) {
							volume = 0;
						}
						WrapperLog.debug("Pace less volume : " + volume, getClass(), "onClick");
						PlayerBO.getInstance().setMetronomeVolume(volume);
						seekBar.setProgress(volume);
						googleprompt = false;

						PlayerBO.getInstance().playOrPauseSong();
					}

					//즐겨찾기
					else if(result.get(0).equals("즐겨찾기")) {
						// The favorites command applies only to non-premium users. For a premium
						// user the branch does nothing.
						if(!ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {

							// Loads the liked tracks from the database. The result replaces tracks
							// on success, and an empty list replaces it on failure.
							TrackDAO trackDAO = new TrackDAO();
							try {
								// If the query throws, there are no favorites to play, whatever an
								// earlier pace command left in tracks.
								tracks = trackDAO.getTracksFromLike(true);
							} catch (SQLException throwables) {
								throwables.printStackTrace();
								tracks = new ArrayList<>();
							}

                            // Both null and empty count as no favorites. The user hears a spoken
                            // notice, and playback resumes after a 1000 ms pause on a worker
                            // thread, which gives the notice time to start.
                            if(tracks == null || tracks.isEmpty()) {
                                textToSpeech.speak("즐겨 찾기 목록에 노래가 없습니다", TextToSpeech.QUEUE_FLUSH, null);
								googleprompt = false;
								Thread t = new Thread() {
									@Override
									public void run() {
										try {
											sleep(1000);

											PlayerBO.getInstance().playOrPauseSong();


										} catch (Exception e) {

										}
									}
								};
								t.start();
                            }
							else {
								// The playlist's track count comes from the query result. For
								// example, 3 liked tracks give a count of "3". The playlist is
								// stored before the player is shown, so the player screen finds
								// the favorites playlist.
								Playlist playlist = getPlaylist(tracks.size());
								ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
								((MainActivity) getActivity()).showPlayer(tracks, "voice");
								PlayerBO.getInstance().playOrPauseSong();
								googleprompt = false;
							}
						}
					}


					//재생할 노래 찾기
					else if (result.get(0).equals("40 bpm")
							|| result.get(0).equals("40bpm")
							|| result.get(0).equals("40 BPM")
							|| result.get(0).equals("BPM 40 개")
							|| result.get(0).equals("BPM 40개")) {
						// stopMetronome may set the bpm to the current track's tempo. Running it
						// first lets the setBpm calls below replace that with the spoken pace.
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						// Both business objects get the same pace, then getVoiceTracks40 loads the
						// matching playlist.
						ParkinsonSoundsBO.getInstance().setBpm(40);

						PlayerBO.getInstance().setBpm(40);
						getVoiceTracks40();

						googleprompt = false;

					} else if (result.get(0).contains("50 bpm")
							|| result.get(0).contains("50bpm")
							|| result.get(0).contains("50 BPM")
							|| result.get(0).contains("BPM 50 개")
							|| result.get(0).contains("BPM 50개")) {
						// This branch and those up to 130 bpm use contains, so the phrase may sit
						// inside longer recognized text. Only the phrases listed for each pace are
						// accepted.
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(50);
						PlayerBO.getInstance().setBpm(50);
						getVoiceTracks50();

						googleprompt = false;
					} else if (result.get(0).contains("60 bpm")
							|| result.get(0).contains("60bpm")
							|| result.get(0).contains("60 BPM")
							|| result.get(0).contains("BPM 60 개")
							|| result.get(0).contains("BPM 60개")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(60);
						PlayerBO.getInstance().setBpm(60);
						getVoiceTracks60();

						googleprompt = false;
					} else if (result.get(0).contains("70 bpm")
							|| result.get(0).contains("70bpm")
							|| result.get(0).contains("70 BPM")
							|| result.get(0).contains("BPM 70 개")
							|| result.get(0).contains("BPM 70개")) {
						stopMetronome();

						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(70);
						PlayerBO.getInstance().setBpm(70);
						getVoiceTracks70();

						googleprompt = false;
					} else if (result.get(0).contains("80 bpm")
							|| result.get(0).contains("80bpm")
							|| result.get(0).contains("80 BPM")
							|| result.get(0).contains("BPM 80 회")
							|| result.get(0).contains("BPM 80개")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(80);
						PlayerBO.getInstance().setBpm(80);
						getVoiceTracks80();

						googleprompt = false;
					} else if (result.get(0).contains("90 bpm")
							|| result.get(0).contains("90bpm")
							|| result.get(0).contains("90 BPM")
							|| result.get(0).contains("BPM 90 개")
							|| result.get(0).contains("BPM 90개")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						PlayerBO.getInstance().setBpm(90);
						ParkinsonSoundsBO.getInstance().setBpm(90);
						getVoiceTracks90();

						googleprompt = false;
					} else if (result.get(0).contains("100 bpm")
							|| result.get(0).contains("100bpm")
							|| result.get(0).contains("100 BPM")
							|| result.get(0).contains("BPM 100 개")
							|| result.get(0).contains("BPM 100개")) {
						stopMetronome();

						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						PlayerBO.getInstance().setBpm(100);
						ParkinsonSoundsBO.getInstance().setBpm(100);
						getVoiceTracks100();

						googleprompt = false;
					} else if (result.get(0).contains("110 bpm")
							|| result.get(0).contains("110bpm")
							|| result.get(0).contains("110 BPM")
							|| result.get(0).contains("BPM 110 개")
							|| result.get(0).contains("BPM 110개")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(110);
						PlayerBO.getInstance().setBpm(110);
						getVoiceTracks110();

						googleprompt = false;
					} else if (result.get(0).contains("120 bpm")
							|| result.get(0).contains("120bpm")
							|| result.get(0).contains("120 BPM")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(120);
						PlayerBO.getInstance().setBpm(120);
						getVoiceTracks120();

						googleprompt = false;
					} else if (result.get(0).contains("130 bpm")
							|| result.get(0).contains("130bpm")
							|| result.get(0).contains("130 BPM")
							|| result.get(0).contains("BPM 130 개")
							|| result.get(0).contains("BPM 130개")) {
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(130);
						PlayerBO.getInstance().setBpm(130);
						getVoiceTracks130();

						googleprompt = false;
					} else if (result.get(0).equals("140 bpm")
							|| result.get(0).equals("140bpm")
							|| result.get(0).equals("140 BPM")) {
						// Like 40 bpm, 140 bpm needs the top result to equal one of these phrases
						// exactly.
						stopMetronome();
						if (user != null && pace != user.getPace()) {
							if (PlayerBO.getInstance().isPlaying()) {
								PlayerBO.getInstance().stopPlayer();
							}
						}
						ParkinsonSoundsBO.getInstance().setBpm(140);
						PlayerBO.getInstance().setBpm(140);
						getVoiceTracks140();

						googleprompt = false;
					} else {
						// Unrecognized speech clears the flag and speaks a not-found message.
						// Playback then resumes after a 1000 ms pause on a worker thread, which
						// lets the message start first. Any exception in that thread is discarded.
						googleprompt = false;

						textToSpeech.speak("명령어를 찾을수 없음", TextToSpeech.QUEUE_FLUSH, null);
						Thread t = new Thread() {
							@Override
							public void run() {
								try {
									sleep(1000);

									PlayerBO.getInstance().playOrPauseSong();


								} catch (Exception e) {

								}
							}
						};
						t.start();
					}


				} else {
					// Cancelled or empty recognition still clears googleprompt, so the next shake
					// prompts again. A fragment recreated since the prompt has no intent.
					if (intent != null)
						intent.removeExtra(getString(R.string.speech_prompt));
					googleprompt = false;
				}




			}


		}


	}

	/**
	 * Switches to the 40 bpm pace playlist. It records the pace change source as "BPM", sets the
	 * playlist and the selected pace, shows the loader, and stops the player. It then takes the
	 * tracks PlayerBO now holds, and checkPlaylist decides how they are displayed.
	 */
	public void getVoiceTracks40() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");
		ParkinsonSoundsBO.getInstance().setPlaylist(40);
		setPaceSelected(40);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		// The list is read from PlayerBO after the playlist change and the player stop, so it
		// reflects the new pace.
		tracks = PlayerBO.getInstance().getTracks();
		setTracks(tracks);
		// For a favorite or Apple playlist, checkPlaylist shows trackList directly. For other
		// playlists with a tracks link, it starts a background load.
		checkPlaylist();
	}

	/**
	 * Same steps as getVoiceTracks40, for 50 bpm.
	 */
	public void getVoiceTracks50() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");
		ParkinsonSoundsBO.getInstance().setPlaylist(50);
		setPaceSelected(50);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		tracks = PlayerBO.getInstance().getTracks();
		setTracks(tracks);
		checkPlaylist();
	}

	/**
	 * Same steps as getVoiceTracks40, for 60 bpm.
	 */
	public void getVoiceTracks60() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(60);
		setPaceSelected(60);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		tracks = PlayerBO.getInstance().getTracks();
		setTracks(tracks);
		checkPlaylist();
	}

	/**
	 * Same steps as getVoiceTracks40, for 70 bpm.
	 */
	public void getVoiceTracks70() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(70);
		setPaceSelected(70);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		tracks = PlayerBO.getInstance().getTracks();
		setTracks(tracks);
		checkPlaylist();
	}

	/**
	 * Same steps as getVoiceTracks40, for 80 bpm.
	 */
	public void getVoiceTracks80() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(80);
		setPaceSelected(80);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		tracks = PlayerBO.getInstance().getTracks();
		setTracks(tracks);
		checkPlaylist();
	}

	/**
	 * Same steps for 90 bpm, except that from here up to 140 bpm the list is stored in trackList,
	 * the field checkPlaylist reads, and not in tracks.
	 */
	public void getVoiceTracks90() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(90);
		setPaceSelected(90);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		// Assigning trackList here means checkPlaylist works with the list just loaded.
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}

	public void getVoiceTracks100() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(100);
		setPaceSelected(100);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}

	public void getVoiceTracks110() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(110);
		setPaceSelected(110);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}

	public void getVoiceTracks120() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(120);
		setPaceSelected(120);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}

	public void getVoiceTracks130() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(130);
		setPaceSelected(130);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}

	public void getVoiceTracks140() {
		ParkinSoundsApplication.getInstance().setPaceChangeSource("BPM");

		ParkinsonSoundsBO.getInstance().setPlaylist(140);
		setPaceSelected(140);
		showLoad();
		PlayerBO.getInstance().stopPlayer();
		trackList = PlayerBO.getInstance().getTracks();
		setTracks(trackList);
		checkPlaylist();
	}


	/**
	 * Builds the favorites playlist record used by the voice favorites command. The name and link
	 * come from string resources, and the track count is stored as text.
	 */
	private Playlist getPlaylist(int size) {
		Playlist playlist = new Playlist();
		playlist.setTypePlaylist(PlaylistType.FAVORITE_PLAYLIST);
		playlist.setName(Utils.getStringByRes(R.string.favorite_sounds));
		playlist.setUri(Utils.getStringByRes(R.string.favorite_sounds_uri));
		playlist.setNumberMusics(String.valueOf(size));

		return playlist;
	}

	/**
	 * If metronome for premium user is playing,
	 * set the current track's bpm when stop metronome
	 */
	private void stopMetronome()
	{
		// The first two checks each read isPlaying separately, so either may call
		// PlayerBO.stopMetronome. With no user or a non-premium user, both of them call it.
		if ((!PlayerBO.getInstance().isPlaying())
				|| ParkinsonSoundsBO.getInstance().getUser() == null
				|| !ParkinsonSoundsBO.getInstance().getUser().getIsPremium())
			PlayerBO.getInstance().stopMetronome();

		if (PlayerBO.getInstance().isPlaying()
				|| ParkinsonSoundsBO.getInstance().getUser() == null
				|| !ParkinsonSoundsBO.getInstance().getUser().getIsPremium())
			PlayerBO.getInstance().stopMetronome();

		// Only playback that is still running for a premium user gets its bpm reset to the current
		// track's tempo. If there is no current track, the bpm is left as it was.
		if (PlayerBO.getInstance().isPlaying()
				&& ParkinsonSoundsBO.getInstance().getUser() != null
				&& ParkinsonSoundsBO.getInstance().getUser().getIsPremium())
		{
			Track track = PlayerBO.getInstance().getCurrentTrack();
			if (track != null)
				PlayerBO.getInstance().setBpm(track.getTrackBPMTempo());
		}
	}

	@Override
	public synchronized void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.button_player_edit_your_pace:
				// Each navigation case closes the drawer first. It then shows the target screen
				// only if a controller is attached, so a missing controller just closes the
				// drawer.
				close();

				if(getController()!=null)
					getController().showFragment(Frags.SAVE_PACE);
				break;
			case R.id.button_player_instructions:
				close();
				if(getController()!=null)
				getController().showFragment(Frags.INSTRUCTIONS);
				break;
			case R.id.button_payer_about_parkinsounds:
				close();
				if(getController()!=null)
					getController().showFragment(Frags.ABOUT);
				break;
			case R.id.button_player_terms_and_conditions:
				close();
				if(getController()!=null)
				getController().showFragment(Frags.TERMS);
				break;
			// The premium login button only closes the drawer here.
			case R.id.button_player_login_premium:
				close();
				break;
			case R.id.button_favorite_sounds_player:
				close();
				if(getController()!=null)
				getController().showFragment(Frags.FAVORITE_SONGS);
				break;
			case R.id.button_payer_about_voice:
				close();
				if (getController() != null)
					getController().showFragment(Frags.VOICEINSTRUCTIONS);
				break;
			case R.id.sound_like:
				// Acts only when the like checkbox is clicked with exactly one track listed, in a
				// favorites playlist that has a current track.
				if (v instanceof CheckBox && trackList != null && trackList.size() == 1
						&& PlayerBO.getInstance().getPlaylist() != null
						&& PlaylistType.FAVORITE_PLAYLIST.equals(PlayerBO.getInstance().getPlaylist().getTypePlaylist()) && PlayerBO.getInstance().getCurrentTrack() != null) {
					if (!((CheckBox) v).isChecked()) {
						showLoad();
						PlayerBO.getInstance().stopPlayer();
						// Unchecking the like on that last favorite stops the player and reloads
						// the playlist for the stored pace tracks. checkPlaylist then redisplays
						// it.
						ParkinsonSoundsBO.getInstance().loadPlaylistFromPace(PlayerBO.getInstance().getPaceTracks());
						checkPlaylist();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void checkPlaylist() {

		// The favorites and Apple branches both pass the same tag "checkPlaylist.favorite" to
		// setTrackList.
		if (ParkinsonSoundsBO.getInstance().getPlaylist() != null && PlaylistType.FAVORITE_PLAYLIST.equals(ParkinsonSoundsBO.getInstance().getPlaylist().getTypePlaylist())) {
			WrapperLog.warning("FAVORITE_PLAYLIST", getClass(), "checkPlaylist");
			playlist = ParkinsonSoundsBO.getInstance().getPlaylist();
			setTrackList(trackList, "checkPlaylist.favorite");
		} else if (ParkinsonSoundsBO.getInstance().getPlaylist() != null && PlaylistType.APPLE_PLAYLIST.equals(ParkinsonSoundsBO.getInstance().getPlaylist().getTypePlaylist())) {
			WrapperLog.warning("APPLE_PLAYLIST", getClass(), "checkPlaylist");
			playlist = ParkinsonSoundsBO.getInstance().getPlaylist();
			setTrackList(trackList, "checkPlaylist.favorite");
		} else {
			// With no playlist set, the method returns and the screen is left unchanged.
			if (ParkinsonSoundsBO.getInstance().getPlaylist() == null) {
				return;
			}

			playlist = ParkinsonSoundsBO.getInstance().getPlaylist();
			// A playlist without a tracks link cannot be fetched. Its id is logged and loading
			// stops here, before any loader is shown.
			if(playlist != null && playlist.getTracksHref() == null){
				WrapperLog.info("ID: " + playlist.getPlaylistId() + " | " + playlist.getTracksHref(), getClass(), "checkPlaylist");
				return;
			}

			// The observer is registered before the thread starts, so it is already in place when
			// the fetch can report back. The thread gets the handler and this fragment along with
			// the playlist.
			showLoad();
			ParkinsonSoundsBO.getInstance().addObserverTracks(this);
			ThreadPoolManager.getInstance().startThreadsTracks(new GetTracksThread(playlist, getActivity(), HANDLER, this));
		}


	}

	@Override
	public void onResume() {
		super.onResume();

		mFirebaseAnalytics.setCurrentScreen(getActivity(), "Player Free Screen", null);

	}




}
