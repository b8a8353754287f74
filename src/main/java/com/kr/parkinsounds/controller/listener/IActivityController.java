/*
 * Declares what a hosting activity offers its screens. A screen can show, add or remove a fragment
 * identified by a Frags value. Options include a back-stack entry, standard and shared animations,
 * a container id, Bundle arguments or Pair values. A screen can also show or hide a loading
 * indicator, return to the main fragment or log out.
 */
package com.kr.parkinsounds.controller.listener;

import android.os.Bundle;

import androidx.core.util.Pair;

import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.anim.AnimRes;

public interface IActivityController {

    void showFragment(Frags frag);

    void showFragment(Frags frag, Pair ... params);

    void showFragment(Frags frag, Bundle params);

    void showFragment(Frags frag, boolean shouldAddToBackStack);

    void showFragment(Frags frag, boolean shouldAddToBackStack, AnimRes stdAnim, AnimRes sharedAnim, Bundle bundle, Pair... pairs);

    void showFragment(Frags frag, boolean shouldAddToBackStack, Bundle params);

    void showFragment(Frags frag, int containerViewId, boolean shouldAddToBackStack, AnimRes animRes);

    void showFragment(Frags frag, AnimRes stdAnim, AnimRes sharedAnim, Pair... params);

    void showAddFragment(Frags frag, boolean shouldAddToBackStack, AnimRes animRes);

    void showAddFragment(Frags frag, boolean shouldAddToBackStack);

    void hideLoad();

    void showLoad();

    void removeFragment(Frags frag);

    void returnToMainFragment();

    void logout();
}
