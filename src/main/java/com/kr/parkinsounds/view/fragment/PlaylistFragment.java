/*
 * Shows a two-column staggered grid of playlists taken from a serialized list argument, inside a
 * drawer whose menu buttons share one click handler. A connectivity receiver registered in
 * onCreate reports to this fragment as its IConnectionTestListener and is unregistered in
 * onDestroy. After the view is built, a delayed task runs a circular color reveal on reveal_root.
 * It scales that container's children out first and back in with staggered delays once the reveal
 * ends. onHide and onShow slide the see-less button by the gap between its two margins, and back
 * presses close an open drawer before reaching the activity.
 */
package com.kr.parkinsounds.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.zalranor.ProportionalLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.IConnectionTestListener;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.util.InternetBroadcast;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.ListAndGenreAdapter;
import com.kr.parkinsounds.view.listener.OnClickItemListener;
import com.kr.parkinsounds.view.listener.OnScrollViewListener;
import com.kr.parkinsounds.view.listener.RecyclerViewScrollListener;

import java.io.Serializable;
import java.util.List;

public class PlaylistFragment extends AbstractFragment implements View.OnClickListener, OnScrollViewListener, IConnectionTestListener, OnClickItemListener, OnBackPressedListener {

    /**
     * Per-child step in milliseconds for animateButtonsIn: child i starts DELAY * i + 100 ms after
     * the call, so with 10 the third child (i = 2) starts at 120 ms.
     */
    private static final int DELAY = 10;

    /**
     * Container the circular reveal is drawn on; its direct children are the views scaled out and
     * back in. It is assigned in onCreateView from reveal_root, so the animation helpers must not
     * run before that.
     */
    private LinearLayout bgViewGroup;
    /**
     * Loaded by setupWindowAnimations only on API 21 and later; while it is null,
     * animateButtonsOut returns without animating anything.
     */
    private Interpolator interpolator;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The annotated fields are never assigned in this class; they are filled from rootView by the
     * findViewById(rootView, this) call in onCreateView, so nothing that reads them can run before
     * that call.
     */
    @FindViewById(findViewById = R.id.button_see_less)
    private View button;
    @FindViewById(findViewById = R.id.recycler_view_playlist)
    private RecyclerView recyclerView;
    @FindViewById(findViewById = R.id.drawer_layout_playlist)
    private DrawerLayout drawerLayout;



