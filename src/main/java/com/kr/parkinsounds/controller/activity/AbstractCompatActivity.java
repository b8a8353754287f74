/*
 * Base activity that every screen extends, mainly to manage fragments. A fragment is shown in two
 * steps. First registerFragment finds it by its class's simple name, or creates it, caches it in
 * mapFrags and makes it the current frag. Then replace or add looks it up in that map and commits
 * a transaction into a container. Calling them before registering makes them return false. The
 * show methods run the usual chain of removing, registering and then displaying, and can add
 * animations or, from Lollipop on, shared-element transitions. It also forwards back presses and
 * permission results to single registered listeners and swallows the menu key.
 */
package com.kr.parkinsounds.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Visibility;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.anim.AnimRes;
import com.kr.parkinsounds.controller.anim.Transit;
import com.kr.parkinsounds.controller.listener.IActivityController;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.controller.listener.OnRequestPermissions;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.view.fragment.AbstractFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Toda Activity deve herdar desta classe
 *
 */
public abstract class AbstractCompatActivity extends AppCompatActivity implements IActivityController {

	protected static final transient String KEY_ANIM_FRAG = "frags";
	/**
	 * Assigned in onCreate, so every fragment method here needs onCreate to have run first.
	 */
	protected transient FragmentManager fragMan;
	protected transient boolean autoTransition;
	/**
	 * frag is the most recently registered fragment and lastFrag the one before it; the
	 * shared-element paths give lastFrag its exit and reenter transitions.
	 */
	protected transient Fragment frag, lastFrag;
	protected transient OnBackPressedListener onBackPressedListener;
	protected transient OnRequestPermissions listener;
	/**
	 * Keyed by simple class name, the same string used as the transaction tag, so two classes with
	 * the same simple name in different packages would share one entry.
	 */
	private Map<String, AbstractFragment> mapFrags = new HashMap<>();

