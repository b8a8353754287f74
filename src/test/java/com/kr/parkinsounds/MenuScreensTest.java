package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.task.GetLocalPlaylistThread;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.view.fragment.AboutFragment;
import com.kr.parkinsounds.view.fragment.InstructionsFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;
import com.kr.parkinsounds.view.fragment.TermsScreenFragment;
import com.kr.parkinsounds.view.fragment.VoiceFragmentClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J7: every screen of the free player's drawer menu opens with its own title and returns to the
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        new GetLocalPlaylistThread().run();
        User user = new User();
        user.setPace(60);
        new UserDAO().persist(user);
        SettingsApp settings = new SettingsApp();
        settings.setInitApp(true);
        settings.setAcceptTermsApp(true);
        settings.setShowTutorialPace(true);
        new SettingsDAO().persist(settings);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Fragment shown() {
        return host.main().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void open(int menuItem, Class<?> screen, String title) {
        host.click(R.id.user_free_menu_button);
        host.click(menuItem);
        assertTrue(screen.isInstance(shown()));
        if (title != null) {
            assertEquals(title, ((TextView) host.view(R.id.titlename)).getText().toString());
            host.click(R.id.back);
        } else {
            host.main().onBackPressed();
            host.idle();
        }
        assertTrue(shown() instanceof PlayerFreeFragment);
    }

    @Test
    public void eachMenuScreenOpensWithItsTitleAndReturnsToThePlayer() {
        MainActivity activity = host.start();
        assertTrue(shown() instanceof PlayerFreeFragment);

        open(R.id.button_player_instructions, InstructionsFragment.class, activity.getString(R.string.instructions));
        open(R.id.button_payer_about_parkinsounds, AboutFragment.class, activity.getString(R.string.about_parkinsounds));
        open(R.id.button_payer_about_voice, VoiceFragmentClass.class, "\uc74c\uc131 \uba85\ub839");
        open(R.id.button_player_edit_your_pace, SaveYourPaceFragment.class, null);

        host.click(R.id.user_free_menu_button);
        host.click(R.id.button_player_terms_and_conditions);
        assertTrue(shown() instanceof TermsScreenFragment);
        assertEquals(View.GONE, host.view(R.id.terms_accept_button).getVisibility());
        host.click(R.id.back);
        assertTrue(shown() instanceof PlayerFreeFragment);
        assertTrue(!activity.isFinishing());
    }
}
