/*
 * Exercises the free player after setUp has started it playing at pace 60, so every test begins
 * mid-playback on the first track. Input arrives through views, shadowed system services
 * (notification, audio, telephony, connectivity) or broadcasts. State is read back from the
 * PlayerBO and MetronomeComponent singletons, the track title view and ShadowToneGenerator's count
 * of played tones. playFor() advances the main looper by a fixed time so tracks run and beats
 * tick; waitFor() follows actions whose result arrives later, such as moving to another track.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.LocalFileDAO;
import com.kr.parkinsounds.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.time.Duration;

/**
 * J4, J9 and J12: the free player plays its pace playlist from the track server, answers its
 * notification, media buttons, focus loss and calls, and stops while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private AppHost host;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Shared by every test; at 60 beats per minute the metronome ticks once a second, which
        // the first test counts on.
        activity = host.startPlayingAtPace(60);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Title shown by the player view, used to tell which track is current.
     */
    private String title() {
        return ((TextView) host.view(R.id.track_title)).getText().toString();
    }

    /**
     * Advances the main looper clock by millis, then calls host.idle() so work posted in that time
     * also runs.
     */
    private void playFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.idle();
    }

    @Test
    public void tappedTrackIsDownloadedAndPlayedWithTheMetronomeThenNextPreviousAndPause() {
        String url = PlayerBO.getInstance().getCurrentTrack().getTrackUri();
        String cached = new LocalFileDAO().getLocalFileByUrl(url).getLocalFile();
        // The track must be cached in the activity's cache dir under the name Utils.getName
        // derives from its URL, and LocalFileDAO must map the URL to that path.
        assertEquals(new File(activity.getCacheDir(), Utils.getName(url)).getPath(), cached);
        assertTrue(new File(cached).length() > 44);
        // host.players is read in creation order; the last MediaPlayer is the current track's.
        assertTrue(host.players.get(host.players.size() - 1).isPlaying());
        assertEquals("Steady Heart", title());
        int tones = ShadowToneGenerator.getPlayedTones().size();
        // One second at pace 60 must add exactly 60 × 1 / 60 = 1 tone and move the timer to 00:01.
        playFor(1000);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size() - tones);
        assertEquals("00:01", ((TextView) host.view(R.id.sound_timer)).getText().toString());

        // Next and previous load another track asynchronously, so each waits for playing before
        // reading the title.
        host.click(R.id.ff_button);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertEquals("Garden Path", title());
        host.click(R.id.rw_button);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertEquals("Steady Heart", title());

        // Pause stops both track and beat but keeps the playing-or-paused state, so the second
        // press resumes.
        host.click(R.id.play_pause_button);
        assertFalse(PlayerBO.getInstance().isPlaying());
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());
        assertTrue(PlayerBO.getInstance().isPlayingOrPause());
        host.click(R.id.play_pause_button);
        assertTrue(PlayerBO.getInstance().isPlaying());
    }

    @Test
    public void aPlayerErrorStopsTheTrackAndTheMetronome() {
        MediaPlayer player = host.players.get(host.players.size() - 1);
        // An unknown media error raised on the current MediaPlayer must stop both the track and
        // the beat.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        host.idle();

        assertFalse(PlayerBO.getInstance().isPlaying());
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());
    }

    @Test
    public void endOfATrackPlaysTheNextAndEndOfThePlaylistStops() {
        // Each run lasts TRACK_MS plus 100 ms so the track is past its end; after the first the
        // second track plays, after the third nothing plays and the current track is the first one
        // again.
        playFor(AppHost.TRACK_MS + 100);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertEquals("Garden Path", title());

        playFor(AppHost.TRACK_MS + 100);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        playFor(AppHost.TRACK_MS + 100);
        assertFalse(PlayerBO.getInstance().isPlaying());
        assertEquals("Steady Heart", PlayerBO.getInstance().getCurrentTrack().getTrackName());
    }

    @Test
    public void shuffleAndMetronomeVolumeActOnThePlayback() {
        // Shuffle restarts playback; only membership in the loaded tracks is checked, since the
        // test does not fix which track comes first.
        host.click(R.id.suffle);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying());
        assertTrue(PlayerBO.getInstance().getTracks().contains(PlayerBO.getInstance().getCurrentTrack()));

        // Ten presses of minus must bring the metronome volume bar to 0.
        for (int i = 0; i < 10; i++) {
            host.click(R.id.button_less_volume);
        }
        assertEquals(0, ((android.widget.SeekBar) host.view(R.id.volume_bar)).getProgress());
        int tones = ShadowToneGenerator.getPlayedTones().size();
        // At zero volume, 1.5 s pass with no tone while the beat still counts as running, so
        // volume mutes the ticks without stopping the metronome.
        playFor(1500);
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size() - tones);
        assertTrue(MetronomeComponent.getInstance().isBeatRunning());
    }

    @Test
    public void notificationActionsAndMediaButtonsReachTheService() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries three actions; the test uses action 2 as next and action 1 as
        // pause.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals(3, notification.actions.length);
        assertEquals("Steady Heart", notification.extras.getString(Notification.EXTRA_TITLE));

        notification.actions[2].actionIntent.send();
        host.waitFor(() -> PlayerBO.getInstance().isPlaying() && "Garden Path".equals(title()));
        // Reads the notification again after the track change before sending its pause action.
        notification = shadowOf(manager).getNotification(1);
        notification.actions[1].actionIntent.send();
        host.idle();
        assertFalse(PlayerBO.getInstance().isPlaying());

        // Media-button broadcasts with ACTION_DOWN key events: play/pause resumes the paused
        // track, previous returns to the first title.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        host.idle();
        assertTrue(PlayerBO.getInstance().isPlaying());
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        host.waitFor(() -> PlayerBO.getInstance().isPlaying() && "Steady Heart".equals(title()));
    }

    @Test
    public void permanentFocusLossAndARingingPhonePausePlayback() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A transient focus loss must leave playback running; only a permanent AUDIOFOCUS_LOSS
        // pauses it.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.idle();
        assertTrue(PlayerBO.getInstance().isPlaying());
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        host.idle();
        assertFalse(PlayerBO.getInstance().isPlaying());

        host.click(R.id.play_pause_button);
        assertTrue(PlayerBO.getInstance().isPlaying());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // After resuming with the button, a ringing call state set on the shadow TelephonyManager
        // must pause again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.idle();
        assertFalse(PlayerBO.getInstance().isPlaying());
    }

    @Test
    public void losingTheNetworkStopsPlaybackAndDisablesTheControlsUntilItReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be restored after the offline part.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network plus a CONNECTIVITY_ACTION broadcast stands for going offline; the
        // player must stop, show its no-network view and disable play, next and previous.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();

        assertFalse(PlayerBO.getInstance().isPlaying());
        assertEquals(View.VISIBLE, host.view(R.id.no_network_connection_player).getVisibility());
        assertFalse(host.view(R.id.play_pause_button).isEnabled());
        assertFalse(host.view(R.id.ff_button).isEnabled());
        assertFalse(host.view(R.id.rw_button).isEnabled());

        // Restoring the same network and broadcasting again must hide the view and re-enable play;
        // resumed playback is not checked.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();
        assertEquals(View.GONE, host.view(R.id.no_network_connection_player).getVisibility());
        assertTrue(host.view(R.id.play_pause_button).isEnabled());
    }
}