	/**
	 * Only one listener is kept; a new registration replaces the old one, and finish clears it.
	 */
	public void registerOnBackPressed(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	/**
	 * Read only by replace, and only when no custom animation applies.
	 */
	public void setAutoTransition(boolean autoTransition) {
		this.autoTransition = autoTransition;
	}

	public OnBackPressedListener getOnBackPressedListener() {
		return onBackPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragMan = getSupportFragmentManager();
		Fonts.initFonts(this);
		ProportionalLayout.initPropLayout(this);
		// Also locks the screen to portrait; debug builds keep the screen on as well.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (WrapperLog.isDebug())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Returns true when a fragment for clazz is now cached and current. An instance the manager
	 * already holds under the class's tag is reused, and otherwise a new one is built through its
	 * no-arg constructor.
	 */
	protected boolean registerFragment(Class<? extends AbstractFragment> clazz) {
		if (clazz == null) return false;

		AbstractFragment tempFrag = null;
		Fragment frag = fragMan.findFragmentByTag(clazz.getSimpleName());
		if (frag == null) {
			try {
				// A class without an accessible no-arg constructor throws here; the error is
				// logged, tempFrag stays null and the method returns false.
				tempFrag = clazz.newInstance();
			} catch (Exception e) {
				WrapperLog.error("Error " + e.getMessage() + " | Frag: " + clazz.getSimpleName(), getClass(), "registerFragment");
			}
		} else if (frag instanceof AbstractFragment) {
			tempFrag = (AbstractFragment) frag;
		}
		if (tempFrag != null) {
			// Runs on every successful registration, so registering the same class twice in a row
			// makes lastFrag and frag the same instance.
			lastFrag = this.frag;
			this.frag = tempFrag;
			if (mapFrags.containsKey(clazz.getSimpleName()))
				mapFrags.remove(clazz.getSimpleName());
			mapFrags.put(clazz.getSimpleName(), tempFrag);
			return true;
		}
		return false;
	}


	protected boolean replaceFragment(Class<? extends AbstractFragment> frag, @IdRes int container, boolean addStack, AnimRes animRes, Bundle bundle) {
		return replace(frag, container, addStack, animRes, bundle);
	}

	protected boolean addFragment(Class<? extends AbstractFragment> frag, @IdRes int container, boolean addStack, AnimRes animRes, Bundle bundle) {
		return add(frag, container, addStack, animRes, bundle);
	}

	/**
	 * Shared elements are used only when at least one pair is given and the device runs Lollipop
	 * or later; otherwise sharedAnim and the pairs are ignored.
	 */
	protected boolean replaceFragment(Class<? extends AbstractFragment> frag, int container, boolean addStack, AnimRes stdAnim, AnimRes sharedAnim,
									  Bundle bundle, Pair... pairs) {
		if (pairs != null && pairs.length != 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			return replaceSharedElement(frag, container, addStack, stdAnim, sharedAnim, bundle, pairs);
		else
			return replace(frag, container, addStack, stdAnim, bundle);
	}

	/**
	 * The plain add path receives no bundle here, so arguments are never set through this
	 * overload.
	 */
	protected boolean addFragment(Class<? extends AbstractFragment> frag, int container, boolean addStack, AnimRes stdAnim, AnimRes sharedAnim,
								  Pair... pairs) {
		if (pairs != null && pairs.length != 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			return addSharedElement(frag, container, addStack, stdAnim, sharedAnim, pairs);
		else
			return add(frag, container, addStack, stdAnim, null);
	}

	/**
	 * Returns false only when the class was never registered; a true result does not prove a
	 * commit, because a detached fragment is skipped silently.
	 */
	private boolean replace(Class<? extends AbstractFragment> frag, @IdRes int container, boolean addStack, AnimRes animRes, Bundle bundle) {
		Fragment tr = mapFrags.get(frag.getSimpleName());
		if (tr == null) return false;
		final FragmentTransaction tran = fragMan.beginTransaction();
		// The animation's in resource is the enter animation and its out resource the pop-exit
		// one; exit and pop-enter are left without animation.
		if (addStack && animRes != null)
			tran.setCustomAnimations(animRes.getIn(), Resources.ID_NULL, Resources.ID_NULL, animRes.getOut());
		else if (autoTransition)
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// setArguments is allowed only before the fragment is added, hence the isAdded check; the
		// catch logs anything it still throws.
		try {
			if (!tr.isAdded())
				tr.setArguments(bundle);
		} catch (Exception e) {
			WrapperLog.error("Error: " + e.getMessage(), getClass(), "replace");
		}

		// A fragment already in the manager is just shown again, not replaced, so its old
		// arguments stay and the new bundle is dropped.
		if (!tr.isAdded())
			tran.replace(container, tr, frag.getSimpleName());
		else
			tran.show(tr);
		if (addStack)
			tran.addToBackStack(null);
		if (!tr.isDetached())
			tran.commitAllowingStateLoss();
		return true;
	}

	/**
	 * Unlike replace, the open transition is used whenever there is no back stack entry or no
	 * animation, whatever autoTransition says.
	 */
	protected boolean add(Class<? extends AbstractFragment> frag, @IdRes int container, boolean addStack, AnimRes animRes, Bundle bundle) {
		Fragment tr = mapFrags.get(frag.getSimpleName());
		if (tr == null) return false;
		final FragmentTransaction tran = fragMan.beginTransaction();
		if (!addStack || animRes == null)
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		else
			tran.setCustomAnimations(animRes.getIn(), Resources.ID_NULL, Resources.ID_NULL, animRes.getOut());

		if (tr.isAdded())
			tran.show(tr);
		else
			tran.add(container, tr, frag.getSimpleName());
		if (addStack)
			tran.addToBackStack(null);
		if (!tr.isDetached())
			tran.commitAllowingStateLoss();
		return true;
	}

	@Override
	public synchronized void onBackPressed() {
		if (onBackPressedListener != null) {
			onBackPressedListener.onBackPress();
			// Checked again because onBackPress may clear the listener, for example by calling
			// finish. The default back handling runs only if the listener still exists and asks
			// for it.
			if (onBackPressedListener != null && onBackPressedListener.isRemoveFirstBack())
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		if (listener == null)
			return;
		// verifica se todas as permissões foram concedidas.
		// An empty results array, from an interrupted request, grants nothing. One denied entry is
		// enough to report false.
		boolean granted = results.length > 0;
		for (int result : results) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				break;
			}
		}
		listener.onRequestPermissionsResult(granted, requestCode);
	}

	public void registerOnRequestPermissions(OnRequestPermissions listener) {
		this.listener = listener;
	}

	@Override
	public void finish() {
		// limpar todos os listeners
		onBackPressedListener = null;
		// Dropping the listener means a permission result arriving after finish is ignored by the
		// early return above.
		listener = null;
		super.finish();
	}

	public void removeFragment(Class<? extends AbstractFragment> clazz) {
		removeFragment(clazz.getSimpleName());
	}

	/**
	 * Unknown or null names do nothing; the map entry is dropped only after the removal
	 * transaction has run.
	 */
	public void removeFragment(String fragment) {
		if (fragment == null) return;

		Fragment frag = mapFrags.get(fragment);
		if (frag != null) {
			removeFragment(frag);
			mapFrags.remove(fragment);
		}
	}

	public void removeFragment(Fragment frag) {
		if (frag == null) return;

		if (fragMan != null) {
			final FragmentTransaction ft;
			// The removal runs now, after what is pending, so a lookup by tag right after it no
			// longer finds the removed fragment as added.
			fragMan.executePendingTransactions();
			ft = fragMan.beginTransaction();
			ft.remove(frag).commitNowAllowingStateLoss();
		}
	}

	/**
	 * Returns whatever registerFragment or updateFrag last stored.
	 */
	public AbstractFragment getFrag() {
		return (AbstractFragment) frag;
	}

	public Fragment getFrag(Class clazz) {
		return fragMan.findFragmentByTag(clazz.getSimpleName());
	}

	public Fragment getFrag(String tag) {
		return fragMan.findFragmentByTag(tag);
	}

	public Fragment getFrag(Frags frag) { return getFrag(frag.getClassFrag()); }

	/**
	 * Starts the activity with scene-transition options built from the given view and name pairs.
	 */
	protected void makeSceneTransitionAnimation(Intent intent, Pair... pairs) {
		ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs).toBundle());
	}

	/**
	 * Same steps as replace, but with Transition objects instead of animation resources. stdAnim
	 * sets the incoming fragment's enter slide, sharedAnim sets the outgoing fragment's exit and
	 * reenter, and a ChangeBounds moves the shared views.
	 */
	private boolean replaceSharedElement(Class<? extends AbstractFragment> frag, int container, boolean addStack, AnimRes stdAnim, AnimRes sharedAnim,
										 Bundle bundle, Pair... pairs) {
		Fragment tr = mapFrags.get(frag.getSimpleName());
		if (tr == null)
			return false;

		// obtém as transições
		Transit shared = Transit.getTransitByAnim(sharedAnim);
		Transit transit = Transit.getTransitByAnim(stdAnim);
		ChangeBounds enterTran = new ChangeBounds();
		Visibility slide = transit.getTransition();
		Visibility slideShared = shared.getTransition();

		// seta as duração
		enterTran.setDuration(getResources().getInteger(R.integer.anim_duration_long));
		slide.setDuration(getResources().getInteger(transit.getDurationRes()));
		slideShared.setDuration(getResources().getInteger(shared.getDurationRes()));

		if (lastFrag != null) {
			lastFrag.setReenterTransition(slideShared);
			lastFrag.setExitTransition(slideShared);
			lastFrag.setSharedElementEnterTransition(new ChangeBounds());
		}
		tr.setEnterTransition(slide);
		// With overlap off, the enter and return transitions wait for the outgoing one to finish
		// instead of running at the same time.
		tr.setAllowEnterTransitionOverlap(false);
		tr.setAllowReturnTransitionOverlap(false);
		tr.setSharedElementEnterTransition(enterTran);

		final FragmentTransaction tran = fragMan.beginTransaction();
		// Define os elementos compartilhados.
		for (Pair pair : pairs) {
			// Pairs that are not a View and a String are skipped without notice, so a wrong pair
			// only loses its shared-element animation.
			if (pair.first instanceof View && pair.second instanceof String) {
				WrapperLog.warning(" second " + pair.second, getClass(), "replaceSharedElement");
				tran.addSharedElement((View) pair.first, (String) pair.second);
			}
		}

		try {
			// não podemos setar os argumentos caso o frag já esteja presente na viewtree do Android.
			if (!tr.isAdded())
				tr.setArguments(bundle);
		} catch (Exception e) {
			WrapperLog.error("Error: " + e.getMessage(), getClass(), "replaceSharedElement");
		}

		if (!tr.isAdded())
			tran.replace(container, tr, frag.getSimpleName());
		else
			tran.show(tr);
		if (addStack)
			tran.addToBackStack(null);
		if (!tr.isDetached())
			tran.commitAllowingStateLoss();
		return true;
	}

	/**
	 * Shared-element version of add; it sets no arguments and otherwise follows the same steps as
	 * replaceSharedElement.
	 */
	private boolean addSharedElement(Class<? extends AbstractFragment> frag, int container, boolean addStack, AnimRes stdAnim, AnimRes sharedAnim,
									 Pair... pairs) {
		Fragment tr = mapFrags.get(frag.getSimpleName());
		if (tr == null)
			return false;

		Transit shared = Transit.getTransitByAnim(sharedAnim);
		Transit transit = Transit.getTransitByAnim(stdAnim);
		ChangeBounds enterTran = new ChangeBounds();
		Visibility slide = transit.getTransition();
		Visibility slideShared = shared.getTransition();

		enterTran.setDuration(getResources().getInteger(R.integer.anim_duration_long));
		slide.setDuration(getResources().getInteger(transit.getDurationRes()));
		slideShared.setDuration(getResources().getInteger(shared.getDurationRes()));

		if (lastFrag != null) {
			lastFrag.setReenterTransition(slideShared);
			lastFrag.setExitTransition(slideShared);
			lastFrag.setSharedElementEnterTransition(new ChangeBounds());
		}

		tr.setEnterTransition(slide);
		tr.setAllowEnterTransitionOverlap(false);
		tr.setAllowReturnTransitionOverlap(false);
		tr.setSharedElementEnterTransition(enterTran);

		final FragmentTransaction tran = fragMan.beginTransaction();
		// Define os elementos compartilhados.
		for (Pair pair : pairs) {
			if (pair.first instanceof View && pair.second instanceof String)
				tran.addSharedElement((View) pair.first, (String) pair.second);
		}
		if (!tr.isAdded())
			tran.add(container, tr, frag.getSimpleName());
		else
			tran.show(tr);
		if (addStack)
			tran.addToBackStack(null);
		if (!tr.isDetached())
			tran.commitAllowingStateLoss();
		return true;
	}

	protected boolean replaceFragment(Frags frag, @IdRes int container) {
		// The short overloads below fill in defaults: the R.id.content container, a back stack
		// entry and no animation or bundle unless given.
		return replaceFragment(frag, container, true);
	}

	protected void replaceFragment(Frags frag, boolean addStack) {
		replaceFragment(frag, R.id.content, addStack);
	}

	protected void replaceFragment(Frags frags, boolean addStack, Bundle bundle) {
		replaceFragment(frags, R.id.content, addStack, null, bundle);
	}

	/**
	 * @return um boolean indicando se o frag foi trocado
	 */
	protected boolean replaceFragment(Frags frag, @IdRes int container, boolean addStack) {
		return replaceFragment(frag, container, addStack, null);
	}

	protected boolean replaceFragment(Frags frag, @IdRes int container, boolean addStack, AnimRes animRes) {
		return replaceFragment(frag.getClassFrag(), container, addStack, animRes, null);
	}

	protected boolean replaceFragment(Frags frag, @IdRes int container, boolean addStack, AnimRes animRes, Bundle bundle) {
		return replaceFragment(frag.getClassFrag(), container, addStack, animRes, bundle);
	}

	protected boolean replaceFragment(Frags frag, boolean addStack, AnimRes animRes) {
		return replaceFragment(frag, R.id.content, addStack, animRes);
	}

	protected boolean replaceFragment(Frags frag, AnimRes animRes) {
		return replaceFragment(frag, true, animRes);
	}

	@Override
	public void showFragment(Frags tempFrag, Bundle bundle) {
		if (tempFrag == null) return;

		registerFragment(tempFrag);
		replaceFragment(tempFrag.getClassFrag(), R.id.content, true, null, bundle);
	}

	@Override
	public void removeFragment(Frags frag) {
		removeFragment(frag.getClassFrag());
	}

	protected boolean registerFragment(Frags frag) {
		return registerFragment(frag.getClassFrag());
	}

	public void showAddFragment(Frags frag) {
		// By default the fragment is added on top of the container and pushed onto the back stack,
		// with no animation.
		showAddFragment(frag, true);
	}

	@Override
	public void showAddFragment(Frags frag, boolean addStack, AnimRes animRes) {
		if (frag == null) return;

		// Removing first forces a new instance, so any copy already shown is dropped before the
		// new one is added.
		removeFragment(frag);
		registerFragment(frag);
		// Passing null pairs routes addFragment to the plain add path.
		addFragment(frag.getClassFrag(), R.id.content, addStack, animRes, null, null);
	}

	@Override
	public void showAddFragment(Frags frag, boolean addStack) {
		showAddFragment(frag, addStack, null);
	}

	public void showAddFragment(Frags frag, AnimRes animRes) {
		showAddFragment(frag, true, animRes);
	}

	@Override
	public void showFragment(Frags frag, boolean addStack) {
		if (frag == null) return;

		registerFragment(frag);
		replaceFragment(frag, addStack);
	}

	@Override
	public void showFragment(Frags frag, boolean addStack, Bundle bundle) {
		if (frag == null) return;

		removeFragment(frag);
		registerFragment(frag);
		replaceFragment(frag, addStack, bundle);
	}

	public void showFragment(Frags frag, int fragContainer) {
		if (frag == null) return;

		removeFragment(frag);
		registerFragment(frag);
		replaceFragment(frag, fragContainer);
	}

	@Override
	public void showFragment(Frags frag, @IdRes int fragContainer, boolean addStack, AnimRes animRes) {
		if (frag == null) return;

		removeFragment(frag);
		registerFragment(frag);
		replaceFragment(frag, fragContainer, addStack, animRes);
	}

	public void showFragment(Frags frag, int fragContainer, boolean addStack) {
		showFragment(frag, fragContainer, addStack, null);
	}

	@Override
	public void showFragment(Frags frag) {
		showFragment(frag, true);
	}

	public void showFragment(Frags frag, AnimRes animRes) {
		if (frag == null) return;

		removeFragment(frag);
		registerFragment(frag);
		replaceFragment(frag, true, animRes);
	}

	public void showActivity(Class<? extends AbstractCompatActivity> activity) {
		// Passes null for the shared-element pairs, so the new activity starts with no shared
		// views.
		makeSceneTransitionAnimation(new Intent(this, activity), null);
	}

	@Override
	public void showFragment(Frags frag, AnimRes stdAnim, AnimRes sharedAnim, Pair... pairs) {
		showFragment(frag, true, stdAnim, sharedAnim, null, pairs);
	}

	@Override
	public void showFragment(Frags tempFrag, boolean addStack, AnimRes stdAnim, AnimRes sharedAnim,
							 Bundle bundle, Pair... pairs) {
		// Unlike the other show methods, this one has no null check, so tempFrag must not be null.
		removeFragment(tempFrag);
		registerFragment(tempFrag);
		replaceFragment(tempFrag.getClassFrag(), R.id.content, addStack, stdAnim, sharedAnim, bundle, pairs);
	}

	@Override
	public void returnToMainFragment() {
		try {
			// Pops every back stack entry, back to the state before the first stacked transaction;
			// any exception is logged, not thrown.
			if (fragMan != null && fragMan.getBackStackEntryCount() > 0) {
				getFragmentManager().executePendingTransactions();
				fragMan.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			WrapperLog.error("Error: " + e, getClass(), "run");
		}
	}

	public void returnf() {
		// Same pop as returnToMainFragment, with no check that fragMan exists and no exception
		// handling.
		fragMan.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	protected boolean isEmpty() {
		// Also true before onCreate has set fragMan.
		return fragMan == null || fragMan.getBackStackEntryCount() <= 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// consome a tecla de menu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true marks the menu key as handled, so the default menu behaviour never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void updateFrag(Class clazz) {
		// Looks the fragment up by the class's simple-name tag, so it is null when none is
		// attached; lastFrag is not changed.
		frag = getFrag(clazz);
	}
}
