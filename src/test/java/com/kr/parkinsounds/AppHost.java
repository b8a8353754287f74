package com.kr.parkinsounds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.parkinsounds.component.MetronomeComponent;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.player.service.MusicService;
import com.kr.parkinsounds.controller.task.GetLocalPlaylistThread;
import com.kr.parkinsounds.model.dao.ConfAppFreeDAO;
import com.kr.parkinsounds.model.dao.LocalFileDAO;
import com.kr.parkinsounds.model.dao.SettingsDAO;
import com.kr.parkinsounds.model.dao.UserDAO;
import com.kr.parkinsounds.model.domain.SettingsApp;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.model.persistence.DataBaseManager;
import com.kr.parkinsounds.stub.TrackServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the host's part for the app under Robolectric: starts MainActivity, runs the started
 * MusicService, gives MediaPlayer media info for downloaded files, waits for background work, and
 * drops the process-wide singletons between runs.
 */
public class AppHost {

    /**
     * Length that ShadowMediaPlayer gives every track file that exists.
     */
    public static final int TRACK_MS = 2000;

    public ActivityController<MainActivity> activity;

    public ServiceController<MusicService> service;

    /**
     * Every MediaPlayer the app made, the last one playing.
     */
    public final List<MediaPlayer> players = new ArrayList<>();

    private int startId;

    public AppHost() throws Exception {
        TrackServer.start();
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
        final Field path = DataSource.class.getDeclaredField("dataSource");
        path.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            try {
                return new File((String) path.get(source)).exists() ? new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0) : null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public MainActivity start() {
        User user = new UserDAO().getUser();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // For free users the bundled playlists are imported on a thread at start; its last step
        // stores the config.
        if (user == null || !user.getIsPremium()) {
            waitFor(() -> new ConfAppFreeDAO().getConfAppFree().getJsonVersion() > 0);
        }
        idle();
        return activity.get();
    }

    public MainActivity main() {
        return activity.get();
    }

    /**
     * The screen shown in the activity's fragment container.
     */
    public Fragment shown() {
        return activity.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static void storeSettings(boolean initApp, boolean acceptTerms, boolean paceTutorialDone) {
        SettingsApp settings = new SettingsApp();
        settings.setInitApp(initApp);
        settings.setAcceptTermsApp(acceptTerms);
        settings.setShowTutorialPace(paceTutorialDone);
        new SettingsDAO().persist(settings);
    }

    /**
     * A free user who went through onboarding on an earlier start: bundled playlists imported,
     * user with this pace, settings done.
     */
    public static void storeReturningUser(int pace) {
        new GetLocalPlaylistThread().run();
        User user = new User();
        user.setPace(pace);
        new UserDAO().persist(user);
        storeSettings(true, true, true);
    }

    /**
     * A user past onboarding and the pace tutorial saves the pace (40 to 140, in tens) and plays the
     * first of its three tracks.
     */
    public MainActivity startPlayingAtPace(int pace) {
        storeSettings(true, true, false);
        MainActivity started = start();
        click(started.getResources().getIdentifier("circle" + pace, "id", started.getPackageName()));
        click(R.id.button_save_pace);
        playFirstTrack(3);
        return started;
    }

    /**
     * Taps the first track of the free player's track drawer once it lists the count given, and
     * waits until it plays with the whole list downloaded.
     */
    public void playFirstTrack(int count) {
        RecyclerView tracks = view(R.id.player_playlist_recyclerview);
        waitFor(() -> tracks.getChildCount() == count);
        settle();
        tracks.getChildAt(0).performClick();
        waitUntilDownloadedAndPlaying();
    }

    /**
     * Waits until every track of the player's list is downloaded and handed to the player, and the
     * current one plays. The downloads run on real threads while the looper's clock is virtual, so
     * a test that idles through a track or counts metronome ticks must not start before them.
     */
    public void waitUntilDownloadedAndPlaying() {
        LocalFileDAO files = new LocalFileDAO();
        waitFor(() -> {
            for (Track track : PlayerBO.getInstance().getTracks()) {
                if (files.getLocalFileByUrl(track.getTrackUri()) == null) {
                    return false;
                }
            }
            // Read after the files: an idle pool has also finished handing them to the player.
            return !busy(pools()) && PlayerBO.getInstance().isPlaying()
                    && !players.isEmpty() && players.get(players.size() - 1).isPlaying();
        });
    }

    public <T extends View> T view(int id) {
        T view = activity.get().findViewById(id);
        assertTrue("no view " + id, view != null);
        return view;
    }

    public void click(int id) {
        assertTrue(view(id).performClick());
        idle();
    }

    /**
     * Runs what is due on the UI thread and hands the intents the app started MusicService with to
     * the one service, as the system would.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (service == null) {
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                stopService();
            }
        }
        if (app.getNextStoppedService() != null) {
            stopService();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a second pass, drawing the window at every frame as the screen would, so animations
     * such as a drawer opening end.
     */
    public void settle() {
        View decor = activity.get().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(new Canvas(frame));
        }
        idle();
    }

    private void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * Idles until the condition holds, for at most ten seconds.
     */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * Idles until the app's thread pools are seen without a download or lookup three checks in a
     * row, for at most ten seconds.
     */
    public void waitForBackgroundWork() {
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = busy(pools()) ? 0 : quiet[0] + 1) >= 3);
    }

    /**
     * Waits until the app's thread pools are idle, so no download or lookup of this run reaches
     * the next one.
     */
    private void drainBackgroundWork() throws Exception {
        List<ThreadPoolExecutor> pools = pools();
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            quiet = busy(pools) ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static List<ThreadPoolExecutor> pools() throws Exception {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        for (Field field : ThreadPoolManager.class.getDeclaredFields()) {
            if (ExecutorService.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                pools.add((ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance()));
            }
        }
        return pools;
    }

    private static boolean busy(List<ThreadPoolExecutor> pools) {
        boolean busy = false;
        for (ThreadPoolExecutor pool : pools) {
            busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        }
        return busy;
    }

    /**
     * Drops the singletons that outlive a Robolectric application: the next test's application
     * opens its own database.
     */
    public void close() throws Exception {
        drainBackgroundWork();
        MetronomeComponent.getInstance().stop();
        clearStatic(MetronomeComponent.class, "instance");
        stopService();
        ParkinsonSoundsBO.clearInstance();
        PlayerBO.clearInstance();
        DataBaseManager manager = DataBaseManager.getInstance();
        if (manager != null) {
            manager.getDataBaseHelper().close();
        }
        clearStatic(DataBaseManager.class, "manager");
    }

    private static void clearStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
