/*
 * Callbacks for query edits and for closing an empty search view.
 */
package com.kr.parkinsounds.view.component.searchview;

public interface OnSearchListener {

	void onSearch(String query);

	void onCloseView();
}
