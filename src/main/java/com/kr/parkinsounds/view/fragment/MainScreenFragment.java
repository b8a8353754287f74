/*
 * Runs the app's main screen: a horizontal list of playlists and genres, a vertical list of the
 * user's own playlists, a left drawer menu and a no-connection panel. onCreate registers a
 * receiver for connectivity and Wi-Fi state changes, and onDestroy unregisters it. onCreateView
 * binds the annotated views, wires the click listeners, clears the selected playlist and starts a
 * connection test thread whose handler is given this fragment. Playlist data comes in through
 * updatePlaylist, or a failure through errorPlaylists, and both dismiss the loading dialog that
 * onViewCreated shows while either list is empty. Item clicks store the chosen playlist in
 * ParkinsonSoundsBO and open the player, and drawer buttons switch screens through the controller.
 */
package com.kr.parkinsounds.view.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zalranor.ProportionalLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.annotation.FindViewById;
import com.kr.parkinsounds.annotation.SaveInstance;
import com.kr.parkinsounds.component.ThreadPoolManager;
import com.kr.parkinsounds.controller.Frags;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.anim.AnimRes;
import com.kr.parkinsounds.controller.listener.OnBackPressedListener;
import com.kr.parkinsounds.controller.listener.OnRequestListener;
import com.kr.parkinsounds.controller.listener.OnSpotifyListener;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.LoginType;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.Playlist;
import com.kr.parkinsounds.model.domain.User;
import com.kr.parkinsounds.util.ConnectionTestHandler;
import com.kr.parkinsounds.util.ConnectionTestThread;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.IConnectionTestListener;
import com.kr.parkinsounds.util.ImageUtil;
import com.kr.parkinsounds.util.InternetBroadcast;
import com.kr.parkinsounds.util.Utils;
import com.kr.parkinsounds.view.adapter.ListAndGenreAdapter;
import com.kr.parkinsounds.view.adapter.YourPlaylistsAdapter;
import com.kr.parkinsounds.view.component.ToastExitApp;
import com.kr.parkinsounds.view.listener.AppBarLayoutListener;
import com.kr.parkinsounds.view.listener.IMainScreen;
import com.kr.parkinsounds.view.listener.OnClickItemListener;
import com.kr.parkinsounds.view.listener.OnScrollViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener interfaces so that receivers, adapters, the app bar listener and the
 * connection test can all call back into this one instance.
 */
