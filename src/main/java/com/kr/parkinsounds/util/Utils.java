package com.kr.parkinsounds.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.kr.parkinsounds.app.ParkinSoundsApplication;

import java.io.File;

/**
 * Helpers shared by the screens and tasks; resources are read through the application context.
 */
public final class Utils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static String getStringByRes(int res, Object... args) {
        return ParkinSoundsApplication.getContext().getString(res, args);
    }

    public static int getColorByRes(int res) {
        return ContextCompat.getColor(ParkinSoundsApplication.getContext(), res);
    }

    /**
     * A dimension in px, as ProportionalLayout.propHeight and propWidth take it.
     */
    public static float getDimensByRes(int res) {
        return ParkinSoundsApplication.getContext().getResources().getDimension(res);
    }

    public static boolean isConnectedOrConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Cache file name of a URL: its hash, so two URLs never share a file, and its last segment.
     */
    public static String getName(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        return Integer.toHexString(url.hashCode()) + "_" + (segment == null ? "file" : segment);
    }

    /**
     * The text with every occurrence of bold in bold.
     */
    public static SpannableStringBuilder makeBoldText(String text, String bold) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (bold == null || bold.isEmpty()) {
            return builder;
        }
        for (int start = text.indexOf(bold); start >= 0; start = text.indexOf(bold, start + bold.length())) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + bold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The text with its parts written between asterisks in bold and the asterisks removed: "a *b* c"
     * shows "a b c" with b bold.
     */
    public static SpannableStringBuilder makeBoldText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] parts = text.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            if (i % 2 == 1 && i < parts.length - 1) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * A short message; callable from any thread.
     */
    public static void makeSnackToast(final int res) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ParkinSoundsApplication.getContext(), res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Null-safe; a disabled view is also dimmed.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
