/*
 * Drives the favourites journey under Robolectric through AppHost: each test starts at pace 60
 * with the first of that pace's three tracks playing, and close drops the singletons and database
 * afterwards. The first test likes the playing track, checks that the like follows the track
 * across skips, lists and plays it from the Favourites screen, then unlikes it; the second checks
 * that play-all with nothing liked still lands on the player.
 */
package com.kr.parkinsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.model.dao.TrackDAO;
import com.kr.parkinsounds.model.domain.PlaylistType;
import com.kr.parkinsounds.view.fragment.FavoriteSongsFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J6: liking the playing track and the Favourites screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.startPlayingAtPace(60);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private CheckBox like() {
        // Looked up on each call rather than cached, because the screen in the activity's
        // container changes during a test.
        return host.view(R.id.sound_like);
    }

    private void openFavourites() {
        // The Favourites screen is reached through the free player's user menu.
        host.click(R.id.user_free_menu_button);
        host.click(R.id.button_favorite_sounds_player);
        assertTrue(host.shown() instanceof FavoriteSongsFragment);
    }

    @Test
    public void likedTrackIsListedWithItsTimeAndPlaysAsTheFavouritesPlaylist() throws Exception {
        host.click(R.id.sound_like);
        host.waitFor(() -> new TrackDAO().getTracksFromLike(true).size() == 1);
        // Skipping forward must clear the box because the next track is not liked, and skipping
        // back must set it again, so the box follows the stored like rather than the last tap.
        host.click(R.id.ff_button);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying() && !like().isChecked());
        host.click(R.id.rw_button);
        host.waitFor(() -> PlayerBO.getInstance().isPlaying() && like().isChecked());

        openFavourites();
        RecyclerView list = host.view(R.id.recycler_view_favorite_sounds);
        host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Steady Heart", ((TextView) list.getChildAt(0).findViewById(R.id.playlist_track_name)).getText().toString());
        // AppHost gives every existing track file 2000 ms, which the row shows as 0:02.
        assertEquals("0:02", ((TextView) list.getChildAt(0).findViewById(R.id.playlist_music_time)).getText().toString());

        list.getChildAt(0).performClick();
        host.idle();
        assertTrue(host.shown() instanceof PlayerFreeFragment);
        assertEquals(PlaylistType.FAVORITE_PLAYLIST, PlayerBO.getInstance().getPlaylist().getTypePlaylist());
        // The favourites playlist holds only the one liked track, so the drawer is waited on for a
        // count of 1.
        host.playFirstTrack(1);
        assertEquals("Steady Heart", PlayerBO.getInstance().getCurrentTrack().getTrackName());
        assertTrue(like().isChecked());

        // Unliking the only favourite while it plays sends the player back to the pace playlist:
        // three tracks again, with id pace_60.
        host.click(R.id.sound_like);
        host.waitFor(() -> PlayerBO.getInstance().getTracks().size() == 3);
        assertEquals("pace_60", ParkinsonSoundsBO.getInstance().getPlaylist().getPlaylistId());
        host.waitFor(() -> new TrackDAO().getTracksFromLike(true).isEmpty());
    }

    @Test
    public void playAllWithoutLikesGoesBackToThePlayer() {
        openFavourites();
        host.waitFor(() -> ((RecyclerView) host.view(R.id.recycler_view_favorite_sounds)).getAdapter() != null);

        host.click(R.id.favorite_sounds_play_all);

        assertTrue(host.shown() instanceof PlayerFreeFragment);
        assertFalse(host.main().isFinishing());
    }
}
