/*
 * Robolectric tests that drive the free player's voice control. They feed fake accelerometer
 * readings to the sensor listeners, answer the speech-recognition request with a scripted result,
 * and then check the PlayerBO singleton, the text-to-speech output or the latest toast. setUp adds
 * a shadow accelerometer to the SensorManager, starts the main activity and starts playback. Most
 * tests go through say(), which calls shake() and then answers the recognizer that the shake
 * opened. tearDown closes the host after each test.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J8: a shake in the free player pauses it, asks for a command and opens the speech recognizer,
 * whose result drives the player. The commands are said as the Voice commands screen names them.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    private AppHost host;

    /**
     * Reassigned after the activity is recreated, so that shake() and later shadow calls reach the
     * live instance.
     */
    private MainActivity activity;

    /**
     * shake() names this same instance in its events, so it must be the one added to the
     * SensorManager.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppHost.storeReturningUser(60);
        // The sensor is added before host.start(), so it is already present whenever the activity
        // looks it up while starting.
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        activity = host.start();
        // Playback must be running before any shake, because shake() asserts that the shake left
        // the player paused.
        host.playFirstTrack(3);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Sends ten readings of 20 on every axis. Each reading has a magnitude of sqrt(1200) ≈ 34.6
     * m/s², about 3.5 g. The timestamps step by 50 ms (0 to 450 ms), and the readings go to every
     * registered listener.
     */
    private void shake() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20f, 20f, 20f}).setTimestamp(i * 50_000_000L).build());
        }
        // The paused check comes after host.idle(), so work that the shake posted has had its
        // chance to run.
        host.idle();
        assertFalse(PlayerBO.getInstance().isPlaying());
    }

    /**
     * Shakes the phone and answers the recognizer it opens with the phrase.
     */
    private void say(String phrase) {
        shake();
        // peek leaves the request queued; the next line removes it, so a later wait sees only new
        // requests.
        host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());

        // The result is matched to the request by its intent: RESULT_OK with one recognition
        // candidate, the phrase.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
        host.idle();
    }

    /**
     * Returns the latest text spoken by the most recently created TextToSpeech instance.
     */
    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void shakeAsksForACommandAndNextSkipsToTheNextTrack() {
        // The phrase comes from the string resource that the voice commands screen shows, so the
        // test follows that resource's wording.
        say(activity.getString(R.string.voice_screen_next));

        // Checks the first text spoken after the shake rather than the last, since more speech may
        // follow it.
        assertEquals("어떻게 도와 드릴까요?", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().get(0));
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertEquals("Garden Path", PlayerBO.getInstance().getCurrentTrack().getTrackName());
    }

    @Test
    public void backFromAMenuScreenAShakeIsHeardOnceAndStillTakesACommand() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The listener count is taken before the trip through the menu. Equal counts after
        // returning show that the shake listener was not registered a second time, which would
        // make one shake be handled twice.
        int listeners = shadowOf(sensors).getListeners().size();
        host.click(R.id.user_free_menu_button);
        host.click(R.id.button_player_instructions);
        host.click(R.id.back);

        assertEquals(listeners, shadowOf(sensors).getListeners().size());
        say(activity.getString(R.string.voice_screen_next));
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertEquals("Garden Path", PlayerBO.getInstance().getCurrentTrack().getTrackName());
    }

    @Test
    public void aRecognizerCancelledAfterThePlayerWasRecreatedLeavesTheNextShakeAsking() {
        shake();
        host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The request code is kept so the cancellation can be delivered to the recreated activity
        // under the same code.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        host.activity.recreate();
        host.idle();
        activity = host.main();
        // The cancellation reaches an instance other than the one that launched the recognizer,
        // with null data.
        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
        host.idle();

        // A second shake must open the recognizer again, so the cancelled request cannot leave
        // voice control stuck.
        shake();
        host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void aPaceCommandSwitchesPacePlaylistAndTracks() {
        say(activity.getString(R.string.voice_screen_bpm_90));

        host.waitFor(() -> {
            // The isEmpty check guards get(0) while the player's list is being replaced.
            Track first = PlayerBO.getInstance().getTracks().isEmpty() ? null : PlayerBO.getInstance().getTracks().get(0);
            return first != null && "pace_90".equals(first.getAlbumId());
        });
        assertEquals("pace_90", ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId());
        assertEquals("90 BPM", ((TextView) host.view(R.id.pace_seted)).getText().toString());
        // The stored pace is waited for rather than asserted at once, as it may be written after
        // the label updates.
        host.waitFor(() -> new UserDAO().getUser().getPace() == 90);
    }

    @Test
    public void withoutARecognizerTheNotSupportedToastShows() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves, so the recognizer cannot be opened.
        shadowOf(activity.getApplication()).checkActivities(true);

        shake();

        host.waitFor(() -> activity.getString(R.string.speech_not_supported).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownPhraseIsAnsweredAloudAndPlaybackResumes() {
        say("hello");

        // The reply to an unmatched phrase is the last spoken text, checked here by exact string.
        assertEquals("명령어를 찾을수 없음", spoken());
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
    }
}
