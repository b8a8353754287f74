package br.com.zalranor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.zalranor.util.InitAutoFitThread;

/**
 * este projeto serve para proporcionar os widgets dinamicamente entre os
 * dispositivos android auxiliando assim, ao desenvolvedor, não se preocupar
 * com configuração loja de aplicativos
 */
public final class ProportionalLayout {

	private static final transient int STATUS_BAR_DISPLAY_DEFAULT = 0;
	private static final transient int HEIGHT_DISPLAY_DEFAULT = 1230;  // altura padrão caso o usuário não passe os parâmetro da altura do projeto
	private static final transient int WIDTH_DISPLAY_DEFAULT = 720; // largura padrão caso o usuário não passe os parâmetro da largura do projeto
	private transient static int heightDisplay = HEIGHT_DISPLAY_DEFAULT;  // altura do emulador que o projeto foi desenvolvido
	private transient static int widthDisplay = WIDTH_DISPLAY_DEFAULT;   // largura do emulador que o projeto foi desenvolvido
	/**
	 * Null until initParamDisplayMetrics runs. No synchronization guards these static fields.
	 */
	private transient static Integer heightScreen;                       // altura do dispositivo físico
	private transient static Integer widthScreen;                        // largura do dispositivo físico
	private transient static Typeface typeface = null;  // tipografia
	private static transient int typefaceStyle;         // Estilo da Tipografica passada;
	/**
	 * Null means no lock, and the orientation then follows initParamScreen's screen-size check.
	 */
	private static transient EnumLockOrientation lockOrientation = null;  // se  trava a orientação do projeto LANDSCAPE PORTRAIT;

	/**
	 * Inicia as configurações do layout
	 * @param context
	 */
	public static void initPropLayout(Context context) {
		// Starts a new thread and returns before it finishes. Nothing here waits for it.
		new InitAutoFitThread(context).start();
	}

	private ProportionalLayout() {
		super();
	}

	public static int getWidthDisplay() {
		return widthDisplay;
	}

	public static void setWidthDisplay(int widthDisplay) {
		ProportionalLayout.widthDisplay = widthDisplay;
	}

	public static Integer getHeightScreen() {
		return heightScreen;
	}

	public static void setHeightScreen(Integer heightScreen) {
		ProportionalLayout.heightScreen = heightScreen;
	}

	/**
	 * inicia todos os layout proporcionalmente de acordo com o tamanho do dispositivo
	 * usar esse nos dispositivos que sera mostrado na vertical e horizontal;
	 *
	 * @param context
	 * @param viewGroup
	 * @throws IllegalArgumentException
	 */
	public static void initLayoutProp(Context context, ViewGroup viewGroup) throws IllegalArgumentException {

		if (null == context || null == viewGroup) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}

		initLayoutProp(context);

