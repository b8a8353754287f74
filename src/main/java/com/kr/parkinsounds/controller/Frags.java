/*
 * Maps each app screen constant to the fragment class that implements it, all subclasses of
 * AbstractFragment. Each constant carries its class, and the enum exposes both the class and its
 * simple name.
 */
package com.kr.parkinsounds.controller;

import com.kr.parkinsounds.view.fragment.AboutFragment;
import com.kr.parkinsounds.view.fragment.AbstractFragment;
import com.kr.parkinsounds.view.fragment.FavoriteSongsFragment;
import com.kr.parkinsounds.view.fragment.InstructionsFragment;
import com.kr.parkinsounds.view.fragment.MainScreenFragment;
import com.kr.parkinsounds.view.fragment.PlayerFragment;
import com.kr.parkinsounds.view.fragment.PlayerFreeFragment;
import com.kr.parkinsounds.view.fragment.PlaylistFragment;
import com.kr.parkinsounds.view.fragment.PreloadedSongs;
import com.kr.parkinsounds.view.fragment.SaveYourPaceFragment;
import com.kr.parkinsounds.view.fragment.SpeedDownFragment;
import com.kr.parkinsounds.view.fragment.SpeedUpFragment;
import com.kr.parkinsounds.view.fragment.SplashFragment;
import com.kr.parkinsounds.view.fragment.TermsScreenFragment;
import com.kr.parkinsounds.view.fragment.VoiceFragment;
import com.kr.parkinsounds.view.fragment.VoiceInstructionsFragment;
import com.kr.parkinsounds.view.fragment.WizardFragment;

import java.io.Serializable;

public enum Frags implements Serializable {
	WIZARD(WizardFragment.class),
	TERMS(TermsScreenFragment.class),
	SAVE_PACE(SaveYourPaceFragment.class),
	MAIN(MainScreenFragment.class),
	PLAYER(PlayerFragment.class),
	INSTRUCTIONS(InstructionsFragment.class),
	VOICEINSTRUCTIONS(VoiceInstructionsFragment.class),
	ABOUT(AboutFragment.class),
	FAVORITE_SONGS(FavoriteSongsFragment.class),
	SPLASH(SplashFragment.class),
	PRELOADED(PreloadedSongs.class),
	SPEEDUP(SpeedUpFragment.class),
	SPEEDDOWN(SpeedDownFragment.class),
	SPEAKVOICE(VoiceFragment.class),
	PLAYLIST(PlaylistFragment.class),
	PLAYER_FREE(PlayerFreeFragment.class);

	/**
	 * Fixed per constant when the enum is created, and never null because every constant passes a
	 * class literal.
	 */
	private final Class<? extends AbstractFragment> classFrag;

	Frags(Class<? extends AbstractFragment> cls) {
		classFrag = cls;
	}

	/**
	 * Returns the class's simple name, so MAIN gives "MainScreenFragment". The names are unique
	 * because no two constants share a class.
	 */
	public String getName() {
		return classFrag.getSimpleName();
	}

	public Class<? extends AbstractFragment> getClassFrag() {
		return classFrag;
	}
}
