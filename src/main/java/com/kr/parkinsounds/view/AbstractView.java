package com.kr.parkinsounds.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.kr.parkinsounds.component.BlockMultTouchHolder;
import com.kr.parkinsounds.controller.ViewHolder;
import com.kr.parkinsounds.log.WrapperLog;

public abstract class AbstractView  {

	protected static transient final Handler HANDLER = new Handler();
	
	protected transient final ViewHolder mViewHolder;
	
	AbstractView(final ViewHolder viewHolder) {
		this.mViewHolder = viewHolder;
	}
	/**
	 * Método para obter contexto da view
	 * @return contexto atual
	 */
	protected Context getContext() {
		return mViewHolder.getContext();
	}
	/**
	 * Método para definir o listener da view em touch
	 * @param view
	 * @param clickListener
	 */
	protected void setOnClickListener(final View view, final View.OnClickListener clickListener) {
		// A missing view is only logged and skipped, so callers may pass a findViewById result
		// without checking it first.
		if (view == null) {
			WrapperLog.error("view is null", getClass(), "onClick");
			return;
		}
		// Every clickable view shares the one BlockMultTouchHolder instance as its touch listener.
		view.setOnTouchListener(BlockMultTouchHolder.getInstance());
		view.setOnClickListener(clickListener);
		
	}

}
