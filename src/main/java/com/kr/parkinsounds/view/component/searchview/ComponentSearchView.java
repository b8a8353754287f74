/*
 * Wraps an inflated search toolbar layout whose text field reports each edit to an
 * OnSearchListener and whose back and clear icons drive a two-step exit. Typing calls onSearch on
 * every change and toggles the clear icon; Enter or the keyboard's search key sends a non-empty
 * query again. The back icon and the hardware back key both go through hide(): with text present
 * it clears the field and hides the keyboard, and only with an empty field does it call
 * onCloseView. Leaving from a filled field therefore takes two presses.
 */
package com.kr.parkinsounds.view.component.searchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.util.Fonts;

public class ComponentSearchView extends FrameLayout implements View.OnClickListener, TextWatcher, View.OnKeyListener,
		View.OnFocusChangeListener {

	private final transient ImageView back;
	private final transient ImageView clearSearch;
	private final transient EditText editTextSearch;

	private transient OnSearchListener onSearchListener;

	private final transient RelativeLayout searchLayout;
	private transient BaseAdapter adapter;

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.image_search_back) {
			cancelSearch();

		} else if (v.getId() == R.id.clearSearch) {
			cleanSearch();
		}
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public ComponentSearchView(Context context) {
		this(context, null);
	}

	public ComponentSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ComponentSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as root attaches the layout's views as children, so the lookups
		// below search this view's own tree.
		final View view = LayoutInflater.from(context).inflate(R.layout.toolbar_searchview, this);

		Fonts.initFonts(context);
		searchLayout = (RelativeLayout) view.findViewById(R.id.card_search);

		editTextSearch = (EditText) view.findViewById(R.id.edit_text_search);
		back = (ImageView) view.findViewById(R.id.image_search_back);
		clearSearch = (ImageView) view.findViewById(R.id.clearSearch);

		ProportionalLayout.initLayoutProp(context, searchLayout);

		// Default values
		editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		clearSearch.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		back.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

		editTextSearch.addTextChangedListener(this);
		editTextSearch.setOnKeyListener(this);
		editTextSearch.setOnFocusChangeListener(this);
		editTextSearch.clearFocus();
		editTextSearch.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
		// Search, Done and Go only dismiss the keyboard and are consumed; the query has already
		// been delivered by onTextChanged as the text changed.
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_DONE:
				case EditorInfo.IME_ACTION_GO:
					hideSoftInput();
					return true;
				}

				return false;
			}

		});

		back.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		clearSearch.setOnTouchListener(BlockMultTouchHolder.getInstance());
		back.setOnTouchListener(BlockMultTouchHolder.getInstance());

		// When the inflated field is empty, show() requests focus here, which also swaps the back
		// icon through onFocusChange.
		show();
	}

	public void setHint(int resId) {
		if (editTextSearch != null) {
			editTextSearch.setHint(resId);
		}
	}

	@Override
	public void onTextChanged(final CharSequence query, int start, int before, int count) {
		if (onSearchListener != null) {
			onSearchListener.onSearch(getQuery());
		}

		toggleClearSearch(query);
	}

	private String getQuery() {
		return editTextSearch.getText() != null ? editTextSearch.getText().toString(): "";
	}

	private void toggleClearSearch(final CharSequence query) {
		final int visibility = TextUtils.isEmpty(query) ? INVISIBLE : VISIBLE;
		clearSearch.setVisibility(visibility);
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Acting only on ACTION_UP handles each key press once; Enter and Search are consumed even
		// with an empty query, but the listener hears only a non-empty one.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
				final String query = getQuery();
				if (!TextUtils.isEmpty(query) && onSearchListener != null) {
					onSearchListener.onSearch(query);
				}

				return true;
			}
		}

		return false;
	}

	public void show() {
		if (isViewVisible()) {
			return;
		}

		editTextSearch.requestFocus();
	}

	public boolean isViewVisible() {
		// True when the field holds text, not when the view is on screen; show() and hide() use it
		// to tell a filled field from an empty one.
		return editTextSearch != null && !TextUtils.isEmpty(editTextSearch.getText());
	}

	public void hide() {
		// With an empty field, closing is left to the listener; this view does not hide itself.
		if (!isViewVisible()) {
			if (onSearchListener != null) {
				onSearchListener.onCloseView();
			}

			return;
		}

		// With text present, the query is wiped and focus dropped but onCloseView is not called; a
		// second cancel, now with an empty field, closes.
		hideSoftInput();
		cleanSearch();
		if (editTextSearch != null) {
			editTextSearch.clearFocus();
		}
	}

	private void cancelSearch() {
		hide();
	}

	private void cleanSearch() {
		editTextSearch.setText("");
		clearSearch.setVisibility(INVISIBLE);
		clearSearch.clearFocus();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on release and is not passed to super.dispatchKeyEvent, whether
		// or not there is text to clear.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			cancelSearch();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (back != null) {
			// A focused field shows a back arrow, an unfocused one a search icon.
			back.setImageResource(hasFocus ? R.drawable.abc_ic_ab_back_mtrl_am_alpha : R.drawable.ic_menu_search_mtrl_alpha);
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Stores the adapter associated with this search view.
	 * 
	 * @param adapter
	 *            The adapter to store.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
