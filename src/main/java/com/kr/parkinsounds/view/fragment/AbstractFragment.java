/*
 * Subclass state survives recreation through reflection. onSaveInstanceState writes @SaveInstance
 * fields into the bundle under their declaring class name plus field name, and onCreate reads the
 * same keys back before any view is built. A second reflective walk, which subclasses call after
 * inflating, binds @FindViewById fields. The other helpers check for a null view or an unsuitable
 * activity and then forward to the activity, its window or its action bar.
 */
package com.kr.parkinsounds.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.annotation.SaveInstance;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.activity.AbstractCompatActivity;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.enumeration.EnumTypeObject;
import com.kr.parkinsounds.controller.listener.IActivityController;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.controller.listener.OnSpotifyListener;
import com.kr.parkinsounds.log.WrapperLog;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Every screen inherits from this class. It binds @FindViewById fields, keeps @SaveInstance fields
 * across recreation and gives the screens the hosting activity's services.
 */
public abstract class AbstractFragment extends Fragment {

	/**
	 * Posts to the UI thread from any thread.
	 */
	protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * Assigned by subclasses in their onCreateView; nothing in this base class sets it.
	 */
	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a fresh start, so restoring only happens when the fragment is recreated from
		// saved state.
		if (savedInstanceState != null) {
			restoreInstance(savedInstanceState);
		}
	}

	/**
	 * Each screen starts with the activity's own back handling; a screen that handles back itself
	 * registers after calling this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		registerBackPress(null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Walks from the concrete class up to, but not including, this base, so fields of every
		// subclass level are saved, private ones included, and this class's own fields never are.
		for (Class<?> clazz = getClass(); clazz != AbstractFragment.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(SaveInstance.class)) {
					saveField(outState, field);
				}
			}
		}
	}

	private void saveField(Bundle outState, Field field) {
		try {
			// The text handed to EnumTypeObject comes from Class.toString, which is "int" for a
			// primitive and "class java.lang.String" for a class.
			field.setAccessible(true);
			Object value = field.get(this);
			String key = getKey(field);
			switch (EnumTypeObject.getEnumTypeObjectByType(field.getType().toString())) {
				case INT:
					outState.putInt(key, (Integer) value);
					break;
				case LONG:
					outState.putLong(key, (Long) value);
					break;
				case FLOAT:
					outState.putFloat(key, (Float) value);
					break;
				case DOUBLE:
					outState.putDouble(key, (Double) value);
					break;
				case BOOLEAN:
					outState.putBoolean(key, (Boolean) value);
					break;
				case CHAR:
					outState.putChar(key, (Character) value);
					break;
				case BUNDLE:
					outState.putBundle(key, (Bundle) value);
					break;
				default:
					// Other types are saved only if Serializable; null fails instanceof, so a null
					// field writes no key and restore leaves that field at its initializer value.
					if (value instanceof Serializable) {
						outState.putSerializable(key, (Serializable) value);
					}
					break;
			}
		} catch (Exception e) {
			// A failing field is logged and skipped, and the loop continues, so the remaining
			// fields are still saved.
			WrapperLog.error("Error: " + e, getClass(), "saveField");
		}
	}

	private void restoreInstance(Bundle savedInstanceState) {
		for (Class<?> clazz = getClass(); clazz != AbstractFragment.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				String key = getKey(field);
				if (!field.isAnnotationPresent(SaveInstance.class) || !savedInstanceState.containsKey(key)) {
					continue;
				}
				try {
					field.setAccessible(true);
					switch (EnumTypeObject.getEnumTypeObjectByType(field.getType().toString())) {
						case INT:
							field.set(this, savedInstanceState.getInt(key));
							break;
						case LONG:
							field.set(this, savedInstanceState.getLong(key));
							break;
						case FLOAT:
							field.set(this, savedInstanceState.getFloat(key));
							break;
						case DOUBLE:
							field.set(this, savedInstanceState.getDouble(key));
							break;
						case BOOLEAN:
							field.set(this, savedInstanceState.getBoolean(key));
							break;
						case CHAR:
							field.set(this, savedInstanceState.getChar(key));
							break;
						case BUNDLE:
							field.set(this, savedInstanceState.getBundle(key));
							break;
						default:
							// The saved object is written back as is, so a field whose type no
							// longer matches makes set throw, which is logged below and leaves the
							// field unchanged.
							field.set(this, savedInstanceState.getSerializable(key));
							break;
					}
				} catch (Exception e) {
					WrapperLog.error("Error: " + e, getClass(), "restoreInstance");
				}
			}
		}
	}

	/**
	 * For example, a field count declared in com.kr.parkinsounds.view.fragment.AboutFragment gets
	 * the key com.kr.parkinsounds.view.fragment.AboutFragment.count, so same-named fields in a
	 * subclass and its superclass don't collide.
	 */
	private String getKey(Field field) {
		return field.getDeclaringClass().getName() + "." + field.getName();
	}

	/**
	 * Fills every field of the target (and of its superclasses) annotated with @FindViewById with
	 * the view of that id under root; a missing view leaves null.
	 */
	protected void findViewById(ViewGroup root, Object target) {
		// Unlike the state walk, this one includes the base class and stops only at Object, so any
		// target object can be bound, not only a fragment.
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				FindViewById annotation = field.getAnnotation(FindViewById.class);
				if (annotation == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// A view whose type doesn't fit the field makes set throw; it is logged with
					// the field name and the field keeps its previous value.
					field.set(target, root.findViewById(annotation.findViewById()));
				} catch (Exception e) {
					WrapperLog.error("Error: " + e + " | Field: " + field.getName(), getClass(), "findViewById");
				}
			}
		}
	}

	/**
	 * The hosting activity as controller, or null while detached.
	 */
	protected IActivityController getController() {
		// instanceof is false for a null activity, which covers the detached case.
		if (getActivity() instanceof IActivityController) {
			return (IActivityController) getActivity();
		}
		return null;
	}

	/**
	 * Only the screen shown in its container takes over back, so a screen left below another one
	 * (whose loading ends later, say) can't.
	 */
	protected void registerBackPress(OnBackPressedListener listener) {
		// A null listener bypasses this check and is always forwarded.
		if (listener != null && (!isAdded() || getParentFragmentManager().findFragmentById(getId()) != this)) {
			return;
		}
		if (getActivity() instanceof AbstractCompatActivity) {
			((AbstractCompatActivity) getActivity()).registerOnBackPressed(listener);
		}
	}

	protected void registerOnSpotifyListener(OnSpotifyListener listener) {
		// Hosts other than MainActivity silently ignore the listener.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).registerOnSpotifyListener(listener);
		}
	}

	protected void setStatusBarColor(@ColorRes int color) {
		if (getActivity() != null) {
			// The resource id is resolved to a color value first, because the window expects the
			// color itself.
			getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), color));
		}
	}

	/**
	 * Null-safe; every clickable view shares the multi-touch blocker as its touch listener.
	 */
	protected void setOnClickListener(View view, View.OnClickListener clickListener) {
		if (view == null) {
			WrapperLog.error("view is null", getClass(), "setOnClickListener");
			return;
		}
		view.setOnTouchListener(BlockMultTouchHolder.getInstance());
		view.setOnClickListener(clickListener);
	}

	/**
	 * showLoad and hideLoad do nothing while detached or when the activity isn't an
	 * IActivityController.
	 */
	protected void showLoad() {
		if (getController() != null) {
			getController().showLoad();
		}
	}

	protected void hideLoad() {
		if (getController() != null) {
			getController().hideLoad();
		}
	}

	protected void setTypeface(TextView textView, Typeface typeface) {
		if (textView != null && typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	protected void setTransitionName(View view, int stringRes) {
		if (view != null) {
			// getString needs an attached fragment and throws otherwise.
			ViewCompat.setTransitionName(view, getString(stringRes));
		}
	}

	/**
	 * Makes the toolbar the activity's action bar; the home arrow reaches onOptionsItemSelected as
	 * android.R.id.home.
	 */
	protected void setUpActionBar(Toolbar toolbar, boolean homeAsUp, boolean showTitle) {
		if (toolbar == null || !(getActivity() instanceof AppCompatActivity)) {
			return;
		}
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
			actionBar.setDisplayShowTitleEnabled(showTitle);
		}
		// Without this, the fragment's onOptionsItemSelected is not called, so the home arrow
		// would not reach subclasses such as FavoriteSongsFragment.
		setHasOptionsMenu(true);
	}
}
