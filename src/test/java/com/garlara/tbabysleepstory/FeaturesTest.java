/*
 * Drives MainActivity through the helpers of AppTest to check the features around playback:
 * favorites kept in the app's SQLite table, the sleep timer, the share and developer-page intents,
 * back handling and the exit dialog, the offline error banner, and the notification posted on
 * pause. Each test calls start() first, so the activity runs against the settings address that
 * newProcess set before it. Tests that depend on time use idleFor to move the paused main looper's
 * clock instead of waiting in real time. Results are read from views, toasts, started intents and
 * the database; the fields mper and mlvAdapter are read only where no view shows the state.
 */
package com.garlara.tbabysleepstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Favorites, the sleep timer, share, more apps, the exit dialog, the offline banner and the
 * notification.
 */
public class FeaturesTest extends AppTest {

    /**
     * Counts the rows whose third column equals the given source, by opening the same database
     * file that the activity writes. The source goes in as a bound argument, so quotes or slashes
     * in it need no escaping. The handle is closed before the count is returned, so it stays open
     * only for this query.
     */
    long favoriteRows(String source) {
        SQLiteDatabase db = activity.openOrCreateDatabase(Constants.DBname, Context.MODE_PRIVATE, null);
        long count = DatabaseUtils.queryNumEntries(db, Constants.TableName, Constants.Columns[2] + " = ?", new String[] {source});
        db.close();
        return count;
    }

    /**
     * Takes the next intent the activity started from Robolectric's queue and removes it, so a
     * second call returns the one after it, or null once none is left.
     */
    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the timer dialog from the drawer and clicks one of its entries by view id. The dialog
     * is found as the latest AlertDialog shown, so this relies on the timer item showing exactly
     * that dialog; idle() then runs whatever the click posted.
     */
    void timer(int entry) {
        nav(R.id.nav_timer);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(entry).performClick();
        idle();
    }

    @Test
    public void starKeepsFavoritesAcrossRestartsAndPlaysThem() {
        start();
        // Plays the second track (position 1) of the first genre, so the star acts on that track's
        // source and its row can be counted by address.
        play(R.id.nav_genre0001, 1);
        click(R.id.imgMyfavorite);
        assertEquals("Story 1.2 : added to My favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_on, icon(R.id.imgMyfavorite));
        // Exactly one row: a second insert of the same source would make the count 2.
        assertEquals(1, favoriteRows("https://stories.example/0001/2.mp3"));
        nav(R.id.nav_myFavorite);
        assertEquals("My favorite", activity.getTitle().toString());
        assertEquals("Story 1.2", text(row(0), R.id.title));
        assertEquals("Genre 1", text(row(0), R.id.description));
        assertEquals(R.drawable.ic_by_genre, resourceOf(((ImageView) row(0).findViewById(R.id.imgGenre)).getDrawable()));
        // The favorites row carries the animated equalizer even though playback started from the
        // genre list.
        assertTrue(equalizer(row(0)) instanceof AnimationDrawable);

        // Ends this activity and starts a new one in the same process, so the favorite has to come
        // back from the database rather than from the old activity's list.
        controller.pause().stop().destroy();
        start();
        nav(R.id.nav_myFavorite);
        assertEquals(1, activity.mlvAdapter.getCount());
        tap(0);
        idle();
        assertTrue(activity.mper.isPlaying());
        assertEquals("Story 1.2", text(R.id.line1));
        // The second line names the list the track was played from, here the favorites list rather
        // than Genre 1.
        assertEquals("My favorite", text(R.id.line2));

        // Unstarring while the favorites list is showing removes the row from the database and
        // from the adapter at once, which leaves the list empty.
        click(R.id.imgMyfavorite);
        assertEquals("Story 1.2 : removed from My favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_off, icon(R.id.imgMyfavorite));
        assertEquals(0, favoriteRows("https://stories.example/0001/2.mp3"));
        assertEquals(0, activity.mlvAdapter.getCount());
    }

    @Test
    public void sleepTimerPausesAtZeroAndANewChoiceReplacesTheOld() {
        start();
        timer(R.id.txtTime10m); // before any track: at zero there is nothing to pause
        // Eleven minutes takes the 10-minute countdown past zero with no track loaded, and the
        // timer bar is expected to hide.
        idleFor(Duration.ofMinutes(11));
        assertEquals(View.GONE, visibility(R.id.layout_timer));
        play(R.id.nav_genre0001, 0);

        timer(R.id.txtTime10m);
        assertEquals("Sleep timer: 10 min", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.layout_timer));
        // Five minutes into a 10-minute countdown leaves about 05:00. Only the prefix 05:0 is
        // matched because the seconds shown depend on when the last tick ran.
        idleFor(Duration.ofMinutes(5));
        assertTrue(text(R.id.txt_timer).startsWith("05:0"));

        // A 20-minute choice made at minute 5 replaces the first countdown. At minute 15 the old
        // one would already have fired, yet playback goes on; the pause comes only at minute 25,
        // which is 5 + 20.
        timer(R.id.txtTime20m);
        idleFor(Duration.ofMinutes(10));
        assertTrue(activity.mper.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.layout_timer));
        idleFor(Duration.ofMinutes(10));
        assertFalse(activity.mper.isPlaying());
        assertEquals(View.GONE, visibility(R.id.layout_timer));
        assertEquals(R.drawable.ic_play, icon(R.id.play_pause));

        timer(R.id.txtTime10m); // the countdown ends with the activity
        shadowOf(activity.mper).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as the phone's: throws once released
        controller.pause().stop().destroy();
        // Nothing is asserted: the test passes if the countdown left by the destroyed activity
        // does not touch the released player, which in EMULATE mode would throw.
        idleFor(Duration.ofMinutes(11));
    }

