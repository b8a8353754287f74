/*
 * Keeps one media-control notification for MusicService in step with the player. The track comes
 * from PlayerBO, or its apple track when the player mode is "Apple". On API 26+ it builds a
 * platform Notification on a low-importance channel created in the constructor, and on older
 * versions it uses NotificationCompat. The first post from startNotification makes the service a
 * foreground service and sets mStarted. Later posts replace the notification under the same id,
 * and stopNotification clears both. Album art loads through Glide afterwards and reposts the same
 * builder only while isShowing still matches the track.
 */
package com.kr.parkinsounds.controller.player.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.controller.ParkinsonSoundsBO;
import com.kr.parkinsounds.controller.PlayerBO;
import com.kr.parkinsounds.controller.activity.MainActivity;
import com.kr.parkinsounds.controller.player.util.PlaybackState;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.LoginType;
import com.kr.parkinsounds.model.domain.ManageLogin;
import com.kr.parkinsounds.model.domain.Track;
import com.kr.parkinsounds.util.Utils;

public class NotificationMusicManager {
    /**
     * The single id used by startForeground, notify, cancel and the artwork callbacks, so each
     * post replaces the one notification instead of adding another.
     */
    private static int NOTIFICATION_ID = 1;
    // Notification channel constants
    private static final String ANDROID_CHANNEL_ID =
            "com.tevapharmbr.parkinsounds";
    private static final String NOTIFICATION_CHANNEL_NAME =
            "PARKINSOUNDS_CHANNEL";
    // Request code constants
    private static final int REQUEST_CODE = 100;
    private NotificationManager mNotificationManager;
    private final MusicService mService;
    /**
     * Set only by startNotification after startForeground and cleared by stopNotification;
     * isShowing reads it to decide whether late artwork may be posted.
     */
    private boolean mStarted = false;
    private ParkinSoundsApplication parkinSoundsApplication;
    PlaybackState mPlaybackState;
    /**
     * Built once in the constructor and shared by every notification built later, so all buttons
     * on all posted versions fire the same three service intents.
     */
    private PendingIntent mPlayIntent, mPreviousIntent, mNextIntent;

