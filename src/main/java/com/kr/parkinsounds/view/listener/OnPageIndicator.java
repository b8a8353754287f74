package com.kr.parkinsounds.view.listener;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.kr.parkinsounds.R;

/**
 * Keeps the wizard's page dots and its button in step with the page shown: the dot of the page is
 * selected and opaque, the others faded; the button reads "Skip" until the last page, then "Start".
 */
public class OnPageIndicator extends ViewPager.SimpleOnPageChangeListener {

    private final Button button;

    private final View[] indicators;

    public OnPageIndicator(Button button, View... indicators) {
        this.button = button;
        this.indicators = indicators;
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (indicators[i] != null) {
                indicators[i].setSelected(i == position);
                indicators[i].setAlpha(i == position ? 1f : 0.4f);
            }
        }
        if (button != null) {
            button.setText(position == indicators.length - 1 ? R.string.wizard_start : R.string.wizard_skip);
        }
    }
}