		calcViewGroupParamsByPropWidthHeight(viewGroup);
	}

	/**
	 * seta as configurações necessárias para manter a proporção correta do layout
	 *
	 * @param context
	 * @throws IllegalArgumentException
	 */
	public static void initLayoutProp(Context context) throws IllegalArgumentException {

		if (null == context) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}

		// seta o valor do display do emulador
		// The design sizes go in portrait form, so sizes already swapped for landscape are not
		// swapped again.
		initParamScreen(context, Math.min(widthDisplay, heightDisplay), Math.max(widthDisplay, heightDisplay));

		// seta a quantidade de altura e largura na tela.
		initParamDisplayMetrics(context);
	}

	/**
	 * Seta triface para todo o layout
	 *
	 * @param viewGroup - Layout a ser aplicado setTypeface
	 * @param typeface  - Triface - será setado em todo TextView do layout
	 * @param style     - Estilo - ex: Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC
	 * @throws IllegalArgumentException
	 */
	public static void setTypeface(ViewGroup viewGroup, Typeface typeface, int style)
			throws IllegalArgumentException {
		if (null == viewGroup) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}
		setTypeface(typeface, style);
		setTypeface(viewGroup);
	}

	/**
	 * Inicia as configurações do layout de acordo com a largura
	 *
	 * @param context
	 * @param viewGroup
	 * @throws IllegalArgumentException
	 */
	public static void initLayoutByPropWidth(Context context, ViewGroup viewGroup)throws IllegalArgumentException {

		if (null == context || null == viewGroup) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}

		initLayoutProp(context);
		calcViewGroupParamsByPropWidth(viewGroup);
	}

	/**
	 *  Inicia as configurações do layout de acordo com a largura e seta a triface neste layout.
	 * @param context
	 * @param viewGroup
	 * @param typeface - Triface - será setado em todo TextView do layout
	 * @param style    - Estilo - ex: Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC
	 * @throws IllegalArgumentException
	 */
	public static void initLayoutByPropWidth(Context context, ViewGroup viewGroup, Typeface typeface, int style) throws IllegalArgumentException {

		if (null == context || null == viewGroup) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}

		// The typeface is stored before the traversal, so the TextViews in this tree receive it
		// while they are scaled.
		setTypeface(typeface, style);
		initLayoutByPropWidth(context, viewGroup);
	}

	/**
	 * seta as configurações necessárias para manter a proporção correta do layout e seta a triface neste layout
	 *
	 * @param context
	 * @param viewGroup
	 * @param typeface  - Triface - será setado em todo TextView do layout
	 * @param style     - Estilo - ex: Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC
	 * @throws IllegalArgumentException
	 */
	public static void initLayoutProp(Context context, ViewGroup viewGroup, Typeface typeface, int style)
			throws IllegalArgumentException {

		if (null == context || null == viewGroup) {
			throw new IllegalArgumentException("The Context or ViewGroup is null");
		}

		setTypeface(typeface, style);
		initLayoutProp(context, viewGroup);
	}

	/**
	 * Seta o height e width da tela
	 */
	private static void initParamDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		int statusBarHeight = getStatusBar(context);

		// The status bar height is taken off so the design height maps onto the usable area.
		heightScreen = displayMetrics.heightPixels - statusBarHeight;
		widthScreen = displayMetrics.widthPixels;
	}

	/**
	 * Obtem os parametros do tamanho da tela que está sendo usado
	 *
	 * @param context
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		// For a Context that is neither an Activity nor an Application, the metrics stay at their
		// zero defaults. Every scaled size then becomes 0, and heightScreen can go negative after
		// the status bar is subtracted.
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} else if (context instanceof Application) {
			metrics = context.getResources().getDisplayMetrics();
		}
		return metrics;
	}

	/**
	 * Retorna a altura do status bar por meio do id identifier
	 *
	 * @param context
	 * @return
	 */
	private static int getStatusBar(Context context) {
		int statusBarHeight = STATUS_BAR_DISPLAY_DEFAULT;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			// On SDK 11 to 13, or when the dimension equals 48 px, nothing is subtracted, so
			// heightScreen is the full display height.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 ) && context.getResources().getDimensionPixelSize(resourceId) != 48) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

	/**
	 * verifica a qual orientação estará trabalhando (Vertical ou Horizontal)
	 *
	 * @param context - Contexto
	 * @param width   - Largura
	 * @param height  - Altura
	 */
	public static void initParamScreen(Context context, int width, int height) {
		if (lockOrientation != null) {
			if (lockOrientation.equals(EnumLockOrientation.PORTRAIT)) {
				widthDisplay = width;
				heightDisplay = height;
			} else if (lockOrientation.equals(EnumLockOrientation.LANDSCAPE)) {
				widthDisplay = height;
				heightDisplay = width;
			}
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			widthDisplay = height;
			heightDisplay = width;
		} else {
			widthDisplay = width;
			heightDisplay = height;
		}
	}

	private static void calcViewGroupParamsByPropWidthHeight(ViewGroup viewGroup)
			throws IllegalArgumentException {
		// The group itself is scaled first, then each child. Child groups recurse, and only leaf
		// TextViews get their text size scaled.
		setParamsWidthHeight(viewGroup);
		setMargins(viewGroup);
		setPadding(viewGroup);
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			calcLayoutParamsWidthHeight(viewGroup.getChildAt(i));
		}
	}

	private static void calcViewGroupParamsByPropWidth(ViewGroup viewGroup)
			throws IllegalArgumentException {
		setParamsByPropWidth(viewGroup);
		setMargins(viewGroup);
		setPadding(viewGroup);
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			calcLayoutParamsByPropWidth(viewGroup.getChildAt(i));
		}
	}

	private static void setTypeface(ViewGroup viewGroup)
			throws IllegalArgumentException {
		// Recurses into nested groups. A null child reaching setTypeface(View) throws
		// IllegalArgumentException.
		for (int i = 0; i < viewGroup.getChildCount(); ++i) {
			if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				setTypeface((ViewGroup) viewGroup.getChildAt(i));
			} else {
				setTypeface(viewGroup.getChildAt(i));
			}
		}
	}

	private static void setTypeface(View view) throws IllegalArgumentException {

		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		if (view instanceof ViewGroup) {
			setTypeface((ViewGroup) view);
		} else {

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				// Each TextView is reset to the default typeface first, so one without a stored
				// typeface loses any typeface set on it earlier.
				textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

				if (typeface != null) {
					textView.setTypeface(typeface, typefaceStyle);
				}
			}
		}
	}

	private static void calcLayoutParamsWidthHeight(View view)
			throws IllegalArgumentException {

		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		if (view instanceof ViewGroup) {
			calcViewGroupParamsByPropWidthHeight((ViewGroup) view);
		} else {
			setParamsWidthHeight(view);
			setMargins(view);
			setPadding(view);

			// Text size and typeface are applied only to leaf TextViews, never to ViewGroups.
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				setTextSize(textView);
				textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				if (typeface != null) {
					textView.setTypeface(typeface, typefaceStyle);
				}
			}
		}
	}

	private static void calcLayoutParamsByPropWidth(View view)
			throws IllegalArgumentException {

		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		if (view instanceof ViewGroup) {
			calcViewGroupParamsByPropWidth((ViewGroup) view);
		} else {
			setParamsByPropWidth(view);
			setMargins(view);
			setPadding(view);

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				setTextSize(textView);
				textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				if (typeface != null) {
					textView.setTypeface(typeface, typefaceStyle);
				}
			}
		}
	}

	/**
	 * Seta o TextSize da viewText
	 *
	 * @param viewText
	 */
	private static void setTextSize(TextView viewText) {
		if (viewText != null) {
			// getTextSize is already in pixels, so the result is set as PX to avoid applying
			// density a second time.
			viewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, propWidth(viewText.getTextSize()));
		}
	}

	/**
	 * Propaga a altura proporcionalmente de acordo com o tamanho do display do dispositivo
	 *
	 * @param size
	 * @return
	 */
	private static int propHeight(double size) {
		// Throws NullPointerException from unboxing until heightScreen has been set by
		// initParamDisplayMetrics, so initLayoutProp or getHeightScreen(Context) must run first.
		// Example: design height 1230, screen height 2460, size 100 gives 200.
		return (int) Math.round((heightScreen * size) / heightDisplay);
	}

	/**
	 * Propaga a largura proporcionalmente de acordo com o tamanho do display do dispositivo
	 *
	 * @param size
	 * @return
	 */
	private static int propWidth(double size) {
		int width = widthScreen;

		// With a lock, width is the screen side matching that orientation. A PORTRAIT lock on a
		// screen that is currently wider than tall uses heightScreen, the shorter side. A
		// LANDSCAPE lock on a taller screen uses heightScreen, the longer side.
		if (lockOrientation != null) {
			if (EnumLockOrientation.PORTRAIT.equals(lockOrientation) && widthScreen > heightScreen) {
				width = heightScreen;
			} else if (EnumLockOrientation.LANDSCAPE.equals(lockOrientation) && heightScreen > widthScreen) {
				width = heightScreen;
			}
		}

		// Divides by the design width, so a 1080 px wide screen against the 720 design turns 48
		// into 72. widthScreen must be set first or unboxing throws.
		return (int) Math.round((width * size) / widthDisplay);
	}

	/**
	 * Seta o LayoutParams com width and height
	 *
	 * @param view
	 */
	public static void setParamsWidthHeight(View view) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (view.getParent() instanceof ViewPager && params instanceof ViewPager.LayoutParams) {
			ViewPager.LayoutParams paramsPager = (ViewPager.LayoutParams) params;
			if (isNotWrapOrMatchContent(paramsPager.width)) {
				paramsPager.width = propWidth(paramsPager.width);
			}

			if (isNotWrapOrMatchContent(paramsPager.height)) {
				paramsPager.height = propHeight(paramsPager.height);
			}

			view.setLayoutParams(paramsPager);
		} else if (params != null) {
			// Scaling changes the existing params in place. A view that passes through twice is
			// scaled twice, so each tree should be processed once.
			if (isNotWrapOrMatchContent(params.width)) {
				params.width = propWidth(params.width);
			}

			if (isNotWrapOrMatchContent(params.height)) {
				params.height = propHeight(params.height);
			}

			view.setLayoutParams(params);
		}
	}

	/**
	 * Seta o LayoutParams com width baseado na largura e height baseado na largura
	 *
	 * @param view
	 */
	public static void setParamsByPropWidth(View view) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (view.getParent() instanceof ViewPager && params instanceof ViewPager.LayoutParams) {
			ViewPager.LayoutParams paramsPager = (ViewPager.LayoutParams) params;
			if (isNotWrapOrMatchContent(paramsPager.width)) {
				paramsPager.width = propWidth(paramsPager.width);
			}

			if (isNotWrapOrMatchContent(paramsPager.height)) {
				paramsPager.height = propWidth(paramsPager.height);
			}

			view.setLayoutParams(paramsPager);
		} else if (params != null) {
			if (isNotWrapOrMatchContent(params.width)) {
				// Both sides scale by width, so the aspect ratio is kept. Example: 100x100 on the
				// 720 design becomes 150x150 on a 1080 px wide screen.
				params.width = propWidth(params.width);
			}

			if (isNotWrapOrMatchContent(params.height)) {
				params.height = propWidth(params.height);
			}

			view.setLayoutParams(params);
		}
	}

	/**
	 * Seta as margins quando por ViewGroup margins ou marginsLayoutParams.
	 * @param view
	 * @throws IllegalArgumentException
	 */
	public static void setMargins(View view) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();

		// Only params that carry margins are touched. Other params leave the view unchanged.
		if (view.getParent() instanceof ViewGroup &&  params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

			if (marginParams.leftMargin != 0) marginParams.leftMargin = propWidth(marginParams.leftMargin);
			if (marginParams.topMargin != 0) marginParams.topMargin = propHeight(marginParams.topMargin);
			if (marginParams.rightMargin != 0) marginParams.rightMargin = propWidth(marginParams.rightMargin);
			if (marginParams.bottomMargin != 0) marginParams.bottomMargin = propHeight(marginParams.bottomMargin);

			view.setLayoutParams(marginParams);
		}
	}

	/**
	 * Seta as margins quando por ViewGroup margins ou marginsLayoutParams.
	 * @param view
	 * @throws IllegalArgumentException
	 */
	public static void setMargins(View view, int left, int top, int right, int bottom) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (view.getParent() instanceof ViewGroup && params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

			// A side whose current margin is zero stays zero, whatever value is passed for it.
			// Only nonzero sides take the scaled argument.
			if (marginParams.leftMargin != 0) marginParams.leftMargin = propWidth(left);
			if (marginParams.topMargin != 0) marginParams.topMargin = propHeight(top);
			if (marginParams.rightMargin != 0) marginParams.rightMargin = propWidth(right);
			if (marginParams.bottomMargin != 0) marginParams.bottomMargin = propHeight(bottom);

			view.setLayoutParams(marginParams);
		}
	}

	public static void setPadding(View view) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		// Horizontal padding scales by width and vertical padding by height. Zero is kept without
		// computing.
		view.setPadding(
				view.getPaddingLeft() != 0 ? propWidth(view.getPaddingLeft()) : 0,
				view.getPaddingTop() != 0 ? propHeight(view.getPaddingTop()) : 0,
				view.getPaddingRight() != 0 ? propWidth(view.getPaddingRight()) : 0,
				view.getPaddingBottom() != 0 ? propHeight(view.getPaddingBottom()) : 0
		);
	}

	public static void setPadding(View view, int left, int top, int right, int bottom) throws IllegalArgumentException {
		if (null == view) {
			throw new IllegalArgumentException("The view is null");
		}

		// As with margins, a side with zero padding stays zero and the argument for that side is
		// ignored.
		view.setPadding(
				view.getPaddingLeft() != 0 ? propWidth(left) : 0,
				view.getPaddingTop() != 0 ? propHeight(top) : 0,
				view.getPaddingRight() != 0 ? propWidth(right) : 0,
				view.getPaddingBottom() != 0 ? propHeight(bottom) : 0
		);
	}

	/**
	 * Obtem a altura baseado no dispositivo físico do usuario
	 * @param context
	 * @return
	 */
	public static Integer getHeightScreen(Context context) throws IllegalArgumentException {
		if (null == context) {
			throw new IllegalArgumentException("The context is null");
		}

		// Recomputes both the design and screen sizes on every call, updating the shared static
		// fields as a side effect.
		initLayoutProp(context);

		return heightScreen;
	}

	/**
	 * Obtem a largura baseado no dispositivo físico do usuario
	 * @param context
	 * @return
	 */
	public static Integer getWidthScreen(Context context) throws IllegalArgumentException {

		if (null == context) {
			throw new IllegalArgumentException("The context is null");
		}

		initLayoutProp(context);

		return widthScreen;
	}

	/**
	 * propaga a altura computado pelo emulador pela altura do dispositivo
	 *
	 * @param size 		- valor para converter
	 * @return height   - Altura
	 */
	public static int propHeight(Context context, double size) throws IllegalArgumentException {
		if (null == context) {
			throw new IllegalArgumentException("The context is null");
		}
		// Refreshes the static sizes from this context before converting, so the result follows
		// the current configuration.
		initLayoutProp(context);
		return propHeight(size);
	}

	/**
	 * propaga a largura computado pelo emulador pela largura do dispositivo
	 *
	 * @param size 		- valor para converter
	 * @return width    - Largura
	 */
	public static int propWidth(Context context, double size) throws IllegalArgumentException {
		if (null == context) {
			throw new IllegalArgumentException("The context is null");
		}
		initLayoutProp(context);
		return propWidth(size);
	}

	/**
	 * Retorna a triface setada
	 *
	 * @return
	 */
	public static Typeface getTypeface() {
		return typeface;
	}

	/**
	 * Seta uma triface para todos os TextViews
	 *
	 * @param typeface - Triface - será setado em todo TextView do layout
	 * @param style    - Estilo - ex: Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC
	 * @throws IllegalArgumentException
	 */
	public static void setTypeface(Typeface typeface, int style) throws IllegalArgumentException {
		// Null is rejected, so once a typeface is set it stays in this shared static and applies
		// to every later traversal.
		if (null == typeface) {
			throw new IllegalArgumentException("The Typeface is null");
		}

		ProportionalLayout.typeface = typeface;

		// Any style other than the four Typeface constants falls back to NORMAL.
		if (style == Typeface.BOLD || style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC || style == Typeface.NORMAL) {
			typefaceStyle = style;
		} else {
			typefaceStyle = Typeface.NORMAL;
		}
	}

	/**
	 * Retorna a orientação travada (ou null se não houver)
	 *
	 * @return
	 */
	public static EnumLockOrientation getLockOrientation() {
		return lockOrientation;
	}

	/**
	 * Trava a orientação para mobile para essa classe entender como devera ser manipulada as informações
	 *
	 * @param flag - Orientação a travar
	 */
	public static void setLockOrientation(EnumLockOrientation flag) {
		lockOrientation = flag;
	}

	/**
	 * Calcula a propagação de heigth e width de acordo com o tamanho padrão dos emuladores (horizontal ou vertical)
	 *
	 * @param view - View a ser calculada
	 */
	public static void propLayoutParamsWidthHeight(View view) throws IllegalArgumentException {
		calcLayoutParamsWidthHeight(view);
	}

	private static boolean isNotWrapOrMatchContent(int size) {
		boolean result = true;

		// WRAP_CONTENT and MATCH_PARENT are negative flags, not sizes. Scaling them would turn
		// them into pixel values.
		if (size == LinearLayout.LayoutParams.WRAP_CONTENT || size == LinearLayout.LayoutParams.MATCH_PARENT) {
			result = false;
		}

		return result;
	}

	public enum EnumLockOrientation {
		LANDSCAPE, PORTRAIT
	}
}
