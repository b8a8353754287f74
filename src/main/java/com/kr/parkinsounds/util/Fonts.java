/*
 * Holds seven typefaces in static fields that initFonts fills in one synchronized pass. The
 * getters only read those fields, so initFonts must run with a context before any getter is used,
 * or the getters return null.
 */
package com.kr.parkinsounds.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The app's typefaces, loaded once from assets/fonts.
 */
public final class Fonts {

    private static Typeface avenirRegular;
    private static Typeface avenirMedium;
    private static Typeface avenirBold;
    private static Typeface latoRegular;
    private static Typeface latoMedium;
    private static Typeface latoBold;
    private static Typeface tccsansMedium;

    private Fonts() {
    }

    public static synchronized void initFonts(Context context) {
        // The first field doubles as the loaded flag, so once it is set, later calls return at
        // once and the typefaces are created only once however many screens call this.
        if (avenirRegular != null) {
            return;
        }
        AssetManager assets = context.getAssets();
        avenirRegular = Typeface.createFromAsset(assets, "fonts/AvenirNext-Regular.ttf");
        avenirMedium = Typeface.createFromAsset(assets, "fonts/AvenirNext-Medium.ttf");
        avenirBold = Typeface.createFromAsset(assets, "fonts/AvenirNext-Bold.ttf");
        latoRegular = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf");
        latoMedium = Typeface.createFromAsset(assets, "fonts/Lato-Medium.ttf");
        latoBold = Typeface.createFromAsset(assets, "fonts/Lato-Bold.ttf");
        tccsansMedium = Typeface.createFromAsset(assets, "fonts/TCCSans-Medium.ttf");
    }

    /**
     * Getters read the statics without locking and return whatever initFonts has stored so far.
     */
    public static Typeface getAvenirRegular() {
        return avenirRegular;
    }

    public static Typeface getAvenirMedium() {
        return avenirMedium;
    }

    public static Typeface getAvenirBold() {
        return avenirBold;
    }

    public static Typeface getLatoRegular() {
        return latoRegular;
    }

    public static Typeface getLatoMedium() {
        return latoMedium;
    }

    public static Typeface getLatoBold() {
        return latoBold;
    }

    public static Typeface getTccsansMedium() {
        return tccsansMedium;
    }
}