    @Test
    public void infinityCancelsTheCountdown() {
        start();
        play(R.id.nav_genre0001, 0);
        timer(R.id.txtTime10m);

        // Infinity replaces the running 10-minute countdown with none, so 11 minutes later, past
        // the point where it would have fired, the track still plays.
        timer(R.id.txtInfinity);
        assertEquals(View.GONE, visibility(R.id.layout_timer));
        idleFor(Duration.ofMinutes(11));
        assertTrue(activity.mper.isPlaying());
    }

    @Test
    public void shareOffersTheAppsAddressAsText() {
        start();
        nav(R.id.nav_share);

        // Share starts a chooser that wraps the actual send intent. The inner intent carries the
        // app's store page as plain text.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.garlara.tbabysleepstory"));
    }

    @Test
    public void moreAppsOpensTheDevelopersPage() {
        start();
        nav(R.id.nav_suggest);

        // More apps starts a single VIEW intent whose data is the developer's page.
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", page.getDataString());
    }

    @Test
    public void backClosesTheDrawerAndTheKeyAsksBeforeExit() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The app starts with the drawer open, so the first back press only closes it and must not
        // finish the activity.
        activity.onBackPressed();
        for (int frame = 0; frame < 10; frame++) { // the frames that would draw the drawer sliding out
            idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // The back key, sent as a down and up pair while the drawer is closed, shows the exit
        // dialog instead of finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Leave the stories now?", shadowOf(exit).getMessage().toString());
        assertEquals("Cancel", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The neutral button opens the app's market page through a market: address.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=com.garlara.tbabysleepstory", nextStarted().getDataString());

        // The positive button both kills the process and starts the home screen, and the test
        // checks each.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void offlinePlayShowsTheErrorBannerUntilConnected() {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected network info so it can be put back after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A wifi network in the disconnected state. NetworkHelper.isOnline returns false for this
        // just as it does when there is no network at all.
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        play(R.id.nav_genre0001, 0);
        assertEquals(View.VISIBLE, visibility(R.id.layout_header));
        assertEquals("No network connection", text(R.id.error_message));

        // After the connection is restored, the next user action (here the next button) is
        // expected to hide the banner.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(R.id.next);
        assertEquals(View.GONE, visibility(R.id.layout_header));
    }

    @Test
    public void leavingPostsTheComeBackNotification() {
        start();
        // Pausing alone, without stopping the activity, is enough to post the notification.
        controller.pause();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification has id 10 and is posted on channel "10", and that channel must also
        // exist in the manager, not only be named.
        Notification notification = shadowOf(manager).getNotification(10);
        assertNotNull(notification);
        assertEquals("10", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("10"));
        assertEquals("Tap to come back to the stories", shadowOf(notification).getContentText().toString());
        assertEquals("Bedtime Stories", shadowOf(notification).getContentTitle().toString());
    }
}
