/*
 * Drives each drawer-menu item of two home screens, the free player and the Main screen, through
 * one shared pair of helpers. Each test first sets which menu button and home fragment class the
 * helpers use, then starts MainActivity through AppHost with stored data that routes it to that
 * home. open() taps the menu button and an item, checks the fragment type and, when given, its
 * title, leaves the screen and checks that the home fragment is shown again. The terms item has
 * its own helper because it has no title check and its accept button must be hidden.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.view.fragment.AboutFragment;
import com.kr.parkinsounds.view.fragment.FavoriteSongsFragment;
import com.kr.parkinsounds.view.fragment.InstructionsFragment;
import com.kr.parkinsounds.view.fragment.MainScreenFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;
import com.kr.parkinsounds.view.fragment.TermsScreenFragment;
import com.kr.parkinsounds.view.fragment.VoiceInstructionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J7: every screen of the free player's and of the Main screen's drawer menu opens with its own
 * title and returns to where it was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private AppHost host;

    /**
     * Id of the button that opens the drawer; both helpers click it first, so each test that calls
     * them must set it beforehand.
     */
    private int menuButton;

    /**
     * Fragment class expected on screen after leaving a menu screen; set per test alongside
     * menuButton.
     */
    private Class<?> home;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Stores all three flags as true before every test; without a stored user these alone
        // route the start to Save pace (see StartRoutingTest), so each home test adds its own
        // user.
        AppHost.storeSettings(true, true, true);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void open(int menuItem, Class<?> screen, String title) {
        host.click(menuButton);
        host.click(menuItem);
        assertTrue(screen.isInstance(host.shown()));
        // A null title marks a screen checked only by type; it is left through the activity's back
        // handling instead of the title bar's back button, and idle() runs before the home check.
        if (title != null) {
            assertEquals(title, ((TextView) host.view(R.id.titlename)).getText().toString());
            host.click(R.id.back);
        } else {
            host.main().onBackPressed();
            host.idle();
        }
        assertTrue(home.isInstance(host.shown()));
    }

    private void openTermsWithoutAcceptButton(int menuItem) {
        host.click(menuButton);
        host.click(menuItem);
        assertTrue(host.shown() instanceof TermsScreenFragment);
        // The accept button is part of the onboarding terms screen; opened from a menu it must be
        // GONE.
        assertEquals(View.GONE, host.view(R.id.terms_accept_button).getVisibility());
        host.click(R.id.back);
        assertTrue(home.isInstance(host.shown()));
    }

    @Test
    public void eachScreenOfThePlayerMenuOpensWithItsTitleAndReturnsToThePlayer() {
        // A returning user at pace 60 makes the start route to the free player.
        AppHost.storeReturningUser(60);
        menuButton = R.id.user_free_menu_button;
        home = PlayerFreeFragment.class;
        MainActivity activity = host.start();
        assertTrue(host.shown() instanceof PlayerFreeFragment);

        open(R.id.button_player_instructions, InstructionsFragment.class, activity.getString(R.string.instructions));
        open(R.id.button_payer_about_parkinsounds, AboutFragment.class, activity.getString(R.string.about_parkinsounds));
        // The voice screen's title is compared with this literal rather than with a string
        // resource.
        open(R.id.button_payer_about_voice, VoiceInstructionsFragment.class, "\uc74c\uc131 \uba85\ub839");
        open(R.id.button_player_edit_your_pace, SaveYourPaceFragment.class, null);
        open(R.id.button_favorite_sounds_player, FavoriteSongsFragment.class, null);
        openTermsWithoutAcceptButton(R.id.button_player_terms_and_conditions);
        // None of the back steps may have finished the activity.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aScreenShownAgainWhileItIsShownStaysShown() {
        AppHost.storeReturningUser(60);
        MainActivity activity = host.start();
        host.click(R.id.user_free_menu_button);
        host.click(R.id.button_payer_about_parkinsounds);

        // Asks for the About screen again while it is already shown, with the flag true and a null
        // Bundle; the same screen and title must remain.
        activity.showFragment(Frags.ABOUT, true, (Bundle) null);
        host.idle();

        assertTrue(host.shown() instanceof AboutFragment);
        assertEquals(activity.getString(R.string.about_parkinsounds), ((TextView) host.view(R.id.titlename)).getText().toString());
    }

    @Test
    public void eachScreenOfTheMainMenuOpensWithItsTitleAndReturnsToMain() {
        // Builds a premium user with pace 90 and display name Ana from JSON through Gson, so these
        // keys must match User's serialized names; the drawer header must then show that name.
        new UserDAO().persist(new Gson().fromJson("{\"isPremium\":true,\"pace\":90,\"display_name\":\"Ana\"}", User.class));
        menuButton = R.id.main_menu_button;
        home = MainScreenFragment.class;
        MainActivity activity = host.start();
        assertTrue(host.shown() instanceof MainScreenFragment);
        assertEquals("Ana", ((TextView) host.view(R.id.menu_user_name)).getText().toString());

        open(R.id.button_instructions, InstructionsFragment.class, activity.getString(R.string.instructions));
        open(R.id.button_about_parkinsounds, AboutFragment.class, activity.getString(R.string.about_parkinsounds));
        // The Main menu reuses the player menu's voice button id.
        open(R.id.button_payer_about_voice, VoiceInstructionsFragment.class, "\uc74c\uc131 \uba85\ub839");
        open(R.id.button_edit_your_pace, SaveYourPaceFragment.class, null);
        open(R.id.button_favorite_sounds, FavoriteSongsFragment.class, null);
        openTermsWithoutAcceptButton(R.id.button_terms_and_conditions);
        assertTrue(!activity.isFinishing());
    }
}
