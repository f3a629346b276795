/*
 * Checks browsing and playback through the UI: a genre's rows, the loading state and the full
 * player, play and pause in both players with the row equalizer, next and previous in order and
 * shuffle, the repeat modes, the seek bar, end of track, player errors and the card player. Every
 * source is a 45-minute track that is prepared as soon as the looper runs, through the media info
 * provider that AppTest sets. tap() therefore leaves a track loading until idle() starts it, and
 * idleFor moves the looper's clock past track ends.
 */
package com.garlara.tbabysleepstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Browsing a genre, and playing its tracks through the interstitial stand-in.
 */
public class PlaybackTest extends AppTest {

    @Test
    public void genreListsItsTracksWithItsNameAndIcon() {
        start();
        nav(R.id.nav_genre0002);

        assertEquals("Genre 2", activity.getTitle().toString());
        assertEquals(View.GONE, visibility(R.id.coverpage));
        // Genre 2 has three tracks in the served data, so the adapter holds three rows.
        assertEquals(3, activity.mlvAdapter.getCount());
        View row = row(1);
        assertEquals("Story 2.2", text(row, R.id.title));
        assertEquals("Genre 2", text(row, R.id.description));
        assertEquals(R.drawable.ic_by_genre, resourceOf(((ImageView) row.findViewById(R.id.imgGenre)).getDrawable()));
        // Nothing is playing yet, so the row's equalizer mark is hidden.
        assertEquals(null, equalizer(row));
    }

