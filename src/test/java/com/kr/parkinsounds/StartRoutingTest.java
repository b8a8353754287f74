/*
 * Checks where MainActivity's start routes for each kind of state stored through AppHost before
 * start(): nothing stored, terms pending, terms accepted without a user, and a returning user with
 * a pace. Each test reads the shown fragment through getFrag() and, where it matters, the
 * playlists imported into the DAOs, the metronome's tick count or the terms accept button. The
 * last test, under the xlarge qualifier, checks ProportionalLayout's width scaling.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.PlaylistDAO;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;
import com.kr.parkinsounds.view.fragment.SplashFragment;
import com.kr.parkinsounds.view.fragment.TermsScreenFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

import br.com.zalranor.ProportionalLayout;

import static org.robolectric.Shadows.shadowOf;

/**
 * J1: MainActivity's start routes by the stored settings and user, and imports the bundled
 * playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void freshInstallShowsSplashAndImportsTheBundledPlaylists() throws Exception {
        // With nothing stored, the start shows the splash screen and imports the bundled
        // playlists.
        MainActivity activity = host.start();

        assertTrue(activity.getFrag() instanceof SplashFragment);
        // Eleven bundled playlists are expected, and pace_90 holds three tracks.
        assertEquals(11, new PlaylistDAO().getPlaylists().size());
        assertEquals(3, new TrackDAO().getTracksFromPlaylistId("pace_90").size());
    }

    @Test
    public void startedAppWithTermsPendingShowsTermsWithTheAcceptButton() {
        // With the second flag false the terms screen opens with its accept button visible, unlike
        // when opened from a menu, and the pace tutorial flag stays unset.
        AppHost.storeSettings(true, false, true);

        MainActivity activity = host.start();

        assertTrue(activity.getFrag() instanceof TermsScreenFragment);
        assertEquals(View.VISIBLE, host.view(R.id.terms_accept_button).getVisibility());
        assertTrue(!new SettingsDAO().getSettingsApp().isShowTutorialPace());
    }

    @Test
    public void acceptedTermsWithoutUserShowSavePace() {
        AppHost.storeSettings(true, true, true);

        assertTrue(host.start().getFrag() instanceof SaveYourPaceFragment);
    }

    @Test
    public void userWithPaceAndTutorialDoneGetsTheFreePlayerOnThePacePlaylistAndMetronome() {
        // A stored user at pace 80 opens the free player on the playlist whose snapshot id is that
        // pace.
        AppHost.storeReturningUser(80);

        MainActivity activity = host.start();

        assertTrue(activity.getFrag() instanceof PlayerFreeFragment);
        assertEquals("80", ParkinsonSoundsBO.getInstance().getPlaylist().getSnapshotId());
        // After play and download, 3 s at 80 beats per minute gives 80 × 3 / 60 = 4 ticks.
        host.click(R.id.play_pause_button);
        host.waitUntilDownloadedAndPlaying();
        int ticks = ShadowToneGenerator.getPlayedTones().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size() - ticks);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onAnExtraLargeScreenWidthsScaleByTheScreenWidthAlikeOnEveryCall() {
        MainActivity activity = host.start();
        FrameLayout layout = new FrameLayout(activity);
        View view = new View(activity);
        // A 100 by 100 child gives initLayoutProp a known width to rescale.
        layout.addView(view, new FrameLayout.LayoutParams(100, 100));

        ProportionalLayout.initLayoutProp(activity, layout);

        // An extra-large screen takes the 720 by 1230 design sideways.
        int width = ProportionalLayout.getDisplayMetrics(activity).widthPixels;
        // For example, a 1280 px wide screen gives round(1280 × 100 / 1230) = round(104.07) = 104.
        assertEquals(Math.round(width * 100 / 1230f), view.getLayoutParams().width);
        // propWidth must give the same result for 100 as the rescaled layout params, so both paths
        // use one ratio.
        assertEquals(view.getLayoutParams().width, ProportionalLayout.propWidth(activity, 100));
    }
}
