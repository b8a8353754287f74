/*
 * Checks the Main and Playlist screens under Robolectric with AppHost; setUp marks onboarding,
 * terms and the pace tutorial as done, so start goes past them. Most tests store a premium user
 * and begin on the Main screen, while the mini-player test stores a returning free user and starts
 * a track. Connectivity is driven by setting the shadow ConnectivityManager's active network and
 * broadcasting the change, and dialogs are answered through ShadowDialog.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.view.adapter.ListAndGenreAdapter;
import com.kr.parkinsounds.view.fragment.InstructionsFragment;
import com.kr.parkinsounds.view.fragment.MainScreenFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.PlaylistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * J10 and J11: the Main and Playlist screens, their connection state, logout, and the mini player
 * shown on them while a track plays or is paused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppHost host;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        AppHost.storeSettings(true, true, true);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void startPremium() {
        // Premium, pace 90, named Ana, set through the JSON field names; for a premium user
        // AppHost.start does not wait for the bundled playlist import.
        new UserDAO().persist(new Gson().fromJson("{\"isPremium\":true,\"pace\":90,\"display_name\":\"Ana\"}", User.class));
        activity = host.start();
        assertTrue(host.shown() instanceof MainScreenFragment);
    }

    private void broadcastNetwork(android.net.NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the shadow's answer changes here; the broadcast tells the app of the change, and
        // idle lets its handling run on the main looper before the caller asserts.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.idle();
    }

    @Test
    public void connectionTestAtStartAndConnectivityChangesShowTheNoNetworkViewAndDisableSearch() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is kept before it is cleared, so broadcastNetwork can restore it
        // later.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startPremium();
        // The check made at start comes before any broadcast, so the no-connection view is waited
        // for rather than asserted at once.
        host.waitFor(() -> host.view(R.id.no_conecction_screen_layout).getVisibility() == View.VISIBLE);
        assertFalse(host.view(R.id.main_search_button).isEnabled());

        broadcastNetwork(network);
        assertEquals(View.GONE, host.view(R.id.no_conecction_screen_layout).getVisibility());
        assertTrue(host.view(R.id.main_search_button).isEnabled());

        broadcastNetwork(null);
        assertEquals(View.VISIBLE, host.view(R.id.no_conecction_screen_layout).getVisibility());
    }

    @Test
    public void seeAllOpensThePlaylistScreenWhoseMenuNavigatesAndSeeLessReturns() {
        startPremium();

        host.click(R.id.button_see_all);
        assertTrue(host.shown() instanceof PlaylistFragment);
        assertTrue(((RecyclerView) host.view(R.id.recycler_view_playlist)).getAdapter() instanceof ListAndGenreAdapter);
        assertEquals(activity.getString(R.string.toolbar_name), host.view(R.id.top_bar_playlist).getTransitionName());
        host.click(R.id.button_see_less);
        assertTrue(host.shown() instanceof MainScreenFragment);

        host.click(R.id.button_see_all);
        host.click(R.id.main_menu_button);
        host.click(R.id.button_instructions);
        assertTrue(host.shown() instanceof InstructionsFragment);
        // Back from Instructions returns to the Playlist screen it was opened from, not to Main.
        host.click(R.id.back);
        assertTrue(host.shown() instanceof PlaylistFragment);
    }

    @Test
    public void logoutAfterConfirmingLeavesAFreeUserAt60BpmInTheFreePlayer() {
        startPremium();

        host.click(R.id.button_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button confirms; the wait lasts until a user can be read, which is
        // then checked to be free, at pace 60 and on the pace_60 playlist.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> new UserDAO().getUser() != null);

        assertTrue(host.shown() instanceof PlayerFreeFragment);
        assertFalse(new UserDAO().getUser().getIsPremium());
        assertEquals(60, new UserDAO().getUser().getPace());
        assertEquals("pace_60", ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId());
    }

    @Test
    public void miniPlayerShowsThePlayingTrackOnMainAndPlaylistOnlyAndPlaysOrPauses() {
        // A returning free user at pace 70 starts in the free player, where the mini player stays
        // hidden while the full player is shown.
        AppHost.storeReturningUser(70);
        activity = host.start();
        host.playFirstTrack(3);
        assertFalse(activity.isPlayerViewVisibility());

        // Leaving the player for the Main screen while a track plays brings up the mini player
        // with that track's name and artist.
        host.click(R.id.user_free_button_spotify1);
        assertTrue(host.shown() instanceof MainScreenFragment);
        assertTrue(activity.isPlayerViewVisibility());
        assertEquals("Open Street", ((TextView) host.view(R.id.music_playing)).getText().toString());
        assertEquals("ParkinSounds", ((TextView) host.view(R.id.artist_playing)).getText().toString());
        // Pausing keeps the mini player shown and only flips the play state; the second tap
        // resumes.
        host.click(R.id.play_pause_bottom_player);
        assertFalse(PlayerBO.getInstance().isPlaying());
        assertTrue(activity.isPlayerViewVisibility());
        host.click(R.id.play_pause_bottom_player);
        assertTrue(PlayerBO.getInstance().isPlaying());

        host.click(R.id.button_see_all);
        assertTrue(host.shown() instanceof PlaylistFragment);
        assertTrue(activity.isPlayerViewVisibility());
        host.click(R.id.button_see_less);

        // Unlike Main and Playlist, the Instructions screen hides the mini player even though the
        // track resumed above is still playing.
        host.click(R.id.button_instructions);
        assertTrue(host.shown() instanceof InstructionsFragment);
        assertFalse(activity.isPlayerViewVisibility());
    }
}
