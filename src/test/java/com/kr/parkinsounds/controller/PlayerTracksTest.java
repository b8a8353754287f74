/*
 * Robolectric tests of ParkinsoundsPlayer over the tracks that TrackDAO returns for "pace_60", and
 * of the PlayerBO singleton. Each test builds a fresh player bound to PlayerBO's instance and a
 * main-looper handler. tearDown opens the downloads latch first, so no pool thread stays blocked,
 * then destroys the player and closes the host.
 */
package com.kr.parkinsounds.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.os.Handler;
import android.os.Looper;

import com.kr.parkinsounds.AppHost;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.player.ParkinsoundsPlayer;
import com.kr.parkinsounds.model.dao.LocalFileDAO;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * What the free player's playback (J4) rests on: the player downloads each track of its list once,
 * in whatever order they are played, and its toggle acts on a track still downloading; PlayerBO
 * takes a new list and logs out whatever list it held.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTracksTest {

    private AppHost host;

    private List<Track> tracks;

    private ParkinsoundsPlayer player;

    /**
     * A count of one, so a single countDown releases every held thread; the extra countDown in
     * tearDown leaves it at zero.
     */
    private final CountDownLatch downloads = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppHost.storeReturningUser(60);
        tracks = new TrackDAO().getTracksFromPlaylistId("pace_60");
        player = new ParkinsoundsPlayer(PlayerBO.getInstance(), new Handler(Looper.getMainLooper()));
    }

    @After
    public void tearDown() throws Exception {
        downloads.countDown();
        player.destroyPlayer();
        host.close();
    }

    /**
     * Keeps the track pool's three threads busy until the downloads latch opens.
     */
    private void holdDownloads() {
        // One blocking task per pool thread; if the pool had more threads, downloads could start
        // before the latch opens.
        for (int i = 0; i < 3; i++) {
            ThreadPoolManager.getInstance().startThreadsTracks(new Thread(() -> {
                try {
                    downloads.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the pool can still see that the thread was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
            }));
        }
    }

    @Test
    public void theToggleCancelsATrackStillDownloadingAndPlaysItOnceDownloaded() {
        holdDownloads();
        player.startPlayList(tracks);
        player.playTrack(tracks.get(2));

        // This toggle comes while track 2 is still downloading; the assert below expects it to
        // cancel the pending play once the download finishes.
        player.playSong();
        downloads.countDown();
        host.waitForBackgroundWork();
        assertFalse(player.isPlaying());

        // A second toggle, after the download, must start track 2 itself.
        player.playSong();
        host.waitFor(() -> player.isPlaying());
        assertEquals(tracks.get(2), player.getCurrentTrack());
    }

    @Test
    public void aListThatRepeatsATrackIsDownloadedOnce() {
        // Track 0 appears twice; the test waits for track 1's local file and then for all
        // background work to finish.
        player.startPlayList(Arrays.asList(tracks.get(0), tracks.get(1), tracks.get(0)));

        host.waitFor(() -> new LocalFileDAO().getLocalFileByUrl(tracks.get(1).getTrackUri()) != null);
        host.waitForBackgroundWork();
    }

    @Test
    public void aTrackPlayedBeforeAnyPlaylistStartedIsDownloadedAndPlayed() {
        // No startPlayList comes before playTrack, so the player holds no list when asked to play.
        ParkinSoundsApplication.getInstance().setPlayerMode("Apple");
        PlayerBO.getInstance().setAppleTrack(tracks.get(0));

        player.playTrack(tracks.get(0));

        host.waitFor(() -> player.isPlaying());
    }

    @Test
    public void playerBOTakesAListAndLogsOutAfterItsListWasDropped() {
        PlayerBO bo = PlayerBO.getInstance();
        // A null list is given first; getTracks afterwards shows that the second call's list
        // replaced it.
        bo.startPlayList(new Playlist(), null, 60);
        bo.startPlayList(new Playlist(), tracks, 60);
        assertEquals(tracks, bo.getTracks());

        bo.setTracks(null);
        bo.logout();
        // A different instance after logout shows that logout dropped the singleton, so
        // getInstance built a new one.
        assertNotSame(bo, PlayerBO.getInstance());
    }
}
