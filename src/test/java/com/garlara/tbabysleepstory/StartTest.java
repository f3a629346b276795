/*
 * Starts the app as the launcher does, against the served settings document, prints a summary of
 * the first screen and then checks it. The checks cover an open drawer, its item titles, the cover
 * page in front of a hidden player, an empty favorites table and the update prompt from the
 * settings. The printout comes before the assertions, so it appears even when one of them fails.
 */
package com.garlara.tbabysleepstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start, and the README's start command: the app as the launcher opens it, against the
 * settings document in stubs/, printing what the first screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheDrawerOnTheCoverPage() throws Exception {
        settings(SETTINGS);
        start();
        awaitSettings();

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = activity.<NavigationView>findViewById(R.id.nav_view).getMenu();
        List<String> items = new ArrayList<>();
        // Collects the titles of the drawer's top-level items in menu order.
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        List<String> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs.add(text(dialog.getWindow().getDecorView(), R.id.textRecommend));
        }
        System.out.println("Title: " + activity.getTitle() + "\nDrawer open: " + drawer.isDrawerOpen(GravityCompat.START)
                + "\nDrawer: " + items + "\nCover page shown: " + (visibility(R.id.coverpage) == View.VISIBLE)
                + "\nPrompts from the settings: " + dialogs);

        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // 40 items: genres 1 to 36 at indexes 0 to 35, My favorite at 36, then three more.
        assertEquals(40, items.size());
        assertEquals("Genre 1", items.get(0));
        assertEquals("Genre 36", items.get(35));
        assertEquals("My favorite", items.get(36));
        assertEquals(View.VISIBLE, visibility(R.id.coverpage));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_player));
        // Opening the database by name creates it if it is absent, and zero rows means a first
        // start has no favorites.
        SQLiteDatabase db = activity.openOrCreateDatabase(Constants.DBname, 0, null);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, Constants.TableName));
        db.close();
        // The update prompt is found by the app name under its picture, as in SettingsTest.
        assertTrue(dialogs.contains(activity.getString(R.string.app_name)));
    }
}
