package com.garlara.tbabysleepstory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * The setup that the tests share: a new process, the phone's media info, a settings server on
 * 127.0.0.1 serving files from {@link #served}, and the app started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int DURATION = 45 * 60 * 1000;
    static final String SETTINGS = "TBabySleepStory.html";
    static Path served;
    private static HttpServer server;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void newProcess() throws Exception {
        MainActivity.mPlayingMusic = -1;
        MainActivity.mMusicSource = null;
        MainActivity.mPlaylistSequence = 0;
        Arrays.fill(MainActivity.mMusicStates, 0);
        MainActivity.isAlreadyShowRecommend = false;
        MainActivity.strShowOnline = "";
        MainActivity.recommendFlag = "";
        Field version = MainActivity.class.getDeclaredField("strVersion");
        version.setAccessible(true);
        version.set(null, "");
        // The phone's part: every source is a playable track of DURATION ms, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        if (server == null) {
            served = Files.createTempDirectory("settings");
            Files.copy(Paths.get("stubs", SETTINGS), served.resolve(SETTINGS));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                Path file = served.resolve(exchange.getRequestURI().getPath().substring(1));
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }
        settings("none.html");
    }

    @After
    public void settled() throws InterruptedException {
        awaitSettings();
    }

    /** Points the settings address at a file that the server serves, or 404s if there is none. */
    static void settings(String file) {
        System.setProperty("settings.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file);
    }

    /** Starts MainActivity through the launcher's intent. */
    void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Waits for the settings fetch started by onCreate, then runs what it sent to the UI. */
    static void awaitSettings() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == MainActivity.class) {
                thread.join();
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    void nav(int id) {
        activity.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(id, 0);
    }

    /** Taps a row of the list on screen; the track then starts once the looper runs. */
    void tap(int position) {
        ListView list = activity.findViewById(R.id.lvPlaylist);
        list.performItemClick(row(position), position, position);
    }

    /** Opens a genre, taps one of its tracks and lets it start. */
    void play(int genre, int position) {
        nav(genre);
        tap(position);
        idle();
    }

    View row(int position) {
        ListView list = activity.findViewById(R.id.lvPlaylist);
        return list.getAdapter().getView(position, null, list);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an ImageView shows. */
    int icon(int id) {
        return resourceOf(((ImageView) activity.findViewById(id)).getDrawable());
    }

    /** The equalizer mark of a list row, or null where it is hidden. */
    static Drawable equalizer(View row) {
        ImageView mark = row.findViewById(R.id.play_eq);
        return mark.getVisibility() == View.VISIBLE ? mark.getDrawable() : null;
    }

    static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }
}
