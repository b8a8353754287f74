/*
 * Walks a fresh install through onboarding by clicking real buttons, checking each screen in turn
 * through activity.getFrag(). Along the way it checks the settings flags saved by the start and
 * accept buttons, and whether the shared MetronomeComponent beat is running: it starts with the
 * preloaded-songs screen and stops on the voice screen. The second test covers back on the wizard,
 * where the first press only shows a toast and the second finishes.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.search.DBHelper_Recent;
import com.kr.parkinsounds.view.fragment.PreloadedSongs;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;
import com.kr.parkinsounds.view.fragment.SpeedDownFragment;
import com.kr.parkinsounds.view.fragment.SpeedUpFragment;
import com.kr.parkinsounds.view.fragment.TermsScreenFragment;
import com.kr.parkinsounds.view.fragment.VoiceFragment;
import com.kr.parkinsounds.view.fragment.WizardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J2: the onboarding chain from a fresh start to Save pace, by its real buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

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
    public void freshStartWalksEveryOnboardingScreenToSavePace() {
        MainActivity activity = host.start();

        host.click(R.id.button_started_app);
        assertTrue(activity.getFrag() instanceof WizardFragment);
        // Tapping start must already have stored the init flag by the time the wizard shows.
        assertTrue(new SettingsDAO().getSettingsApp().isInitApp());
        DBHelper_Recent recent = new DBHelper_Recent(activity);
        // Both lookups on DBHelper_Recent, opened on the activity, must return true right after
        // start.
        assertTrue(recent.checkuser("18"));
        assertTrue(recent.checkappleuser("19"));
        ViewPager pager = host.view(R.id.wizard_intro);
        // The wizard has five pages, so index 4 is the last; moving there must move the selected
        // indicator from 0 to 4.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        host.idle();
        assertTrue(host.view(R.id.intro_indicator_4).isSelected());
        assertFalse(host.view(R.id.intro_indicator_0).isSelected());

        // Sign-in is tapped from the last wizard page.
        host.click(R.id.sign_in_button);
        assertTrue(activity.getFrag() instanceof TermsScreenFragment);
        host.click(R.id.terms_accept_button);
        assertTrue(new SettingsDAO().getSettingsApp().isAcceptTermsApp());
        assertTrue(activity.getFrag() instanceof PreloadedSongs);
        // The metronome starts as soon as terms are accepted, while the preloaded-songs screen is
        // shown.
        assertTrue(MetronomeComponent.getInstance().isBeatRunning());

        host.click(R.id.okgotit);
        assertTrue(activity.getFrag() instanceof SpeedUpFragment);
        assertTrue(MetronomeComponent.getInstance().isBeatRunning());
        host.click(R.id.okgotit);
        assertTrue(activity.getFrag() instanceof SpeedDownFragment);
        assertTrue(MetronomeComponent.getInstance().isBeatRunning());
        host.click(R.id.okgotit);
        assertTrue(activity.getFrag() instanceof VoiceFragment);
        // The beat keeps running through the three okgotit screens and stops only once the voice
        // screen opens.
        assertFalse(MetronomeComponent.getInstance().isBeatRunning());
        host.click(R.id.button_save_pace);
        assertTrue(activity.getFrag() instanceof SaveYourPaceFragment);
    }

    @Test
    public void backOnTheWizardWarnsOnceThenFinishes() {
        MainActivity activity = host.start();
        host.click(R.id.button_started_app);

        // The first back press must not finish and shows the exit toast; the second press, with no
        // idle between, finishes.
        activity.onBackPressed();
        host.idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.text_exit_app), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
