/*
 * Receives back presses and answers isRemoveFirstBack for the caller that dispatches them.
 */
package com.kr.parkinsounds.controller.listener;

public interface OnBackPressedListener {

    void onBackPress();

    boolean isRemoveFirstBack();
}
