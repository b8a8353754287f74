/*
 * Text span that draws menu text in the given typeface, forced to bold, white and a fixed menu
 * text size.
 */
package com.kr.parkinsounds.view.component;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import br.com.zalranor.ProportionalLayout;

import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.util.Utils;

public class TypeFaceMenu extends TypefaceSpan {
	private static final transient String FAMILY = "";
	private final transient Typeface typeface;
	private final transient int sizeFont;

	public TypeFaceMenu(Typeface typeface) {
		super(FAMILY);
		this.typeface = typeface;
		// The size is worked out once here and reused on every measure and draw call.
		this.sizeFont = ProportionalLayout.propWidth(ParkinSoundsApplication.getContext(), Utils.getDimensByRes(R.dimen.textSize_default_menu));
	}

	@  Override  
	public void updateMeasureState(TextPaint p) {  
		applyTypeFace(p);
	}  

	@Override  
	public void updateDrawState(TextPaint tp) {
		applyTypeFace(tp);
	}  

	/**
	 * Measure and draw apply identical settings, so the width used for layout matches the drawn
	 * text; the white color set here replaces whatever color the incoming paint held.
	 */
	private void applyTypeFace(Paint p) {  
		p.setFakeBoldText(true);  
		p.setColor(Utils.getColorByRes(android.R.color.white));
		p.setTypeface(typeface);
		p.setTextSize(sizeFont);
	}  
}