    @Test
    public void tappedTrackLoadsThenPlaysInTheFullPlayer() {
        start();
        nav(R.id.nav_genre0003);
        tap(1);

        // Before the looper runs, the track is still loading: the loading text and spinner show,
        // the full player is already in front and the card player is hidden.
        assertEquals("Loading...", text(R.id.line3));
        assertEquals(View.VISIBLE, visibility(R.id.progressBar1));
        assertEquals(View.VISIBLE, visibility(R.id.layout_player));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_playlist));
        assertEquals(View.GONE, visibility(R.id.cardplayer));
        assertEquals("Story 3.2", text(R.id.cardMusicName));
        assertEquals("Genre 3", text(R.id.cardMusicGenre));
        // Running the looper finishes preparing the track, and the track starts.
        idle();

        assertTrue(activity.mper.isPlaying());
        assertEquals("Story 3.2", text(R.id.line1));
        assertEquals("Genre 3", text(R.id.line2));
        assertEquals("", text(R.id.line3));
        assertEquals(View.INVISIBLE, visibility(R.id.progressBar1));
        // 45:00 is DURATION (45 * 60 * 1000 ms) shown as minutes and seconds, and the seek bar's
        // max is that same value in milliseconds.
        assertEquals("45:00", text(R.id.endText));
        assertEquals(DURATION, activity.<SeekBar>findViewById(R.id.seekBar1).getMax());
        assertEquals(R.drawable.ic_pause, icon(R.id.play_pause));
        assertEquals(R.drawable.art_default, icon(R.id.background_image));
    }

    @Test
    public void playPauseFromBothPlayersSwitchesTheRowEqualizer() {
        start();
        play(R.id.nav_genre0001, 0);
        assertTrue(equalizer(row(0)) instanceof AnimationDrawable);

        click(R.id.play_pause);
        assertFalse(activity.mper.isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.play_pause));
        assertEquals(R.drawable.ic_play_arrow_black_36dp, icon(R.id.cardPlayPause));
        // When paused, the row shows a still equalizer frame instead of the animation, and the
        // card player's icon follows the full player's.
        assertEquals(R.drawable.ic_equalizer1_white_36dp, resourceOf(equalizer(row(0))));

        click(R.id.cardPlayPause);
        assertTrue(activity.mper.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(R.id.play_pause));
        assertEquals(R.drawable.ic_pause_black_36dp, icon(R.id.cardPlayPause));
        assertTrue(equalizer(row(0)) instanceof AnimationDrawable);
        // Only the playing row carries a mark; row 1 stays hidden.
        assertEquals(null, equalizer(row(1)));
    }

    @Test
    public void equalizerShowsOnlyInTheListThatPlays() {
        start();
        // For each of two genres, the loop plays the first track and reopens the same genre, and
        // the rebuilt list marks the playing row.
        for (int genre : new int[] {R.id.nav_genre0013, R.id.nav_genre0014}) {
            play(genre, 0);
            nav(genre);
            assertTrue(equalizer(row(0)) instanceof AnimationDrawable);
        }

        // Playing from a third genre moves playback away, so neither earlier list marks its first
        // row any more.
        play(R.id.nav_genre0011, 0);
        nav(R.id.nav_genre0013);
        assertEquals(null, equalizer(row(0)));
        nav(R.id.nav_genre0014);
        assertEquals(null, equalizer(row(0)));
    }

    @Test
    public void nextAndPreviousStopAtTheEndsInOrderAndJumpInShuffle() {
        start();
        play(R.id.nav_genre0001, 0);

        // Prev on the first track stays there and shows a toast. Two nexts then reach the third
        // and last track of genre 1, where next shows a toast again.
        click(R.id.prev);
        assertEquals("This is the first Music", ShadowToast.getTextOfLatestToast());
        assertEquals("Story 1.1", text(R.id.line1));
        click(R.id.next);
        click(R.id.next);
        assertEquals("Story 1.3", text(R.id.line1));
        click(R.id.next);
        assertEquals("This is the last Music", ShadowToast.getTextOfLatestToast());

        click(R.id.playOrder);
        // Clearing the earlier toasts makes the count below cover only the shuffle presses.
        ShadowToast.reset();
        Set<String> played = new HashSet<>();
        // In shuffle, next never stops at an end: twenty presses show no toast and land on more
        // than one title.
        for (int i = 0; i < 20; i++) {
            click(R.id.next);
            played.add(text(R.id.line1));
        }
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(played.size() > 1);
    }

    @Test
    public void orderAndRepeatTogglesSwitchTheirIconsAndRepeatOneLoops() {
        start();
        play(R.id.nav_genre0001, 0);

        click(R.id.playOrder);
        assertEquals(R.drawable.ic_play_mode_shuffle, icon(R.id.playOrder));
        click(R.id.playOrder);
        assertEquals(R.drawable.ic_play_mode_list, icon(R.id.playOrder));

        click(R.id.playloop);
        assertEquals(R.drawable.ic_play_mode_single, icon(R.id.playloop));
        // Running the clock a minute past the track's length ends it. With repeat one, the same
        // track (Story 1.1) is playing again instead of Story 1.2.
        idleFor(Duration.ofMillis(DURATION + 60000));
        assertEquals("Story 1.1", text(R.id.line1));
        assertTrue(activity.mper.isPlaying());

        click(R.id.playloop);
        assertEquals(R.drawable.ic_play_mode_loop, icon(R.id.playloop));
        // Leaving repeat one clears looping on the player itself.
        assertFalse(activity.mper.isLooping());
    }

    @Test
    public void seekBarSeeksOnReleaseAndFollowsPlayback() throws InterruptedException {
        start();
        play(R.id.nav_genre0001, 0);
        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();

        // While the thumb is held, progress changes only the elapsed text: 120000 ms shows as
        // 02:00 and the player stays near position 0.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(120000);
        assertEquals("02:00", text(R.id.startText));
        assertTrue(activity.mper.getCurrentPosition() < 1000);
        // Releasing the thumb seeks the player to the bar's progress, 120000 ms.
        listener.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(120000, activity.mper.getCurrentPosition());

        // Five seconds of looper time plays the player on to 125000 ms. The text may change only
        // after real time passes, so the loop waits up to 30 times, 100 ms each, idling after
        // every wait.
        idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 30 && !text(R.id.startText).equals("02:05"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("02:05", text(R.id.startText));
    }

    @Test
    public void endOfTrackPlaysTheNextAndRewindsAtTheLast() {
        start();
        play(R.id.nav_genre0001, 1);

        // One DURATION ends track 2 of 3, and track 3 starts playing.
        idleFor(Duration.ofMillis(DURATION));
        assertEquals("Story 1.3", text(R.id.line1));
        assertTrue(activity.mper.isPlaying());

        // The last track ending in order mode stops playback and rewinds to 0, and row 2 keeps the
        // still equalizer frame.
        idleFor(Duration.ofMillis(DURATION));
        assertFalse(activity.mper.isPlaying());
        assertEquals(0, activity.mper.getCurrentPosition());
        assertEquals(R.drawable.ic_play, icon(R.id.play_pause));
        assertEquals(R.drawable.ic_equalizer1_white_36dp, resourceOf(equalizer(row(2))));
    }

    @Test
    public void playerErrorEndsTheTrackLikeItsEnd() {
        start();
        play(R.id.nav_genre0001, 0);

        // An error callback (what 1, extra 0) moves on as the end of a track does: after Story
        // 1.1, Story 1.2 is playing.
        shadowOf(activity.mper).invokeErrorListener(1, 0);
        idle();
        assertEquals("Story 1.2", text(R.id.line1));
        assertTrue(activity.mper.isPlaying());
    }

    @Test
    public void shuffleEndOfTrackPicksAnyTrack() {
        start();
        play(R.id.nav_genre0001, 2);
        // Starting from the last track, shuffle keeps playing past every end. Each of the 20 track
        // lengths leaves a track playing, and more than one title shows up.
        click(R.id.playOrder);

        Set<String> played = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            idleFor(Duration.ofMillis(DURATION));
            assertTrue(activity.mper.isPlaying());
            played.add(text(R.id.line1));
        }
        assertTrue(played.size() > 1);
    }

    @Test
    public void backShowsTheCardPlayerWhichReopensThePlayer() {
        start();
        play(R.id.nav_genre0001, 0);

        // Going back brings the list forward with the card player and the action bar. Tapping the
        // card below reverses each of these.
        click(R.id.imgGoBack);
        assertEquals(View.VISIBLE, visibility(R.id.layout_playlist));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_player));
        assertEquals(View.VISIBLE, visibility(R.id.cardplayer));
        assertTrue(activity.getSupportActionBar().isShowing());

        click(R.id.cardplayer);
        assertEquals(View.VISIBLE, visibility(R.id.layout_player));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_playlist));
        assertEquals(View.GONE, visibility(R.id.cardplayer));
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