    /**
     * Created and registered in onCreate with this fragment as its listener; onDestroy unregisters
     * it and sets it back to null.
     */
    private InternetBroadcast broadcastConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Registration is skipped when no activity is attached, and any failure is only
            // logged, so the fragment still builds without connectivity callbacks.
            try {
                if (getActivity() != null) {
                    IntentFilter intentFilter = new IntentFilter();

                    // Network connectivity changes and Wi-Fi state changes both reach the same
                    // receiver, whose results come back through endConnectionTest.
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

                    this.broadcastConnection = new InternetBroadcast(this);

                    getActivity().registerReceiver(this.broadcastConnection, intentFilter);
                }
            } catch (Exception ex) {
                WrapperLog.error("Error: " + ex, getClass(), "onCreate");
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the root view's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.playlist_fragment_drawer_menu, null);

        // Binds the annotated fields; every line below that touches button, recyclerView or
        // drawerLayout depends on this running first.
        findViewById((ViewGroup) rootView, this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        ProportionalLayout.initLayoutProp(getActivity(), (ViewGroup) rootView, Fonts.getAvenirRegular(), Typeface.BOLD);

        setStatusBarColor(R.color.new_main_color);

        bgViewGroup = (LinearLayout) rootView.findViewById(R.id.reveal_root);

        // Two columns scrolling vertically; cells of different heights are packed per column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener(this));

        setTypeface((TextView) rootView.findViewById(R.id.playlists_and_genre_title), Fonts.getLatoMedium());

        // Needs button to be bound already, and fixes its bottom margin from whether the mini
        // player is visible at this moment.
        hidePlayer(button);

        // The adapter is set only when the arguments hold a List under KEY_PLAYLIST_MAIN; with no
        // arguments or any other type, the grid has no adapter and shows nothing.
        if(getArguments() != null){
            Serializable list = getArguments().getSerializable("KEY_PLAYLIST_MAIN");

            if(list instanceof  List){
                // Raw List cast, so element types are not checked here; this fragment is passed as
                // the OnClickItemListener, so item taps reach onItemClicked.
                recyclerView.setAdapter(new ListAndGenreAdapter((List) list, this));
            }
        }


        setupUserInfo();
        // Hands back presses to onBackPress, which passes null here before forwarding a press to
        // the activity.
        registerBackPress(this);

        // Shared transition names for the toolbar, grid and see-less button, taken from string
        // resources so both ends of a transition use the same names.
        setTransitionName(rootView.findViewById(R.id.top_bar_playlist), R.string.toolbar_name);
        setTransitionName(recyclerView, R.string.detail_recycler_view);
        setTransitionName(button, R.string.detail_button_see_all);

        setOnClickListener(button, this);
        setOnClickListener(rootView.findViewById(R.id.main_menu_button), this);
        setOnClickListener(rootView.findViewById(R.id.main_search_button), this);
        setOnClickListener(rootView.findViewById(R.id.button_edit_your_pace), this);
        setOnClickListener(rootView.findViewById(R.id.button_about_parkinsounds), this);
        setOnClickListener(rootView.findViewById(R.id.button_terms_and_conditions), this);
        setOnClickListener(rootView.findViewById(R.id.button_logout), this);
        setOnClickListener(rootView.findViewById(R.id.button_instructions), this);
        setOnClickListener(rootView.findViewById(R.id.button_favorite_sounds), this);



        // Must run before the delayed animBackground, since animateButtonsOut does nothing without
        // the interpolator loaded here.
        setupWindowAnimations();

        // Waits 500 ms after the view is returned; before layout bgViewGroup has width and height
        // 0, which would give a reveal centered at x = 0 with radius 0.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                animBackground();
            }
        }, 500);

        return rootView;
    }

    // Pins the button to the bottom, leaving room for the mini player when it is visible
    private void hidePlayer(View button) {

        if (button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) button.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();

        // The margin is chosen once here; later player changes move the button only through the
        // translation in onHide and onShow.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isPlayerViewVisibility()) {
            params.bottomMargin = ProportionalLayout.propHeight(ParkinSoundsApplication.getContext(),
                            Utils.getDimensByRes(R.dimen.button_less_player_margin));
        } else {
            params.bottomMargin = ProportionalLayout.propHeight(ParkinSoundsApplication.getContext(),
                            Utils.getDimensByRes(R.dimen.button_less_no_player_margin));
        }

    }

    private void animBackground() {
        // Circular reveal needs API 21, so on older devices the layout stays static with every
        // button at full scale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The buttons start shrinking together with the reveal; the end listener below grows them
        // back only when the reveal finishes.
        animateButtonsOut();

        // The reveal starts at the top center of the container: x is half its width and y is 0.
        Animator anim = animateRevealColorFromCoordinates(bgViewGroup, R.color.new_main_color,
                bgViewGroup.getWidth() / 2, 0);

        // With no animator, no end listener is attached, so animateButtonsIn is not called from
        // here.
        if (anim != null) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateButtonsIn();
                }
            });
        }
    }

    private void animateButtonsOut() {
        if (interpolator == null) {
            return;
        }

        // Child i waits i ms, then fades to alpha 0 and shrinks to scale 0 with the loaded
        // interpolator.
        for (int i = 0; i < bgViewGroup.getChildCount(); i++) {
            View v = bgViewGroup.getChildAt(i);

            if (v != null && v.animate() != null) {
                v.animate()
                        .setStartDelay(i)
                        .setInterpolator(interpolator)
                        .alpha(0f)
                        .scaleX(0f)
                        .scaleY(0f);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Animator animateRevealColorFromCoordinates(ViewGroup viewRoot, @ColorRes int color, int x, int y) {
        // Returns null for a detached fragment before any color or resource lookup is made.
        if (isDetached()) {
            return null;
        }

        // Uses the full diagonal so the circle covers the container from any start point: for 1080
        // x 1920 the radius is hypot(1080, 1920) ≈ 2203, more than the ≈ 1995 from the top center
        // (540, 0) to a bottom corner.
        float finalRadius = (float) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight());

        try {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(viewRoot, x, y, 0, finalRadius);
            // Set right after the reveal is created, so the new background is what the growing
            // circle uncovers.
            viewRoot.setBackgroundColor(ContextCompat.getColor(getContext(), color));
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();

            return anim;
        } catch (Exception ex) {
            WrapperLog.error("Error: " + ex, getClass(), "animateRevealColorFromCoordinates");
        }

        return null;
    }

    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // linear_out_slow_in is a platform interpolator from API 21, so loading is gated the same
        // way as animBackground.
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.linear_out_slow_in);
    }

    private void animateButtonsIn() {
        // Reverses animateButtonsOut: child i returns to full alpha and scale after DELAY * i +
        // 100 ms, giving 100, 110 and 120 ms for the first three.
        for (int i = 0; i < bgViewGroup.getChildCount(); i++) {
            View v = bgViewGroup.getChildAt(i);

            if (v != null && v.animate() != null) {
                v.animate()
                        .setStartDelay(DELAY * i + 100)
                        .setInterpolator(interpolator)
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the drawer; for the menu button the drawer is then opened again
        // on the left.
        closeDrawer();
        switch (v.getId()) {
            case R.id.main_menu_button:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }

                break;

            case R.id.button_see_less:
                if(getActivity() != null){
                    // See less hands the tap to the activity's back handling instead of opening a
                    // fragment directly.
                    getActivity().onBackPressed();
                }

                break;

            case R.id.button_edit_your_pace:
                // Each menu entry is ignored when there is no controller; otherwise it shows the
                // matching Frags screen.
                if (getController() != null) {
                    getController().showFragment(Frags.SAVE_PACE);
                }

                break;

            case R.id.button_instructions:
                if (getController() != null) {
                    getController().showFragment(Frags.INSTRUCTIONS);
                }
                break;

            case R.id.button_favorite_sounds:
                if (getController() != null) {
                    getController().showFragment(Frags.FAVORITE_SONGS);
                }
                break;


            case R.id.button_about_parkinsounds:
                if (getController() != null) {
                    getController().showFragment(Frags.ABOUT);
                }

                break;

            case R.id.button_terms_and_conditions:
                if (getController() != null) {
                    getController().showFragment(Frags.TERMS);
                }

                break;

            case R.id.button_logout:
                if (getController() != null) {
                    getController().logout();
                }

                break;


        }
    }

    /**
     * Fills the drawer header from the user held by ParkinsonSoundsBO: the name in Lato Medium and
     * the picture loaded into the header image with a placeholder resource.
     */
    private void setupUserInfo() {
        User user = ParkinsonSoundsBO.getInstance().getUser();

        TextView tvMenuUserName = (TextView) rootView.findViewById(R.id.menu_user_name);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.menu_user_image);
        tvMenuUserName.setTypeface(Fonts.getLatoMedium(), Typeface.NORMAL);
        tvMenuUserName.setText(user.getName());

        ImageUtil.load(getContext(), user.getImage(), imageView, R.drawable.placeholder);
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Unregister connect broadcast
     */
    @Override
    public void onDestroy() {
        try {
            // The field is null when onCreate had no activity, so nothing is unregistered then;
            // clearing it after unregistering stops a second unregister of the same receiver.
            if (getActivity() != null && this.broadcastConnection != null) {
                getActivity().unregisterReceiver(this.broadcastConnection);
                this.broadcastConnection = null;
            }

        } catch (Exception ex) {
            WrapperLog.error("Error: " + ex, getClass(), "onDestroy");
        }

        super.onDestroy();
    }

    @Override
    public void onHide() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onHideMiniPlayer();
        }

        // The button moves only while the player is playing or paused, the same condition under
        // which onShow moves it back.
        if (button != null && PlayerBO.getInstance().isPlayingOrPause()) {
            if (button.getLayoutParams() != null) {
                int dpValueNoPlayer = ProportionalLayout.propHeight
                        (ParkinSoundsApplication.getContext(), Utils.getDimensByRes(R.dimen.button_less_no_player_margin));

                int dpValuePlayer = ProportionalLayout.propHeight
                        (ParkinSoundsApplication.getContext(), Utils.getDimensByRes(R.dimen.button_less_player_margin));
                // Shifts down by the difference of the two margins: with 120 px for the player and
                // 40 px without, y = 80, so a button laid out with the player margin ends where
                // the no-player margin would place it.
                float y = dpValuePlayer - dpValueNoPlayer;
                button.animate().translationY(y).setInterpolator(new AccelerateInterpolator(2f)).start();
            }
        }
    }

    @Override
    public void onShow() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkMiniPlayer();
        }

        // Translation 0 returns the button to its laid-out position above the mini player, for a
        // paused track as for a playing one, as onHide shifted it for both.
        if (button != null && PlayerBO.getInstance().isPlayingOrPause()) {
            button.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
        }
    }

    @Override
    public void endConnectionTest(Boolean connectionSuccess) {
        WrapperLog.warning("Connection: " + connectionSuccess, getClass(), "endConnectionTest");

        // When the connection test fails, a playing or paused track is stopped and destroyed, then
        // onHide hides the mini player and slides the button down.
        if (!connectionSuccess && getActivity() != null) {
            Toast.makeText(getContext(), R.string.no_network_connection, Toast.LENGTH_SHORT).show();
            if (PlayerBO.getInstance().isPlayingOrPause()) {
                PlayerBO.getInstance().stopPlayer();
                PlayerBO.getInstance().destroyPlayer();
            }
            onHide();
        }
    }

    @Override
    public boolean isRemoveFirstBack() {
        return false;
    }

    @Override
    public void onItemClicked(AbstractEntity entity) {
        // Only Playlist items on a MainActivity host are handled; any other entity or host leads
        // to no action.
        if(getActivity() instanceof MainActivity){
            if(entity instanceof Playlist) {
                Playlist playlist = (Playlist) entity;
                WrapperLog.info("ID: " + playlist.getPlaylistId() + " | " + playlist.getTracksHref(), getClass(), "onItemClicked");

                // The chosen playlist is stored in ParkinsonSoundsBO before showPlayer is called.
                ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
                ((MainActivity) getActivity()).showPlayer();
            }
        }
    }

    @Override
    public void onBackPress() {
        // An open left drawer takes the back press; only with the drawer closed does the press
        // leave this screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            registerBackPress(null);

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to Firebase on each resume; mFirebaseAnalytics is set in
        // onCreateView, which runs before onResume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Playlist Screen", null);
    }
}
