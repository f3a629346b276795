/*
 * Checks what the app does with the settings document it fetches at start: the update prompt, the
 * recommendation prompts and the values the document sets in MainActivity's static fields. Each
 * check restarts the activity in the same process through startForPrompts, which waits for the
 * fetch thread and collects the dialogs shown, keyed by the text under their picture. newProcess
 * resets only some of those statics, so a later start within a test still sees state from an
 * earlier one. The built-in recommendation, shown once per process, depends on that.
 */
package com.garlara.tbabysleepstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remote settings, fetched at start from the document in stubs/ or a variant of it.
 */
public class SettingsTest extends AppTest {

    /** Serves the stubs/ document with one text replaced, under the given name. */
    static void serveVariant(String name, String text, String replacement) throws Exception {
        // Reads the served copy as UTF-8 and writes the variant beside it, so the server finds it
        // by name; replace changes every occurrence of the text.
        String document = new String(Files.readAllBytes(served.resolve(SETTINGS)), "UTF-8");
        Files.write(served.resolve(name), document.replace(text, replacement).getBytes("UTF-8"));
        settings(name);
    }

    /** Starts the app in this process and returns its prompts, by the text under their picture. */
    Map<String, AlertDialog> startForPrompts() throws InterruptedException {
        // Destroys the previous activity so only one is alive, and clears the dialog record so
        // that only this start's prompts are collected.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowDialog.reset();
        start();
        // Joins the fetch thread and runs what it posted, so the prompts exist before they are
        // read.
        awaitSettings();
        Map<String, AlertDialog> prompts = new HashMap<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keyed by text, so if two prompts had the same text only the later one would be kept.
            prompts.put(text(dialog.getWindow().getDecorView(), R.id.textRecommend), (AlertDialog) dialog);
        }
        return prompts;
    }

    String opened(AlertDialog prompt) {
        // Presses the positive button and returns the address of the intent that it started; the
        // call fails unless that intent is a VIEW.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    void install(String packageName) {
        // Registers the package with the shadow package manager, so the app sees it as installed.
        shadowOf(activity.getPackageManager()).addPackage(packageName);
    }

    static List<Object> settingsNow() {
        // A snapshot of the statics that the document sets. Comparing two snapshots with equals
        // shows whether a fetch changed any of them.
        return Arrays.asList(MainActivity.newVersion, MainActivity.strUpdate1URL, MainActivity.strShowOnline,
                MainActivity.strRecTitleOnline, MainActivity.strRecUrlOnline, MainActivity.strRecPkgOnline,
                MainActivity.recommendFlag, MainActivity.strRecommendPic, MainActivity.strRecommendTitle,
                MainActivity.strRecommendURL, MainActivity.adTimer, MainActivity.strShareAddress1);
    }

    @Test
    public void newerVersionPromptsForTheUpdate() throws Exception {
        settings(SETTINGS);
        // The update prompt carries the app name under its picture; the served document has
        // version 2.
        AlertDialog update = startForPrompts().get("Bedtime Stories");

        assertEquals("A new version is out", shadowOf(update).getTitle().toString());
        assertEquals("market://details?id=com.garlara.tbabysleepstory", opened(update));
        // The document also sets the ad timer to 180000 ms, which a toast echoes, and sets the
        // share address.
        assertEquals(180000, MainActivity.adTimer);
        assertEquals("adtimer = 180000", ShadowToast.getTextOfLatestToast());
        assertEquals("https://stories.example/share", MainActivity.strShareAddress1);

        // With the served version lowered to 1, no update prompt appears.
        serveVariant("installed.html", "<version>2</version>", "<version>1</version>");
        assertFalse(startForPrompts().containsKey("Bedtime Stories"));
    }

    @Test
    public void recommendationsShowUnlessInstalledAndTheBuiltInOnceAProcess() throws Exception {
        settings(SETTINGS);
        Map<String, AlertDialog> prompts = startForPrompts();
        // The first start shows both the online recommendation and the built-in one.
        assertEquals("market://details?id=com.example.sleepysongs", opened(prompts.get("Songs for sleepy heads")));
        assertEquals("market://details?id=com.example.grownupstories", opened(prompts.get("Stories for the whole family")));

        // A second start in the same process does not show the built-in prompt again.
        prompts = startForPrompts();
        assertTrue(prompts.containsKey("Songs for sleepy heads"));
        assertFalse(prompts.containsKey("Stories for the whole family"));

        install("com.example.sleepysongs");
        assertFalse(startForPrompts().containsKey("Songs for sleepy heads"));

        // Clearing the flag makes the built-in prompt eligible again, so its absence below comes
        // from the install alone.
        MainActivity.isAlreadyShowRecommend = false;
        install(MainActivity.strRecommendPkg);
        assertFalse(startForPrompts().containsKey("Stories for the whole family"));
    }

    @Test
    public void documentWithoutVersionOrAFailedFetchKeepsEveryDefault() throws Exception {
        // Taken before any fetch in this test, so these are the values the document would
        // overwrite.
        List<Object> defaults = settingsNow();

        // Without the version element the document changes nothing; a missing file, which the
        // server answers with 404, likewise changes nothing.
        serveVariant("noversion.html", "<version>2</version>", "");
        assertTrue(startForPrompts().isEmpty());
        assertEquals(defaults, settingsNow());

        settings("none.html");
        assertTrue(startForPrompts().isEmpty());
        assertEquals(defaults, settingsNow());
    }
}