public class MainScreenFragment extends AbstractFragment implements OnSpotifyListener,
		OnRequestListener, IConnectionTestListener, IMainScreen, OnBackPressedListener, OnClickItemListener,
        View.OnClickListener, OnScrollViewListener {

	/**
	 * General playlists, filled by updatePlaylist and passed to the "see all" screen. When both
	 * this and myPlaylistArray are non-empty, onViewCreated refills the adapters from them without
	 * the loading dialog.
	 */
	@SaveInstance
	private List<Playlist> playlistArray;

	@SaveInstance
	private List<Playlist> myPlaylistArray;
	@FindViewById(findViewById = R.id.drawer_layout)
	private DrawerLayout mDrawerLayout;


	@FindViewById(findViewById = R.id.menu_user_name)
	private TextView userName;

	@FindViewById(findViewById = R.id.menu_user_image)
	private ImageView userImage;

	@FindViewById(findViewById = R.id.main_search_button)
	private View searchButton;

	@FindViewById(findViewById = R.id.no_conecction_screen_layout)
	private RelativeLayout noConnectionView;

	@FindViewById(findViewById = R.id.playlists_and_genre)
	private RecyclerView playlistRecyclerView;

	@FindViewById(findViewById = R.id.your_playlist)
	private RecyclerView yourPlaylistRecyclerView;

	/**
	 * Loading dialog created in onViewCreated. It stays null if that branch never ran or
	 * ProgressDialog.show threw.
	 */
	private ProgressDialog progress;
	/**
	 * Registered on the activity in onCreate. It is set to null after unregistering so that a
	 * later onDestroy call does not unregister it a second time.
	 */
	private InternetBroadcast broadcastConnection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists are created before super.onCreate, so any value the superclass puts into them
		// is not overwritten afterwards.
		playlistArray = new ArrayList<>();
		myPlaylistArray = new ArrayList<>();
		super.onCreate(savedInstanceState);
		try {
			if (getActivity() != null) {
				IntentFilter intentToReceiveFilter = new IntentFilter();
				broadcastConnection = new InternetBroadcast(MainScreenFragment.this);
				intentToReceiveFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				intentToReceiveFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				// A failure here is only logged, and the fragment then runs without connectivity
				// broadcasts.
				getActivity().registerReceiver(broadcastConnection,
						intentToReceiveFilter);
			}
		} catch (Exception e) {
			WrapperLog.error("Error: " + e, getClass(), "onCreate");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (getActivity() != null && broadcastConnection != null) {
				getActivity().unregisterReceiver(broadcastConnection);
				broadcastConnection = null;
			}
		} catch (Exception e) {
			WrapperLog.error("Error: " + e, getClass(), "onDestroy");
		}

	}

	/**
	 * The loading dialog's window goes with this view, so a rotation or a destroy leaks none.
	 */
	@Override
	public void onDestroyView() {
		if (progress != null) {
			progress.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public synchronized View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				R.layout.main_screen_drawer_menu, null);
		// Must run before anything below, because the bound fields (drawer, recycler views,
		// no-connection panel, search button) are used right after.
		findViewById((ViewGroup) rootView, MainScreenFragment.this);
        registerOnSpotifyListener(MainScreenFragment.this);
        registerBackPress(this);
        setStatusBarColor(R.color.titlecolor);

        // Placed after view binding because setupUserInfo needs userName and userImage to be
        // non-null.
        setupUserInfo();
		ProportionalLayout.initLayoutProp(getContext(),
				(ViewGroup) rootView.findViewById(R.id.top_main),
                Fonts.getAvenirRegular(), Typeface.NORMAL);

		ProportionalLayout.initLayoutProp(getContext(),
				(ViewGroup) rootView.findViewById(R.id.content_main),
                Fonts.getAvenirRegular(), Typeface.NORMAL);

		ProportionalLayout.initLayoutProp(getContext(), noConnectionView,
				Fonts.getAvenirRegular(), Typeface.NORMAL);

		ProportionalLayout.initLayoutProp(getContext(),
				(ViewGroup) rootView.findViewById(R.id.main_menu_drawer),
                Fonts.getAvenirRegular(), Typeface.NORMAL);

		// Default LinearLayoutManager is vertical, so the orientation is switched for the playlist
		// and genre row.
		LinearLayoutManager horizontalManager = new LinearLayoutManager(
				getContext());
		horizontalManager.setOrientation(RecyclerView.HORIZONTAL);
		horizontalManager.setSmoothScrollbarEnabled(true);
		playlistRecyclerView.setLayoutManager(horizontalManager);
		playlistRecyclerView.setHasFixedSize(true);

		LinearLayoutManager verticalManager = new LinearLayoutManager(
				getContext());
		verticalManager.setOrientation(RecyclerView.VERTICAL);
		// Guarded because the layout may lack this view. updatePlaylist applies the same check.
		if (yourPlaylistRecyclerView != null) {
			yourPlaylistRecyclerView.setLayoutManager(verticalManager);
			yourPlaylistRecyclerView.setHasFixedSize(true);
		}

		setTypeface((TextView) rootView.findViewById(R.id.your_list_title),
                Fonts.getLatoMedium());
		setTypeface((TextView) rootView.findViewById(R.id.playlists_and_genre_title),
                Fonts.getLatoMedium());
		setTypeface((TextView) rootView.findViewById(R.id.no_network_title),
                Fonts.getLatoBold());
		setTypeface((TextView) rootView.findViewById(R.id.no_network_message),
                Fonts.getLatoMedium());
		setOnClickListener(rootView.findViewById(R.id.main_menu_button),
				MainScreenFragment.this);
		setOnClickListener(searchButton, MainScreenFragment.this);

		setOnClickListener(
				rootView.findViewById(R.id.button_edit_your_pace), MainScreenFragment.this);
		setOnClickListener(
				rootView.findViewById(R.id.button_terms_and_conditions), MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.button_logout),
				MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.button_favorite_sounds),
				MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.button_instructions),
				MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.button_about_parkinsounds),
				MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.no_connection_menu_button),
				MainScreenFragment.this);
		setOnClickListener(rootView.findViewById(R.id.button_payer_about_voice),
				MainScreenFragment.this);

		View seeAll = rootView.findViewById(R.id.button_see_all);
		View top = rootView.findViewById(R.id.top_bar_main);
		AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar);

		// These transition names match the strings in the shared-element pairs built for
		// button_see_all in onClick, so the PLAYLIST screen can animate the same three views.
		setTransitionName(top, R.string.toolbar_name);
		setTransitionName(seeAll, R.string.detail_button_see_all);
		setTransitionName(playlistRecyclerView, R.string.detail_recycler_view);

		// The listener receives this fragment, which as OnScrollViewListener provides onHide and
		// onShow for the mini player.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener(this));

		setOnClickListener(seeAll,
				MainScreenFragment.this);

		// Clears any earlier selection each time the view is built, so a playlist is selected only
		// after onItemClicked.
		ParkinsonSoundsBO.getInstance().setPlaylist(null);

		setTypeFaceTitle(rootView.findViewById(R.id.edit_your_pace_title));
		setTypeFaceTitle(rootView.findViewById(R.id.favorite_sounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.instructions_parkinsounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.about_parkinsounds_title));
		setTypeFaceTitle(rootView.findViewById(R.id.terms_and_conditions_title));
		setTypeFaceTitle(rootView.findViewById(R.id.logout_title));
		setTypeFaceTitle(rootView.findViewById(R.id.playlists_and_genre_title));
		setTypeFaceTitle(rootView.findViewById(R.id.button_payer_about_voice));

		// The result returns through ConnectionTestHandler, which holds this fragment as its
		// IConnectionTestListener.
		ThreadPoolManager.getInstance().startThread(new ConnectionTestThread(
				getContext(), new ConnectionTestHandler(MainScreenFragment.this)));

		return rootView;
	}

	/**
	 * Views that are not TextViews, and null from a missing id, fall through the instanceof check
	 * and are left unchanged.
	 */
	private void setTypeFaceTitle(View view) {
		if(view instanceof TextView) {
			((TextView)view).setTypeface(Fonts.getAvenirMedium(), Typeface.NORMAL);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The non-cancelable dialog shows when either list is null or empty, so a user with no own
		// playlists sees it on every view creation. Only updatePlaylist, errorPlaylists, an
		// offline result in endConnectionTest or onDestroyView dismiss it.
		if (playlistArray == null || playlistArray.isEmpty()
				|| myPlaylistArray == null || myPlaylistArray.isEmpty()) {
		    try {
		        progress = ProgressDialog.show(getContext(),
						Utils.getStringByRes(R.string.loading_title),
						Utils.getStringByRes(R.string.loading_message),
						true);
		        progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
            } catch (Exception e) {
		        WrapperLog.error("Error: " + e, getClass(), "onCreateView");
            }
		} else {
			// After view recreation the new RecyclerViews have no adapter, so updatePlaylist takes
			// its else branches and builds fresh adapters from the kept lists.
			updatePlaylist(playlistArray, myPlaylistArray);
		}
	}

	private void setupUserInfo() {
		// Nothing happens without an attached activity or bound views. A null user leaves the
		// header as the layout set it.
		if (getActivity() != null && userName != null && userImage != null) {
			User user = ParkinsonSoundsBO.getInstance().getUser();
			if (user != null) {
				userName.setText(user.getName());
				ImageUtil.load(getContext(), user.getImage(), userImage,
						R.drawable.placeholder);
			}
		}
	}

	@Override
	public void onSuccess(Object obj) {
		// Only a User that isUserChanged reports as unchanged refreshes the stored user and drawer
		// header. Any other result, for example a non-User object or a changed user, logs out of
		// both business objects and shows the WIZARD screen.
		if (obj instanceof User && !ParkinsonSoundsBO.getInstance().isUserChanged((User) obj)) {
			ParkinsonSoundsBO.getInstance().setUser((User)obj);
			setupUserInfo();
		} else {
			if (getController() != null) {
				ParkinsonSoundsBO.getInstance().logout();
				PlayerBO.getInstance().logout();
				getController().showFragment(Frags.WIZARD, false);
			}
		}
	}

	@Override
	public void onFailure(String... messages) {
		// A request failure is reported the same way as a playlist error: a snackbar, then
		// dismissing the dialog.
		errorPlaylists();
	}

	@Override
	public void onErrorConnection() {
		// A failed connection test counts as offline.
		endConnectionTest(false);
	}

	@Override
	public void updatePlaylist(List<Playlist> playlists, List<Playlist> myPlaylistArray) {
		// The parameter shadows the field, so "this." is required. Storing both lists lets
		// onViewCreated and "see all" reuse them later.
		this.myPlaylistArray = myPlaylistArray;
		this.playlistArray = playlists;

		if(playlistRecyclerView != null) {
			// An existing adapter gets the new list and a full refresh. Otherwise a new adapter is
			// attached with this fragment as its item click listener.
			if(playlistRecyclerView.getAdapter() instanceof ListAndGenreAdapter) {
				((ListAndGenreAdapter)playlistRecyclerView.getAdapter()).setPlayLists(playlists);
				playlistRecyclerView.getAdapter().notifyDataSetChanged();
			} else {
				playlistRecyclerView.setAdapter(new ListAndGenreAdapter(playlists, this));
			}
		}

		if(yourPlaylistRecyclerView != null) {
			if(yourPlaylistRecyclerView.getAdapter() instanceof YourPlaylistsAdapter) {
				((YourPlaylistsAdapter)yourPlaylistRecyclerView.getAdapter()).setPlayLists(myPlaylistArray);
				yourPlaylistRecyclerView.getAdapter().notifyDataSetChanged();
			} else {
				yourPlaylistRecyclerView.setAdapter(new YourPlaylistsAdapter(myPlaylistArray, this));
			}
		}

		// Dismissed last, so the dialog closes only after both lists are in place.
		if (progress != null) {
			progress.dismiss();
		}
	}
	@Override
	public void errorPlaylists() {
		// The lists and adapters are left as they were. Only the user message and dialog dismissal
		// happen.
		Utils.makeSnackToast(R.string.spotify_getting_info_error);
		if (progress != null) {
			progress.dismiss();
		}
	}

	@Override
	public void onItemClicked(AbstractEntity obj) {
		// Ignores entities that are not playlists and hosts that are not MainActivity. The
		// selection is stored in ParkinsonSoundsBO before showPlayer is called.
		if(getActivity() instanceof MainActivity && obj instanceof Playlist) {
			Playlist playlist = (Playlist)obj;
			WrapperLog.info("ID: "+playlist.getPlaylistId() +" | "+
					playlist.getTracksHref(), getClass(), "onItemClicked");
			ParkinsonSoundsBO.getInstance().setPlaylist(playlist);
			((MainActivity)getActivity()).showPlayer();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_menu_button:
		// Both menu buttons toggle the same drawer, so the menu can also be reached from the
		// no-connection panel.
		case R.id.no_connection_menu_button:
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			break;
		case R.id.button_payer_about_voice:
			if (getController() != null) {
				getController().showFragment(Frags.VOICEINSTRUCTIONS);
			}
			break;
		case R.id.button_instructions:
			if (getController() != null) {
				getController().showFragment(Frags.INSTRUCTIONS);
			}
			break;
		case R.id.button_terms_and_conditions:
			if (getController() != null) {
				getController().showFragment(Frags.TERMS);
			}
			break;
		case R.id.button_about_parkinsounds:
			if (getController() != null) {
				getController().showFragment(Frags.ABOUT);
			}
			break;
		case R.id.button_favorite_sounds:
			if (getController() != null) {
				getController().showFragment(Frags.FAVORITE_SONGS);
			}
			break;
		case R.id.button_edit_your_pace:
			if (getController() != null) {
				getController().showFragment(Frags.SAVE_PACE);
			}
			break;
		case R.id.button_see_all:
			if (getController() != null) {
				Bundle bundle = new Bundle();
				// The playlist list is handed over under "KEY_PLAYLIST_MAIN". The three pairs
				// reuse the view and name pairs given to setTransitionName in onCreateView.
				bundle.putSerializable("KEY_PLAYLIST_MAIN", (Serializable)playlistArray);
				Pair[] shareds = new Pair[]{
						new Pair<>(rootView.findViewById(R.id.top_bar_main),
								Utils.getStringByRes(R.string.toolbar_name)),
						new Pair<>(view,
								Utils.getStringByRes(R.string.detail_button_see_all)),
						new Pair<>(playlistRecyclerView,
								Utils.getStringByRes(R.string.detail_recycler_view))
				};
				getController().showFragment(Frags.PLAYLIST, true,
						AnimRes.SLIDE_RIGHT, AnimRes.SLIDE_LEFT, bundle, shareds);
			}
			break;
		case R.id.button_logout:
			// Logout always goes through a confirmation dialog first.
			logoutpop();
			break;
		}
	}

	private void logoutpop() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Sair");
		alert.setMessage("Tem certeza que deseja sair?");

		alert.setCancelable(true);

		// On confirm, the dialog closes, the controller logs out and a ManageLogin with
		// LoginType.NO from getLogin is stored. Without a controller only the dialog closes.
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.cancel();
				if (getController() != null) {
					getController().logout();
					ParkinsonSoundsBO.getInstance().setManageLogin(getLogin());
				}
			}
		});

		// Cancel just closes the dialog. setCancelable(true) lets back or an outside tap do the
		// same.
		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alert.create().show();

	}

	@Override
	public boolean isRemoveFirstBack() {
		return false;
	}

	@Override
	public void callbackLoginActivity(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void endConnectionTest(Boolean result) {
		// Returns early when the views are not bound yet, because the test thread can finish
		// before onCreateView completes or after the views are gone.
		if(noConnectionView == null) {
			return;
		}
		WrapperLog.warning("Connection: "+result, getClass(), "endConnectionTest");
		if (searchButton != null) {
			// Search is enabled only while the connection test reports a connection.
			searchButton.setEnabled(result);
		}
		if (result) {
			// Going online hides the panel but leaves the loading dialog, which waits for playlist
			// data.
			noConnectionView.setVisibility(View.GONE);
		} else {
			// progress may be null here, so any exception from dismiss is swallowed.
			try { progress.dismiss(); } catch (Exception e) { }
			noConnectionView.setVisibility(View.VISIBLE);
			onHide();
			// Offline also hides the mini player, and a playing or paused player is stopped and
			// destroyed.
			if(PlayerBO.getInstance().isPlayingOrPause()) {
				PlayerBO.getInstance().stopPlayer();
				PlayerBO.getInstance().destroyPlayer();
			}
		}
	}

	@Override
	public void onHide() {
		// onHide and onShow do nothing unless the host is MainActivity.
		if(getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).onHideMiniPlayer();
		}
	}

	@Override
	public void onShow() {
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).checkMiniPlayer();
        }
	}

	@Override
	public void onBackPress() {
		// Back closes an open drawer first. Otherwise ToastExitApp.exitApp decides the exit, given
		// the exit message.
		if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			ToastExitApp.exitApp(getActivity(), Utils.getStringByRes(R.string.text_exit_app));
		}
	}

	private ManageLogin getLogin() {
		// A fresh record with LoginType.NO, stored after logout in logoutpop.
		ManageLogin manageLogin = new ManageLogin();
		manageLogin.setTypeLogin(LoginType.NO);
		return manageLogin;
	}
}
