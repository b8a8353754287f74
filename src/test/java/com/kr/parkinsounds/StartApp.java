package com.kr.parkinsounds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.model.domain.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches MainActivity under Robolectric, with the app's own manifest, Application and
 * resources, on a 720 x 1230 px screen, prints the screen shown and writes its picture to
 * target/start.png.
 *
 * mvn -B test -Dtest=StartApp                  a fresh start
 * mvn -B test -Dtest=StartApp -Dstart.pace=80  terms accepted: saves that pace on the Save pace
 *                                              screen and taps the first track of the free player
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h615dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        String pace = System.getProperty("start.pace");
        MainActivity activity = pace == null ? host.start() : host.startPlayingAtPace(Integer.parseInt(pace));
        if (pace != null) {
            Track track = PlayerBO.getInstance().getCurrentTrack();
            System.out.println("Playing: " + track.getTrackName() + " - " + track.getArtists() + " (" + track.getTrackUri() + ")");
        }
        System.out.println("Screen: " + activity.getFrag().getClass().getSimpleName());
        printTexts(activity.getFrag().getView());

        host.settle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", pace == null ? "start.png" : "start-player.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        host.close();
    }

    private static void printTexts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