    NotificationMusicManager(MusicService service) {
        mService = service;
        this.parkinSoundsApplication = new ParkinSoundsApplication();

        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; if a channel with this id already exists, Android keeps
        // its importance, lights and vibration as first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel
            NotificationChannel mChannel =
                    new NotificationChannel(ANDROID_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400,
                    500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(mChannel);
        }

        // MusicService tells these three apart only by the action string, so the strings must
        // match what the service handles.
        mPlayIntent = generatePendingIntent(
                "com.tevapharm.parkinsounds.play_pause");
        mPreviousIntent = generatePendingIntent(
                "com.tevapharm.parkinsounds.prev");
        mNextIntent = generatePendingIntent("com.tevapharm.parkinsounds.next");

        if (mNotificationManager != null) {
            // Removes any notification left behind from before, so the initial mStarted of false
            // matches a shade with nothing of ours in it.
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Posts or refreshes the notification. A null track leaves whatever is showing unchanged. The
     * track comes from getAppleTrack only when getPlayerMode is exactly "Apple"; for null or any
     * other value it comes from getCurrentTrack.
     */
    public void startNotification() {
        // The null check must come before equals so a missing player mode falls into the
        // list-track branch instead of throwing.
        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ getAndroidChannelNotification already calls startForeground itself,
                // so the notification is up before this code chooses between startForeground and
                // notify.
                Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder == null) {
                    return;
                }

                // The first post promotes the service to foreground; later posts only notify under
                // the same id, which swaps the content without promoting again.
                if (!mStarted) {
                    mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    mStarted = true;
                } else {
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }
            } else {
                NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder == null) {
                    return;
                }

                if (!mStarted) {
                    mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    mStarted = true;
                } else {
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }
            }
            } else if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getAppleTrack());

                    // This log is written before the null check, so it also appears when there is
                    // no apple track and nothing is posted.
                    WrapperLog.info("Marlo: Two", getClass(), "startNotification");
                    if (notificationBuilder == null) {
                        return;
                    }

                    if (!mStarted) {
                        mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                        mStarted = true;
                    } else {
                        if (mNotificationManager != null) {
                            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }
                    }
                } else {
                    NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getAppleTrack());

                    WrapperLog.info("Marlo: Two", getClass(), "startNotification");
                    if (notificationBuilder == null) {
                        return;
                    }

                    if (!mStarted) {
                        mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                        mStarted = true;
                    } else {
                        if (mNotificationManager != null) {
                            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                        }
                    }
                }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder == null) {
                    return;
                }

                if (!mStarted) {
                    mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    mStarted = true;
                } else {
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }

            } else {
                NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder == null) {
                    return;
                }

                if (!mStarted) {
                    mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());
                    mStarted = true;
                } else {
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }

            }
        }
    }

    /**
     * Does nothing unless startNotification has posted. mStarted is cleared first so any artwork
     * callback still in flight finds isShowing false and does not bring the notification back.
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            try {
                // An IllegalArgumentException from cancel is swallowed so that
                // stopForeground(true), which also removes the notification, still runs.
                mNotificationManager.cancel(NOTIFICATION_ID);
            } catch (IllegalArgumentException ex) {
            }
            mService.stopForeground(true);
        }
    }

    /**
     * Shows the notification while a track is playing or paused, otherwise removes it.
     */
    void onMetadataChanged() {
        // Check if media is available.
        if (PlayerBO.getInstance().isPlayingOrPause()) {
            startNotification();
        } else {
            stopNotification();
        }
    }

    /**
     * Cancels all notifications of this app.
     */
    void cancelAll() {
        mNotificationManager.cancelAll();
    }

    /**
     * Builds the pre-API-26 notification. A null track returns null, which callers take as "post
     * nothing". The builder is returned before its artwork exists.
     */
    private NotificationCompat.Builder createNotification(Track track) {

        if (track == null) {
            return null;
        }

        // Return intent to start MainActivity
        Intent intent = new Intent(mService, MainActivity.class);
        // NEW_TASK is set because the activity is launched from a notification rather than from an
        // activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Create Notification builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ParkinSoundsApplication.getContext(), ANDROID_CHANNEL_ID);

        // Set metadata for Notification
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(track.getTrackName());

        notificationBuilder.setContentText(track.getArtists());
        notificationBuilder.setColor(Utils.getColorByRes(R.color.sounds_config_background));
        // Set Timestamp
        notificationBuilder.setWhen(0);
        notificationBuilder.setShowWhen(false);

        // Read once at build time: while playing the middle button shows the pause icon and
        // label_pause, otherwise play. The icon only flips when startNotification or updateTrack
        // builds the notification again.
        boolean isPlaying = PlayerBO.getInstance().isPlaying();

        // Add content intent
        PendingIntent flipCardPendingIntent = PendingIntent.getActivity(mService, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(flipCardPendingIntent);

        // With the media-beat setting on, no transport buttons are added at all, leaving only the
        // title, artist and tap-to-open intent.
        if (!ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
            // Add playback actions
            notificationBuilder.addAction(
                    generateAction(R.drawable.ic_skip_previous_white_24dp, R.string.label_previous, mPreviousIntent));
            notificationBuilder.addAction(
                    generateAction(isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp,
                            isPlaying ? R.string.label_pause : R.string.label_play,
                            mPlayIntent));


            notificationBuilder.addAction(
                    generateAction(R.drawable.ic_skip_next_white_24dp, R.string.label_next, mNextIntent));
        }

        // Starts the Glide load and returns at once. The caller posts the text-only notification,
        // and the callback later sets the large icon and reposts the same builder.
        fetchBitmapFromURLAsync(track, notificationBuilder);
        return notificationBuilder;
    }

    /**
     * Builds the API 26+ notification. The inner version check means a pre-26 call returns null
     * even for a non-null track. Every non-null build also calls startForeground, including builds
     * made from updateTrack.
     */
    private Notification.Builder getAndroidChannelNotification(Track track) {

        if (track == null) {
            return null;
        }

        // Return intent to start MainActivity
        Intent intent = new Intent(mService, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification.Builder notificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create Notification builder
            notificationBuilder = new Notification.Builder(ParkinSoundsApplication.getContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(track.getTrackName())
                    .setContentText(track.getArtists())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(Utils.getColorByRes(R.color.sounds_config_background))
                    .setWhen(0)
                    .setShowWhen(false)
                    .setContentIntent(PendingIntent.getActivity(mService, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT));

            boolean isPlaying = PlayerBO.getInstance().isPlaying();

            if (!ParkinsonSoundsBO.getInstance().getSettings().isMediaBeat()) {
                notificationBuilder.addAction(
                        generatePlatformAction(R.drawable.ic_skip_previous_white_24dp, R.string.label_previous, mPreviousIntent));
                notificationBuilder.addAction(
                        generatePlatformAction(isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp,
                                isPlaying ? R.string.label_pause : R.string.label_play,
                                mPlayIntent));


                notificationBuilder.addAction(
                        generatePlatformAction(R.drawable.ic_skip_next_white_24dp, R.string.label_next, mNextIntent));

                // MediaStyle is attached only when the three buttons were added, because the
                // compact view below refers to them by position.
                Notification.MediaStyle mediaStyle = new Notification.MediaStyle();

                // Show our playback controls in the compact notification view.
                mediaStyle.setShowActionsInCompactView(0, 1, 2);

                notificationBuilder.setStyle(mediaStyle);
            }

            // Posts straight away under the shared id, regardless of mStarted, so the service
            // becomes foreground from this builder even when mStarted stays false.
            mService.startForeground(NOTIFICATION_ID, notificationBuilder.build());

            fetchBitmapFromURLAsync(track, notificationBuilder);
        }
        return notificationBuilder;
    }

    private ManageLogin getLogin() {
        ManageLogin manageLogin = new ManageLogin();
        manageLogin.setTypeLogin(LoginType.APPLE);
        return manageLogin;
    }

    /**
     * Rebuilds the notification with the same track choice as startNotification, but always uses
     * notify. It never changes mStarted, and before API 26 it never starts the foreground service.
     * A null track posts nothing.
     */
    void updateTrack() {

        if (ParkinSoundsApplication.getInstance().getPlayerMode() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            } else {
                NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getCurrentTrack());
                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }
        } else if (ParkinSoundsApplication.getInstance().getPlayerMode().equals("Apple")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getAppleTrack());

                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }

            } else {
                NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getAppleTrack());

                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }

            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder = getAndroidChannelNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }

            } else {
                NotificationCompat.Builder notificationBuilder = createNotification(PlayerBO.getInstance().getCurrentTrack());

                if (notificationBuilder != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }

            }
        }

    }

    /**
     * Wraps a drawable and a string resource into a compat action; the string is resolved when the
     * notification is built.
     */
    private NotificationCompat.Action generateAction(int icon, int title, PendingIntent intent) {
        return new NotificationCompat.Action.Builder(icon, Utils.getStringByRes(title), intent).build();
    }

    /**
     * Platform counterpart of generateAction for Notification.Builder, which cannot take compat
     * actions.
     */
    private Notification.Action generatePlatformAction(int icon, int title, PendingIntent intent) {
        return new Notification.Action.Builder(
                icon, Utils.getStringByRes(title), intent).build();
    }

    /**
     * Creates a PendingIntent that sends the given action to the MusicService.
     *
     * @param action Action to deliver to the service
     * @return A new PendingIntent
     */
    private PendingIntent generatePendingIntent(String action) {
        // Explicit intent to MusicService. All three buttons share REQUEST_CODE, but their
        // different actions make them separate PendingIntents.
        Intent intent = new Intent(ParkinSoundsApplication.getContext(),
                MusicService.class);
        intent.setAction(action);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same action, so buttons
        // on notifications built before a new manager was constructed stop firing.
        return PendingIntent.getService(
                ParkinSoundsApplication.getContext(), REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Requests a 100x100 bitmap of whatever getImage returns, either a drawable resource id or the
     * track's album image value. If the load fails nothing is reposted and the notification keeps
     * no large icon.
     */
    private void fetchBitmapFromURLAsync(final Track track, final NotificationCompat.Builder builder) {
        //here we are using Glide for convert url(image url) into bitmap
        Glide.with(ParkinSoundsApplication.getContext()).asBitmap()
                .load(getImage(track))
                .into(new CustomTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        builder.setLargeIcon(resource);
                        // The builder is reposted under the shared id only while the notification
                        // still shows its track, so late artwork revives or overwrites nothing.
                        if (isShowing(track)) {
                            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                        }
                    }
                });
    }

    /**
     * Same flow as the compat overload, for the platform builder used on API 26+.
     */
    private void fetchBitmapFromURLAsync(final Track track, final Notification.Builder builder) {
        //here we are using Glide for convert url(image url) into bitmap
        Glide.with(ParkinSoundsApplication.getContext()).asBitmap()
                .load(getImage(track))
                .into(new CustomTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Same as the compat variant: sets the artwork and then replaces the
                        // current notification while it still shows this track.
                        builder.setLargeIcon(resource);

                        if (isShowing(track)) {
                            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                        }
                    }
                });
    }

    /**
     * True while the notification is up and the track is still the one playing, as the list's
     * current track or the apple track.
     */
    private boolean isShowing(Track track) {
        // Accepts a match with either the list track or the apple track, whatever the player mode.
        // Because mStarted is required, artwork for a notification posted before startNotification
        // has run, or after stopNotification, is dropped.
        return mStarted && (track.equals(PlayerBO.getInstance().getCurrentTrack())
                || track.equals(PlayerBO.getInstance().getAppleTrack()));
    }

    /**
     * Premium users see the track's own album image. If it is null or empty,
     * R.drawable.icon_playlist is used instead: for example, a premium user with an empty album
     * image gets the playlist icon. Everyone else, including when no user is set, gets the
     * player's shared album image.
     */
    private Object getImage(Track track) {
        Object image;
        if (ParkinsonSoundsBO.getInstance().getUser() != null
                && ParkinsonSoundsBO.getInstance().getUser().getIsPremium()) {
            image = track.getAlbumImage() == null
                    || track.getAlbumImage().isEmpty() ? R.drawable.icon_playlist : track.getAlbumImage();
        } else {
            image = PlayerBO.getInstance().getImageAlbum();
        }
        return image;
    }
}
