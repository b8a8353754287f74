/*
 * Starts with stored settings that route to the Save pace screen, then drives its pace circles,
 * plus and minus buttons, save button and play-without-music checkbox. ticksOver() measures the
 * metronome by counting tones played while the main looper advances, so a pace in beats per minute
 * gives pace × seconds / 60 ticks. Saving is followed by waitFor() on the stored user or on loaded
 * tracks, since those appear asynchronously. The tests then check the stored pace, the chosen
 * playlist, the stored settings and the player screen.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

/**
 * J3 and J5: choosing and saving a pace with the metronome, and the beat-only mode it can turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePaceTest {

    private AppHost host;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Flags that make the start show Save pace; every test begins there, as checked just
        // below.
        AppHost.storeSettings(true, true, false);
        activity = host.start();
        assertTrue(activity.getFrag() instanceof SaveYourPaceFragment);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Difference in played tones from before to after advancing the looper by the given seconds.
     */
    private int ticksOver(int seconds) {
        int before = ShadowToneGenerator.getPlayedTones().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return ShadowToneGenerator.getPlayedTones().size() - before;
    }

    @Test
    public void savingAPaceStoresItOnANewUserAndOpensThePlayerOnItsPlaylist() {
        assertEquals("140", ((android.widget.TextView) host.view(R.id.pace_text_140)).getText().toString());
        // The screen opens on pace 40, and 30 s at 40 beats per minute gives 40 × 30 / 60 = 20
        // ticks.
        assertEquals(View.VISIBLE, host.view(R.id.balloon_40).getVisibility());
        assertEquals(20, ticksOver(30));

        // Choosing 120 moves the balloon and swaps the circle backgrounds; 10 s at 120 gives 120 ×
        // 10 / 60 = 20 ticks.
        host.click(R.id.circle120);
        assertEquals(View.VISIBLE, host.view(R.id.balloon_120).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.balloon_40).getVisibility());
        assertEquals(R.drawable.icon_circle1, shadowOf(host.view(R.id.circle120).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_circle, shadowOf(host.view(R.id.circle40).getBackground()).getCreatedFromResId());
        assertEquals(20, ticksOver(10));

        // Saving stops the metronome at once, so the next 10 s add no tones.
        host.click(R.id.button_save_pace);
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());
        assertEquals(0, ticksOver(10));
        host.waitFor(() -> new UserDAO().getUser() != null);
        assertEquals(120, new UserDAO().getUser().getPace());
        // The playlist id is built from the saved pace, here pace_120.
        assertEquals("pace_120", ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId());
        assertTrue(new SettingsDAO().getSettingsApp().isShowTutorialPace());
        assertTrue(activity.getFrag() instanceof PlayerFreeFragment);
    }

    @Test
    public void plusAndMinusStepOnePaceAndStopAtTheEnds() {
        // Minus at 40 stays at 40 and two pluses reach 60, so one step is 10; plus at 140 stays at
        // 140 and minus then gives 130.
        host.click(R.id.button_less);
        assertEquals(View.VISIBLE, host.view(R.id.balloon_40).getVisibility());
        host.click(R.id.button_more);
        host.click(R.id.button_more);
        assertEquals(View.VISIBLE, host.view(R.id.balloon_60).getVisibility());
        host.click(R.id.circle140);
        host.click(R.id.button_more);
        assertEquals(View.VISIBLE, host.view(R.id.balloon_140).getVisibility());
        host.click(R.id.button_less);
        assertEquals(View.VISIBLE, host.view(R.id.balloon_130).getVisibility());
    }

    @Test
    public void backWhileThePaceTutorialIsPendingFinishesTheApp() {
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void beatOnlyModeMakesPlayPauseDriveTheMetronomeAlone() {
        host.click(R.id.circle80);
        ((CheckBox) host.view(R.id.play_without_music)).setChecked(true);
        // With play_without_music checked, saving stores the media-beat setting and the player
        // mode asserted below.
        host.click(R.id.button_save_pace);
        host.waitFor(() -> !PlayerBO.getInstance().getTracks().isEmpty());

        assertTrue(new SettingsDAO().getSettingsApp().isMediaBeat());
        assertEquals("Apple", ParkinSoundsApplication.getInstance().getPlayerMode());
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());

        // In this mode play/pause drives only the metronome: 12 s at pace 80 gives 80 × 12 / 60 =
        // 16 ticks while no track plays.
        host.click(R.id.play_pause_button);
        assertTrue(MetronomeComponent.getInstance().isBeatRunning());
        assertEquals(16, ticksOver(12));
        assertFalse(PlayerBO.getInstance().isPlaying());

        host.click(R.id.play_pause_button);
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());
    }
}
