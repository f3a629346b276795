/*
 * Runs a story player screen. A navigation drawer picks one of many genre lists or the saved
 * favorites, and a list view shows the titles. Tapping a title first tries to show an interstitial
 * ad, then streams the chosen source through one reused MediaPlayer. Static arrays and indexes
 * (current titles, sources, images, playing, next and previous positions, per-position states) are
 * shared by the click handlers, the player callbacks and the list adapter, so every track change
 * goes through playMusic, then recordMusicState, then an adapter refresh. Favorites live in a
 * local SQLite table that is opened and closed around each read or write and mirrored in static
 * lists. A sleep timer pauses playback when it runs out, and at start-up a background thread
 * fetches a tagged text document whose values, parsed in a fixed order, drive update and
 * recommendation dialogs through a static UI handler.
 */
package com.garlara.tbabysleepstory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Activity that is also the drawer's item listener, the prepared, error and completion listener
 * for the single player mper, and the click listener that the sleep-timer dialog's options report
 * to.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener {

    private final static String TAG = "ListenSleepStory";

    // code for Update
    private static Context mContext;
    /**
     * Version text taken from the remote document. It stays empty until parse_Adkey finds a
     * version tag, and while it is empty both the start-up check and message 1001 skip the update
     * dialog.
     */
    private static String strVersion = "";
    /**
     * Overwritten with the parsed remote version just before it is compared with curVersion, so
     * its initial 1 is never what the comparison sees.
     */
    public static int newVersion = 1;
    /**
     * Installed versionCode, read in onCreate. If that lookup throws it keeps the static default
     * 0, so any positive remote version then counts as newer.
     */
    private static int curVersion;
    /**
     * Address opened by the update dialog's OK button. parse_Adkey replaces it when the remote
     * document carries an updateUrl tag after the version tag.
     */
    public static String strUpdate1URL = "market://details?id=com.garlara.tlistenbabystory"; // 新版 URL

    // Recommend page
    public static String strRecommendPkg = "com.garlara.tollistenstory"; // 新版 pkg
    /**
     * Opened by the recommend dialog (message 1000). parse_Adkey can replace this and the title
     * below from a recommend2 entry that contains two commas.
     */
    public static String strRecommendURL = "market://details?id=com.garlara.tollistenstory";
    public static String strRecommendTitle = "聽故事~情感生活故事館"; // 新版名稱

    // Online Recommend
    public static String strShowOnline = "";
    /**
     * Title, store address and package for the online recommendation dialog (message 1002). All
     * three are filled only from the remote document and stay empty otherwise.
     */
    public static String strRecTitleOnline = "";
    public static String strRecUrlOnline = "";
    public static String strRecPkgOnline = "";
    /**
     * Set from the remote document. Exactly the value "1" makes Get_ADKey post message 1000; any
     * other text, including empty, skips the recommend dialog.
     */
    public static String recommendFlag = "";
    public static String strRecommendPic = "";
    /**
     * Set after message 1000 is handled, whether or not a dialog was shown, so the recommend
     * dialog appears at most once per process.
     */
    public static boolean isAlreadyShowRecommend = false;
    /**
     * Holds the timer dialog that is on screen, so onClick can dismiss it once an option is
     * picked. onClick relies on this having been set when the dialog opened.
     */
    AlertDialog alertDial;

    /**
     * Milliseconds. A non-empty adtime tag in the remote document replaces it with its parsed
     * integer value.
     */
    public static int adTimer = 60000; // 1 minute
    public static int adTimerOnline = 180000; // 3 minute
    /**
     * Replaced only by a non-empty share1 value from the remote document.
     */
    public static String strShareAddress1 = "";

    /**
     * The list currently being played. Title, source and image name at the same index describe one
     * track, so the three arrays must keep equal length and order. They are swapped to the browse
     * arrays only when an item is tapped.
     */
    public static String[] mMusicTitle;
    public static String[] mMusicSource;
    public static String[] mMusicImage;
    /**
     * Array copies of the favorites table in row order, rebuilt by getMyFavoriteFromDB. Playback
     * from the favorites list indexes into these.
     */
    public static String[] mFavoriteTitle;
    public static String[] mFavoriteSource;
    public static String[] mFavoriteImage;
    public static String[] mFavoriteGenre;
    /**
     * The same favorite data held as lists. mFavoriteSourceList decides whether the star is on,
     * and the star handler edits it in place without rereading the table.
     */
    public static ArrayList<String> mFavoriteGenreList;
    public static ArrayList<String> mFavoriteTitleList;
    public static ArrayList<String> mFavoriteSourceList;
    public static ArrayList<String> mFavoriteImageList;
    /**
     * Play state per track index in the current list (init, playing or pause), set here and read
     * by the list adapter. There are 1024 slots, so list positions are assumed to stay below that.
     */
    public static int[] mMusicStates = new int[1024];
    public static String mCurrentGenre;
    /**
     * Read by the skip buttons and onCompletion to choose between stepping through the list and a
     * random pick.
     */
    public static int mPlaylistSequence = Constants.playlist_Sequence_Normal; // 0 is sequence, 1 is random
    /**
     * Playlist constant of the list last tapped. It is passed to choosePlaylistToPlayMusic, whose
     * switch chooses the track by play mode.
     */
    public static int mCurrentPlaylist;
    /**
     * Which list the list view shows. The star handler rebuilds the adapter only when this is the
     * favorites list.
     */
    public static int mCurrentBrowserlist;
    /**
     * Index of the current track in mMusicSource, or before_play_music until the first track is
     * chosen. The drawer handler and the sleep timer check for that starting value.
     */
    public static int mPlayingMusic = Constants.before_play_music;
    /**
     * Neighbour indexes computed by recordMusicState and clamped to the list ends. Equality with
     * mPlayingMusic marks the last track (next) or the first track (previous).
     */
    public static int mNextMusic;
    public static int mPreviousMusic;
    /**
     * Toggle state behind the order button. The player logic reads mPlaylistSequence, which is set
     * alongside it.
     */
    private Boolean isPlayRandom = false;
    /**
     * Applied again by playMusic because reset clears looping. While it is set, onCompletion does
     * nothing.
     */
    private Boolean isRepeatSingle = false;
    /**
     * The one player reused for every track: reset, set source, prepare asynchronously, then
     * started in onPrepared.
     */
    MediaPlayer mper;
    /**
     * Reassigned by each database helper, which opens the database, does its work and closes it
     * again before returning.
     */
    SQLiteDatabase db;

    /**
     * Hand-off from a list tap to the code that plays after the interstitial. The tapped index and
     * its genre key are stored here because onAdClosed runs later and has no other way to know
     * them.
     */
    static int position;
    static String genre = "genre0001";

    /**
     * Arrays of the list on screen. They are kept apart from mMusicTitle and its siblings, so
     * browsing another genre leaves skip and completion working on the list that is playing.
     */
    String[] mMusicTitleBrowse;
    String[] mMusicSourceBrowse;
    String[] mMusicImageBrowse;

    /**
     * Created with the activity on the UI thread, so progress updates posted to it touch the seek
     * bar on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Single background thread used only to tick the progress refresh. It is shut down in
     * onDestroy.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Handle to the current periodic refresh, kept so it can be cancelled before rescheduling, on
     * pause, while dragging and on destroy.
     */
    private ScheduledFuture<?> mScheduleFuture;

    TextView mCardMusicName;
    TextView mCardMusicGenre;
    ImageView mCardImg;
    ImageButton mCardPlayPause;

    private ImageView mImgGoBack;
    /**
     * The list view and the full player share the screen: showPlaylist/hidePlayer and their
     * opposites switch between them, and the card player is a small bar shown over the list.
     */
    RelativeLayout layoutPlaylist;
    RelativeLayout layoutPlayer;
    LinearLayout mCardplayer;

    private ImageView mPlayLoop;
    private ImageView mPlayOrder;
    ImageView mImgFavorite;
    private Drawable mPlayloopDrawable;
    private Drawable mPlayshuffleDrawable;
    private Drawable mPlaysingleDrawable;
    private Drawable mPlaylistDrawable;
    private Drawable mFavoriteYesDrawable;
    private Drawable mFavoriteNoDrawable;

    ListViewAdapter mlvAdapter;
    ListView lvPlaylist;
    private ImageView mBackgroundImage;

    private TextView mLine1;
    private TextView mLine2;
    private TextView mLine3;
    private ProgressBar mLoading;
    private View mControllers;
    private TextView mStart;
    private TextView mEnd;
    private SeekBar mSeekbar;
    private ImageView mSkipPrev;
    private ImageView mSkipNext;
    private ImageView mPlayPause;

    LinearLayout mErrorView;
    TextView mErrorMessage;

    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;

    /**
     * Seconds left on the sleep timer, rounded up in onTick.
     */
    private long mTimeRemaining;
    /**
     * Only one countdown runs at a time: createTimer, the infinity option and onDestroy cancel the
     * old one before it could fire.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Ad shown before each tapped track. Its listener starts the tapped track when the ad closes
     * and then loads the next ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Delay before the first progress refresh and the period between refreshes, both in
     * milliseconds.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100;
    private static final long PROGRESS_UPDATE_INTERNAL = 1000;

    /**
     * Builds the whole screen: layout, drawer (opened at once), favorites table and cache, the
     * player with its three callbacks, every button handler, the banner and interstitial ads, and
     * finally the remote configuration fetch. The order matters: the favorites are loaded before
     * any star is drawn, and the player exists before any handler can touch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later call wins, so the screen is fixed in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set the view
        setContentView(R.layout.activity_main);

        // Static so the static handler and isAppInstalled can reach resources and start
        // activities. It holds this activity instance.
        mContext = this; // update related

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer state now that the toggle is attached.
        toggle.syncState();

        // auto open navigation drawer
        drawer.openDrawer(GravityCompat.START);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The table must exist before getMyFavoriteFromDB queries it, so setUpDB runs first.
        setUpDB(Constants.DBname);
        // Fills the favorite caches now because checkAndSetFavoriteImage reads mFavoriteSourceList
        // as soon as the first track is recorded.
        getMyFavoriteFromDB();

        // This activity receives prepared, error and completion events. Because onError returns
        // false, playback failures also arrive in onCompletion.
        mper = new MediaPlayer();
        mper.setOnPreparedListener(this);
        mper.setOnErrorListener(this);
        mper.setOnCompletionListener(this);
        // new Toast
        tos = Toast.makeText(this, "", Toast.LENGTH_SHORT) ;

        mImgGoBack = findViewById(R.id.imgGoBack);
        layoutPlaylist = findViewById(R.id.layout_playlist);
        layoutPlayer = findViewById(R.id.layout_player);
        lvPlaylist = findViewById(R.id.lvPlaylist);

        mBackgroundImage = findViewById(R.id.background_image);

        mPlayLoop = findViewById(R.id.playloop);
        // Switches between looping the current track and normal advance. setLooping takes effect
        // on the track that is already playing, and playMusic carries the flag to later tracks.
        mPlayLoop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRepeatSingle) {
                    isRepeatSingle = true;
                    mper.setLooping(true);
                    mPlayLoop.setImageDrawable(mPlaysingleDrawable);
                }
                else {
                    isRepeatSingle = false;
                    mper.setLooping(false);
                    mPlayLoop.setImageDrawable(mPlayloopDrawable);
                }
            }});

        mPlayOrder = findViewById(R.id.playOrder);
        mPlayOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Random mode makes each skip or completion pick a random index from the whole
                // current list; normal mode steps by one.
                if (!isPlayRandom){
                    isPlayRandom = true;
                    mPlaylistSequence = Constants.playlist_Sequence_Random_this_genre;
                    mPlayOrder.setImageDrawable(mPlayshuffleDrawable);
                }
                else {
                    isPlayRandom = false;
                    mPlaylistSequence = Constants.playlist_Sequence_Normal;
                    mPlayOrder.setImageDrawable(mPlaylistDrawable);
                }
            }});

        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        mLine3 = findViewById(R.id.line3);
        mLoading = findViewById(R.id.progressBar1);
        mControllers = findViewById(R.id.controllers);
        mStart = findViewById(R.id.startText);
        mEnd = findViewById(R.id.endText);
        mSeekbar = findViewById(R.id.seekBar1);
        // Progress is in milliseconds because the max is the track duration; for example, progress
        // 125000 becomes 125 seconds and shows 02:05.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The periodic refresh is stopped while dragging so it does not pull the thumb
                // back to the playback position.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the drag ends, then restarts the refresh from the new position.
                mper.seekTo(bar.getProgress());
                scheduleSeekbarUpdate();
            }
        });
        mSkipNext = findViewById(R.id.next);
        mSkipPrev = findViewById(R.id.prev);
        mPlayPause = findViewById(R.id.play_pause);

        // Icons are loaded once here and swapped into the play, loop, order and star buttons as
        // their states change.
        mPauseDrawable = ContextCompat.getDrawable(this, R.drawable.ic_pause);
        mPlayDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play);
        mPlaylistDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play_mode_list);
        mPlayloopDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play_mode_loop);
        mPlayshuffleDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play_mode_shuffle);
        mPlaysingleDrawable = ContextCompat.getDrawable(this, R.drawable.ic_play_mode_single);

        // Returns from the full player to the list and keeps the card bar visible, so the playing
        // track can be reopened.
        mImgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylist();
                hidePlayer();
                showCardPlayer();
            }
        });

        // In normal order, mNextMusic equals mPlayingMusic only on the last track. For example,
        // with 5 tracks and index 4 playing, next is also 4, so a toast replaces the skip. In
        // random order a skip always picks a random track, which can be the same one.
        mSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUserVisibleErrors(false);
                if (mPlaylistSequence == Constants.playlist_Sequence_Normal) {
                    if (mNextMusic == mPlayingMusic){
                        Toast.makeText(MainActivity.this, "This is the last Music", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_NextMusic);
                    }
                }
                else if (mPlaylistSequence == Constants.playlist_Sequence_Random_this_genre) {
                    choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_Random);
                }
                else {
                    Log.d(TAG, "UnKnow playlistSequence");
                }
                // Refreshes the list so its state icons follow the new mMusicStates entries.
                mlvAdapter.notifyDataSetChanged();
            }
        });

        // Mirror of the next button: on index 0 mPreviousMusic is also 0, so the first track shows
        // a toast instead of a skip.
        mSkipPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUserVisibleErrors(false);

                if (mPlaylistSequence == Constants.playlist_Sequence_Normal) {
                    if (mPreviousMusic == mPlayingMusic){
                        Toast.makeText(MainActivity.this, "This is the first Music", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_PreviousMusic);
                    }
                }
                else if (mPlaylistSequence == Constants.playlist_Sequence_Random_this_genre) {
                    choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_Random);
                }
                else {
                    Log.d(TAG, "UnKnow playlistSequence");
                }
                mlvAdapter.notifyDataSetChanged();
            }
        });

        // Toggles the shared player and keeps the big and card buttons, the progress refresh and
        // the track's state entry in step with each other.
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForUserVisibleErrors(false);

                if (mper.isPlaying()) {
                    mper.pause();
                    stopSeekbarUpdate();
                    mCardPlayPause.setImageResource(R.drawable.ic_play_arrow_black_36dp);
                    mPlayPause.setImageDrawable(mPlayDrawable);
                    mMusicStates[mPlayingMusic] = Constants.MusicState_Pause;
                    mlvAdapter.notifyDataSetChanged();
                } else {
                    mper.start();
                    scheduleSeekbarUpdate();
                    mCardPlayPause.setImageResource(R.drawable.ic_pause_black_36dp);
                    mPlayPause.setImageDrawable(mPauseDrawable);
                    mMusicStates[mPlayingMusic] = Constants.MusicState_Playing;
                    mlvAdapter.notifyDataSetChanged();
                }
                mlvAdapter.notifyDataSetChanged();
            }
        });

        mCardplayer = findViewById(R.id.cardplayer);
        // Tapping the card bar opens the full player for the track that is already loaded.
        mCardplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlaylist();
                showPlayer();
                hideCardPlayer();
            }
        });
        mCardImg = findViewById(R.id.cardImg);
        mCardMusicName = findViewById(R.id.cardMusicName);
        mCardMusicGenre = findViewById(R.id.cardMusicGenre);

        mCardPlayPause = findViewById(R.id.cardPlayPause);
        // Same toggle as the main play button, but without the connection check.
        mCardPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mper.isPlaying()) {
                    mper.pause();
                    stopSeekbarUpdate();
                    mCardPlayPause.setImageResource(R.drawable.ic_play_arrow_black_36dp);
                    mPlayPause.setImageDrawable(mPlayDrawable);
                    mMusicStates[mPlayingMusic] = Constants.MusicState_Pause;
                    mlvAdapter.notifyDataSetChanged();
                } else {
                    mper.start();
                    scheduleSeekbarUpdate();
                    mCardPlayPause.setImageResource(R.drawable.ic_pause_black_36dp);
                    mPlayPause.setImageDrawable(mPauseDrawable);
                    mMusicStates[mPlayingMusic] = Constants.MusicState_Playing;
                    mlvAdapter.notifyDataSetChanged();
                }
                mlvAdapter.notifyDataSetChanged();
            }});

        mFavoriteYesDrawable = ContextCompat.getDrawable(this, R.drawable.ic_star_on);
        mFavoriteNoDrawable = ContextCompat.getDrawable(this, R.drawable.ic_star_off);
        mImgFavorite = findViewById(R.id.imgMyfavorite);
        // Membership is decided by source address, so the same story reached from two lists counts
        // once. The table row and the cached source list are changed together so the star stays
        // consistent without a reread.
        mImgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavoriteSourceList.contains(mMusicSource[mPlayingMusic])) {
                    // The delete and the cached-list edit both key on the current track's source
                    // address.
                    removeMyFavorite();
                    mFavoriteSourceList.remove(mMusicSource[mPlayingMusic]);
                    mImgFavorite.setImageDrawable(mFavoriteNoDrawable);
                }
                else {
                    addMyFavorite();
                    mFavoriteSourceList.add(mMusicSource[mPlayingMusic]);
                    mImgFavorite.setImageDrawable(mFavoriteYesDrawable);
                }

                // 若在 myFavorite Browse list，更新 list
                if (mCurrentBrowserlist == Constants.BrowserList_myFavorite) {
                    // Rereads the table and rebuilds the adapter so an added or removed story
                    // shows at once. A favorites playback in progress still holds the earlier
                    // arrays, so its indexes stay valid until the next tap.
                    getMyFavoriteFromDB();
                    mlvAdapter = new ListViewAdapter(getBaseContext(), R.layout.media_list_item, mFavoriteTitle,
                            Constants.BrowserList_myFavorite, "MyFavorite", mFavoriteGenreList);
                    lvPlaylist.setAdapter(mlvAdapter);
                    mlvAdapter.notifyDataSetChanged();
                }
            }}
        );

        // Header layout used as the error bar; checkForUserVisibleErrors shows it while offline.
        mErrorView = findViewById(R.id.layout_header);
        mErrorMessage = findViewById(R.id.error_message);

        // Ad related
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        // Banner ad for the bottom of the screen, requested once per onCreate.
        AdView mAdView = findViewById(R.id.adView);
        // Network extras mark the request as family content with a G maximum rating. The same
        // bundle is rebuilt for every interstitial request.
        Bundle extras = new Bundle();
        extras.putBoolean("is_designed_for_families", true);
        extras.putBoolean("tag_for_under_age_of_consent", true);
        extras.putString("max_ad_content_rating", "G");

        // Also asks for child-directed treatment, and registers one test device that receives test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .addTestDevice("F5D3330B6225426BB2B289BB5879F2B3")
                .build();
        mAdView.loadAd(adRequest);

        // create InterstitialAd for play
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.its_ad_unit_id));
        // When the ad closes, the stored position starts playing: playMusic begins asynchronous
        // preparation, recordMusicState updates indexes and views, and the screen switches to the
        // full player.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                playMusic(genre, mMusicTitle[position], mMusicSource[position]);

                // The last argument is the last valid index, used to clamp mNextMusic.
                recordMusicState(genre, position, (mMusicSource.length - 1));
                mlvAdapter.notifyDataSetChanged();

                showPlayer();
                hidePlaylist();
                hideCardPlayer();

                // preloading ad
                reqAndLoadIntersitialAd();
            }
        });
        // Loads the first interstitial now so it can be ready by the first tap.
        reqAndLoadIntersitialAd();

        // code for Update
        try {
            // A failure here is ignored, leaving curVersion at 0.
            curVersion = getPackageManager().getPackageInfo( getPackageName(),0).versionCode;
        }
        catch (Exception e){
        }
        // Starts the background fetch. Passing null means the version and recommend checks always
        // run afterwards.
        Get_ADKey(null);

    } //end onCreate

    /**
     * Starts a load only when none is loading or loaded, so calling it after every close never
     * stacks requests.
     */
    private void reqAndLoadIntersitialAd() {
        // Request for loading  InterstitialAd if one isn't already loading or loaded
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            extras.putBoolean("tag_for_under_age_of_consent", true);
            extras.putString("max_ad_content_rating", "G");

            AdRequest adRequest =new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true)
                    .addTestDevice("F5D3330B6225426BB2B289BB5879F2B3")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    } //end reqAndLoadIntersitialAd

    /**
     * Runs before each tapped track. With a loaded ad, playback waits for onAdClosed; otherwise
     * the same play steps run at once. The two paths must stay identical, or tracks reached with
     * and without an ad would behave differently.
     */
    private void showIntersitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            playMusic(genre, mMusicTitle[position], mMusicSource[position]);

            recordMusicState(genre, position, (mMusicSource.length - 1));
            mlvAdapter.notifyDataSetChanged();

            showPlayer();
            hidePlaylist();
            hideCardPlayer();
        }
    } //end showIntersitialAd

    /**
     * Moves the playing marker to index i, marks its state and recomputes the neighbours, then
     * refreshes titles, images and the star. Example: with 5 tracks (musicCount 4), i = 4 gives
     * next 4 and previous 3, and i = 0 gives next 1 and previous 0.
     */
    private void recordMusicState(String genre, int i, int musicCount) {
        // Before the first track, mPlayingMusic holds the before-play value. It is replaced with
        // first_time_play_music so the reset below writes a usable slot.
        if (mPlayingMusic == Constants.before_play_music){
            mPlayingMusic = Constants.first_time_play_music;
        }
        // Clears the old track's state before marking the new one. When i equals the old index it
        // ends up as playing.
        mMusicStates[mPlayingMusic] = Constants.MusicState_Init;
        mPlayingMusic = i;
        mMusicStates[mPlayingMusic] = Constants.MusicState_Playing;

        // The genre key is kept for the player label and is stored with any favorite added while
        // this track plays.
        mCurrentGenre = genre;
        // Clamp at the list end, so next equals the current index on the last track.
        if ((mPlayingMusic + 1) > musicCount)
            mNextMusic = musicCount;
        else
            mNextMusic = mPlayingMusic + 1;

        if ((mPlayingMusic - 1 )< 0)
            mPreviousMusic = 0;
        else
            mPreviousMusic = mPlayingMusic - 1;

        mLine1.setText(mMusicTitle[mPlayingMusic]);
        // Shows the genre through its string resource, falling back to the key itself.
        mLine2.setText(getStringResourceByName(mCurrentGenre));

        // Both images fall back to a default artwork when the name has no drawable.
        mBackgroundImage.setImageDrawable(getDrawableResourceByName(mMusicImage[mPlayingMusic]));
        mCardImg.setImageDrawable(getDrawableResourceByName(mMusicImage[mPlayingMusic]));

        // Updates the star for the new track, so mFavoriteSourceList must already be loaded.
        checkAndSetFavoriteImage();

    } //end recordMusicState

    /**
     * Starts loading one track. The card bar shows its name and genre, and a spinner and
     * "Loading..." stay up until onPrepared. The player is reset and prepared asynchronously, so
     * the UI thread does not wait on the network source.
     */
    private void playMusic(String genre, String name, String url) {
        mCardMusicName.setText(name);
        mCardMusicGenre.setText(getStringResourceByName(genre));

        mLoading.setVisibility(View.VISIBLE);
        mLine3.setText("Loading...");

        try
        {
            // reset is needed before setDataSource on a player that already held a track, and it
            // also clears looping, so the loop flag is set again.
            mper.reset();
            mper.setDataSource(url);
            mper.setLooping(isRepeatSingle);
            mper.prepareAsync(); // 非同步準備
        }
        catch(Exception e)
        {
            // A bad source leaves the player without a prepared track. The error shows in the
            // toast and in the title bar, and onPrepared does not follow.
            tos.setText("指定音樂檔錯誤!" + e.toString());
            tos.show();
            setTitle(e.toString());
            e.printStackTrace();
        }
    } //end playMusic

    /**
     * One toast reused for playMusic errors, so a new error replaces its text.
     */
    Toast tos; // 宣告 Toast
    /**
     * Plays a track of the current list chosen by playMode alone: the next index, the previous
     * index, or a random index. Each case plays first and records state afterwards, the same order
     * as a list tap.
     */
    private void choosePlaylistToPlayMusic(int playlist, int playMode) {

        // 由 playMode 觸發所選 playlist 播放
        switch (playMode) {
            case Constants.playMode_NextMusic:
                playMusic(mCurrentGenre, mMusicTitle[mNextMusic], mMusicSource[mNextMusic]);
                recordMusicState(mCurrentGenre, mNextMusic, (mMusicSource.length - 1));
                break;

            case Constants.playMode_PreviousMusic:
                playMusic(mCurrentGenre, mMusicTitle[mPreviousMusic], mMusicSource[mPreviousMusic]);
                recordMusicState(mCurrentGenre, mPreviousMusic, (mMusicSource.length - 1));
                break;

            case Constants.playMode_Random:
                Random rand = new Random ();
                // nextInt needs a positive bound, so the current list must not be empty. For
                // example, 8 tracks give 0 to 7, and the current track can come up again.
                int randomPlay = rand.nextInt(mMusicSource.length);
                playMusic(mCurrentGenre, mMusicTitle[randomPlay], mMusicSource[randomPlay]);
                recordMusicState(mCurrentGenre, randomPlay, (mMusicSource.length - 1));
                break;

            default:
                Log.d(TAG, "UnKnow playMode");
                break;
        }
    } //end choosePlaylistToPlayMusic

    /**
     * A back press first closes an open drawer; only with the drawer closed does default back
     * handling run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    } //end onBackPressed

    /**
     * No items are inflated, so the action bar shows no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    } //end onCreateOptionsMenu

    /**
     * The settings id is consumed without any action; other ids go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    } //end onOptionsItemSelected

    /**
     * Routes all fifteen timer options to this activity's onClick, which tells them apart by view
     * id.
     */
    private void setDialogViewListener(View view) {
        view.findViewById(R.id.txtTime10m).setOnClickListener(this);
        view.findViewById(R.id.txtTime20m).setOnClickListener(this);
        view.findViewById(R.id.txtTime30m).setOnClickListener(this);
        view.findViewById(R.id.txtTime40m).setOnClickListener(this);
        view.findViewById(R.id.txtTime50m).setOnClickListener(this);
        view.findViewById(R.id.txtTime60m).setOnClickListener(this);
        view.findViewById(R.id.txtTime90m).setOnClickListener(this);
        view.findViewById(R.id.txtTime120m).setOnClickListener(this);
        view.findViewById(R.id.txtTime150m).setOnClickListener(this);
        view.findViewById(R.id.txtTime180m).setOnClickListener(this);
        view.findViewById(R.id.txtTime240m).setOnClickListener(this);
        view.findViewById(R.id.txtTime360m).setOnClickListener(this);
        view.findViewById(R.id.txtTime480m).setOnClickListener(this);
        view.findViewById(R.id.txtTime720m).setOnClickListener(this);
        view.findViewById(R.id.txtInfinity).setOnClickListener(this);
    } //end setDialogViewListener

    /**
     * Handles every drawer entry. A genre entry loads that genre's title, source and image arrays,
     * shows them through a new adapter, and installs a click listener that copies them into the
     * playing arrays. Favorites do the same from the table, while share, suggest and timer open
     * other screens or a dialog. Every path then returns to the list and closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_genre0001) {
            // Handle the browse list 1
            setTitle(R.string.genre0001);
            // Tells the star handler whether the favorites list is on screen.
            mCurrentBrowserlist = Constants.BrowserList_genre0001;

            // list content actually comes from string-array.xml
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0001);
            // The three arrays are read from resources and must be index-aligned: entry n of each
            // describes the same story.
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0001);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0001);
            // A fresh adapter replaces the old one, so mlvAdapter always refers to the list on
            // screen, which the play handlers refresh.
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0001, "genre0001");
            lvPlaylist.setAdapter(mlvAdapter);
            // A new listener replaces the previous one. It reads the browse fields at tap time.
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Only shows or hides the offline header; playback is attempted either way.
                    checkForUserVisibleErrors(false);

                    // The tapped list becomes the playing list only at this point.
                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0001;
                    genre = "genre0001";
                    // Stored statically because the ad's close callback plays it later.
                    position = pos;
                    // Either shows the ad and defers playback, or plays immediately.
                    showIntersitialAd();
            }});
        } else if (id == R.id.nav_genre0002) {
            // Handle the browse list 2
            setTitle(R.string.genre0002);
            // Same steps as the first genre with the 0002 resources.
            mCurrentBrowserlist = Constants.BrowserList_genre0002;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0002);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0002);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0002);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0002, "genre0002");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0002;
                    // The genre key must match a string resource name so getStringResourceByName
                    // can show the genre title on the player.
                    genre = "genre0002";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0003) {
            // Handle the browse list 3
            setTitle(R.string.genre0003);
            mCurrentBrowserlist = Constants.BrowserList_genre0003;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0003);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0003);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0003);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0003, "genre0003");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0003;
                    genre = "genre0003";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0004) {
            // Handle the browse list 4
            setTitle(R.string.genre0004);
            // The genre branches that follow share one pattern: only the resource arrays, the list
            // constants and the genre key change. A new genre needs all of them plus its drawer
            // item.
            mCurrentBrowserlist = Constants.BrowserList_genre0004;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0004);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0004);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0004);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0004, "genre0004");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0004;
                    genre = "genre0004";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0005) {
            // Handle the browse list 5
            setTitle(R.string.genre0005);
            mCurrentBrowserlist = Constants.BrowserList_genre0005;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0005);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0005);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0005);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0005, "genre0005");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0005;
                    genre = "genre0005";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0006) {
            // Handle the browse list 6
            setTitle(R.string.genre0006);
            mCurrentBrowserlist = Constants.BrowserList_genre0006;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0006);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0006);
            // Image names here are drawable resource names; a name without a drawable shows the
            // default artwork.
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0006);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0006, "genre0006");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0006;
                    genre = "genre0006";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0007) {
            // Handle the browse list 7
            setTitle(R.string.genre0007);
            mCurrentBrowserlist = Constants.BrowserList_genre0007;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0007);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0007);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0007);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0007, "genre0007");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0007;
                    genre = "genre0007";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0008) {
            // Handle the browse list 8
            setTitle(R.string.genre0008);
            mCurrentBrowserlist = Constants.BrowserList_genre0008;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0008);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0008);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0008);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0008, "genre0008");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0008;
                    genre = "genre0008";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0009) {
            // Handle the browse list 9
            setTitle(R.string.genre0009);
            mCurrentBrowserlist = Constants.BrowserList_genre0009;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0009);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0009);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0009);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0009, "genre0009");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0009;
                    genre = "genre0009";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0010) {
            // Handle the browse list 10
            setTitle(R.string.genre0010);
            // This key is also written to the favorites table, through mCurrentGenre, when a story
            // from this list is starred.
            mCurrentBrowserlist = Constants.BrowserList_genre0010;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0010);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0010);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0010);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0010, "genre0010");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0010;
                    genre = "genre0010";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0011) {
            // Handle the browse list 11
            setTitle(R.string.genre0011);
            mCurrentBrowserlist = Constants.BrowserList_genre0011;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0011);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0011);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0011);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0011, "genre0011");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0011;
                    genre = "genre0011";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0012) {
            // Handle the browse list 12
            setTitle(R.string.genre0012);
            mCurrentBrowserlist = Constants.BrowserList_genre0012;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0012);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0012);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0012);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0012, "genre0012");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0012;
                    genre = "genre0012";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0013) {
            // Handle the browse list 13
            setTitle(R.string.genre0013);
            mCurrentBrowserlist = Constants.BrowserList_genre0013;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0013);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0013);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0013);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0013, "genre0013");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    // position indexes the browse arrays assigned just above, so it is valid in
                    // mMusicSource when playback starts.
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0013;
                    genre = "genre0013";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0014) {
            // Handle the browse list 14
            setTitle(R.string.genre0014);
            mCurrentBrowserlist = Constants.BrowserList_genre0014;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0014);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0014);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0014);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0014, "genre0014");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0014;
                    genre = "genre0014";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0015) {
            // Handle the browse list 15
            setTitle(R.string.genre0015);
            mCurrentBrowserlist = Constants.BrowserList_genre0015;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0015);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0015);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0015);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0015, "genre0015");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0015;
                    genre = "genre0015";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0016) {
            // Handle the browse list 16
            setTitle(R.string.genre0016);
            mCurrentBrowserlist = Constants.BrowserList_genre0016;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0016);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0016);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0016);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0016, "genre0016");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0016;
                    genre = "genre0016";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0017) {
            // Handle the browse list 17
            setTitle(R.string.genre0017);
            mCurrentBrowserlist = Constants.BrowserList_genre0017;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0017);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0017);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0017);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0017, "genre0017");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0017;
                    genre = "genre0017";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0018) {
            // Handle the browse list 18
            setTitle(R.string.genre0018);
            mCurrentBrowserlist = Constants.BrowserList_genre0018;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0018);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0018);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0018);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0018, "genre0018");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0018;
                    genre = "genre0018";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0019) {
            // Handle the browse list 19
            setTitle(R.string.genre0019);
            mCurrentBrowserlist = Constants.BrowserList_genre0019;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0019);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0019);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0019);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0019, "genre0019");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0019;
                    genre = "genre0019";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0020) {
            // Handle the browse list 20
            setTitle(R.string.genre0020);
            mCurrentBrowserlist = Constants.BrowserList_genre0020;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0020);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0020);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0020);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0020, "genre0020");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0020;
                    genre = "genre0020";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0021) {
            // Handle the browse list 21
            setTitle(R.string.genre0021);
            mCurrentBrowserlist = Constants.BrowserList_genre0021;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0021);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0021);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0021);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0021, "genre0021");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0021;
                    genre = "genre0021";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0022) {
            // Handle the browse list 22
            setTitle(R.string.genre0022);
            mCurrentBrowserlist = Constants.BrowserList_genre0022;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0022);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0022);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0022);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0022, "genre0022");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0022;
                    genre = "genre0022";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0023) {
            // Handle the browse list 23
            setTitle(R.string.genre0023);
            mCurrentBrowserlist = Constants.BrowserList_genre0023;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0023);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0023);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0023);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0023, "genre0023");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0023;
                    genre = "genre0023";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0024) {
            // Handle the browse list 24
            setTitle(R.string.genre0024);
            // Tapping another item while an ad is pending overwrites position and genre, so the
            // ad's close plays the later tap.
            mCurrentBrowserlist = Constants.BrowserList_genre0024;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0024);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0024);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0024);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0024, "genre0024");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0024;
                    genre = "genre0024";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0025) {
            // Handle the browse list 25
            setTitle(R.string.genre0025);
            mCurrentBrowserlist = Constants.BrowserList_genre0025;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0025);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0025);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0025);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0025, "genre0025");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0025;
                    genre = "genre0025";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0026) {
            // Handle the browse list 26
            setTitle(R.string.genre0026);
            mCurrentBrowserlist = Constants.BrowserList_genre0026;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0026);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0026);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0026);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0026, "genre0026");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0026;
                    genre = "genre0026";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0027) {
            // Handle the browse list 27
            setTitle(R.string.genre0027);
            mCurrentBrowserlist = Constants.BrowserList_genre0027;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0027);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0027);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0027);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0027, "genre0027");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0027;
                    genre = "genre0027";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0028) {
            // Handle the browse list 28
            setTitle(R.string.genre0028);
            mCurrentBrowserlist = Constants.BrowserList_genre0024;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0028);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0028);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0028);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0028, "genre0028");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0028;
                    genre = "genre0028";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0029) {
            // Handle the browse list 29
            setTitle(R.string.genre0029);
            mCurrentBrowserlist = Constants.BrowserList_genre0029;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0029);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0029);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0029);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0029, "genre0029");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0029;
                    genre = "genre0029";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0030) {
            // Handle the browse list 30
            setTitle(R.string.genre0030);
            // The connection check runs on every tap, reading the current network state each time.
            mCurrentBrowserlist = Constants.BrowserList_genre0030;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0030);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0030);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0030);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0030, "genre0030");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0030;
                    genre = "genre0030";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0031) {
            // Handle the browse list 31
            setTitle(R.string.genre0031);
            mCurrentBrowserlist = Constants.BrowserList_genre0031;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0031);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0031);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0031);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0031, "genre0031");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0031;
                    genre = "genre0031";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0032) {
            // Handle the browse list 32
            setTitle(R.string.genre0032);
            mCurrentBrowserlist = Constants.BrowserList_genre0032;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0032);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0032);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0032);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0032, "genre0032");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0032;
                    genre = "genre0032";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0033) {
            // Handle the browse list 33
            setTitle(R.string.genre0033);
            mCurrentBrowserlist = Constants.BrowserList_genre0033;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0033);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0033);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0033);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0033, "genre0033");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0033;
                    genre = "genre0033";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0034) {
            // Handle the browse list 34
            setTitle(R.string.genre0034);
            mCurrentBrowserlist = Constants.BrowserList_genre0034;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0034);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0034);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0034);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0034, "genre0034");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0034;
                    genre = "genre0034";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0035) {
            // Handle the browse list 35
            setTitle(R.string.genre0035);
            mCurrentBrowserlist = Constants.BrowserList_genre0035;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0035);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0035);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0035);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0035, "genre0035");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0035;
                    genre = "genre0035";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_genre0036) {
            // Handle the browse list 36
            setTitle(R.string.genre0036);
            // Last genre branch; it follows the same pattern as the first.
            mCurrentBrowserlist = Constants.BrowserList_genre0036;
            mMusicTitleBrowse = getResources().getStringArray(R.array.MusicTitle0036);
            mMusicSourceBrowse = getResources().getStringArray(R.array.MusicSource0036);
            mMusicImageBrowse = getResources().getStringArray(R.array.MusicImage0036);
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mMusicTitleBrowse, Constants.BrowserList_genre0036, "genre0036");
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mMusicTitleBrowse;
                    mMusicSource = mMusicSourceBrowse;
                    mMusicImage = mMusicImageBrowse;
                    mCurrentPlaylist = Constants.playlist_genre0036;
                    genre = "genre0036";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_myFavorite) {
            // Handle the browse list 0
            setTitle(R.string.myFavorite);
            // The favorites list is read from the table each time it is opened, so it matches rows
            // added or removed elsewhere.
            mCurrentBrowserlist = Constants.BrowserList_myFavorite;

            getMyFavoriteFromDB();
            // Unlike the genre lists, the adapter also receives the stored genre of each row.
            mlvAdapter = new ListViewAdapter(this, R.layout.media_list_item, mFavoriteTitle, Constants.BrowserList_myFavorite, "MyFavorite", mFavoriteGenreList);
            lvPlaylist.setAdapter(mlvAdapter);
            lvPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    checkForUserVisibleErrors(false);

                    mMusicTitle = mFavoriteTitle;
                    mMusicSource = mFavoriteSource;
                    mMusicImage = mFavoriteImage;
                    mCurrentPlaylist = Constants.playlist_myFavorite;
                    // The key here is "myFavorite", so the player shows the favorites title, and a
                    // story starred again from this list is stored under that key.
                    genre = "myFavorite";
                    position = pos;
                    showIntersitialAd();
                }});
        } else if (id == R.id.nav_share) {

            try {
                // Plain-text share sheet through a chooser. A failure to start it is caught and
                // ignored.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nLet me recommend you this application \n\n";
                String shareBodyAddress = "https://play.google.com/store/apps/details?id=com.garlara.tbabysleepstory \n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "睡前故事~童話故事館"); // for Email
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + shareBodyAddress);
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            } catch (Exception e) {
                e.toString();
            }

        } else if (id == R.id.nav_suggest) {

            try {
                // Opens a store page in whatever app handles the address. A failure to start it is
                // ignored.
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(intent);
            } catch (Exception e) {
                e.toString();
            }

        } else if (id == R.id.nav_timer) {

            // The timer layout is inflated fresh each time and its options are wired to onClick.
            // The shown dialog is kept in alertDial so onClick can close it.
            View timerSet = getLayoutInflater().inflate(R.layout.timer_setting, null);
            setDialogViewListener(timerSet);

            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(getString(R.string.action_timer));
            ad.setView(timerSet);
            // Cancel only closes the dialog and leaves any running countdown as it is.
            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ad.create();
            alertDial = ad.show();

        }

        // Every drawer choice, including share and timer, hides the cover page and returns to the
        // list view.
        findViewById(R.id.coverpage).setVisibility(View.GONE);
        showPlaylist();
        hidePlayer();

        // The card bar is shown only once a track has been chosen, since it displays that track.
        if (mPlayingMusic != Constants.before_play_music) {
            showCardPlayer();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the entry as handled, so the drawer shows it selected.
        return true;
    } //end onNavigationItemSelected

    /**
     * Returns the activity stored in onCreate; it is null before the first onCreate.
     */
    public static Context getMyContext() {
        return mContext;
    }

    /**
     * Looks up a string resource by name. If none has that name, getIdentifier returns 0 and the
     * key itself is shown; for example, a key such as genre0003 shows its resource text.
     */
    public String getStringResourceByName(String genre) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(genre, "string", packageName);
        if (resId == 0) {
            return genre;
        } else {
            return getString(resId);
        }
    } //end getStringResourceByName

    /**
     * Looks up a drawable by name and falls back to the default artwork when getIdentifier returns
     * 0.
     */
    public Drawable getDrawableResourceByName(String image) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(image, "drawable", packageName);
        if (resId == 0) {
            return ContextCompat.getDrawable(this, R.drawable.art_default);
        } else {
            return ContextCompat.getDrawable(this, resId);
        }
    } //end getDrawableResourceByName

    /**
     * Runs once prepareAsync finishes. It hides the spinner, sizes the seek bar in milliseconds
     * and starts playback. Example: a duration of 185000 ms shows 03:05 as the end time and
     * becomes the seek bar maximum.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mLoading.setVisibility(View.INVISIBLE);
        mLine3.setText("");

        final int duration = mper.getDuration();

        mStart.setText("00:00");
        mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
        mSeekbar.setMax(duration);
        mper.start();
        scheduleSeekbarUpdate();

        mPlayPause.setImageDrawable(mPauseDrawable);
        mCardPlayPause.setImageResource(R.drawable.ic_pause_black_36dp);
    } //end onPrepared

    /**
     * Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion,
     * which moves on as if the track had ended.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    } //end onError

    /**
     * Advances after a track ends, unless single-track repeat is on. Normal order steps to
     * mNextMusic or stops on the last track; random order picks any track of the current list.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isRepeatSingle) {
            if (mPlaylistSequence == Constants.playlist_Sequence_Normal) {
                // On the last track the player rewinds and shows play icons instead of advancing,
                // so pressing play starts the track again from the beginning.
                if (mNextMusic == mPlayingMusic){
                    mper.pause();
                    mper.seekTo(0);
                    mCardPlayPause.setImageResource(R.drawable.ic_play_arrow_black_36dp);
                    mPlayPause.setImageDrawable(mPlayDrawable);
                    mMusicStates[mPlayingMusic] = Constants.MusicState_Pause;
                }
                else {
                    choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_NextMusic); // Next play
                }
            }
            else if (mPlaylistSequence == Constants.playlist_Sequence_Random_this_genre) {
                choosePlaylistToPlayMusic(mCurrentPlaylist, Constants.playMode_Random); // random play
            }
            else {
                Log.d(TAG, "UnKnow playlistSequence");
            }

            // Refreshes the state icons after any advance or stop.
            mlvAdapter.notifyDataSetChanged();
        }
    } //end onCompletion

    /**
     * The action bar appears with the list and is hidden by showPlayer.
     */
    public void showPlaylist() {
        layoutPlaylist.setVisibility(View.VISIBLE);
        getSupportActionBar().show();
    } //end showPlaylist

    public void hidePlaylist() {
        layoutPlaylist.setVisibility(View.INVISIBLE);
    } //end hidePlaylist

    /**
     * Needs a recorded track, because the star check indexes mMusicSource with mPlayingMusic.
     */
    public void showPlayer() {
        layoutPlayer.setVisibility(View.VISIBLE);
        getSupportActionBar().hide();
        checkAndSetFavoriteImage();
    } //end showPlayer

    public void hidePlayer() {
        layoutPlayer.setVisibility(View.INVISIBLE);
    }

    public void showCardPlayer() {
        mCardplayer.setVisibility(View.VISIBLE);
    } //end showCardPlayer

    public void hideCardPlayer() {
        // GONE frees the card bar's space; the list and player layouts use INVISIBLE and keep
        // theirs.
        mCardplayer.setVisibility(View.GONE);
    } //end hideCardPlayer

//  DB related
    private void setUpDB(String dbName) {
        // Creates the favorites table once; IF NOT EXISTS makes later launches a no-op. Columns 0
        // to 3 hold genre key, title, source address and image name, and _id grows with each
        // insert, keeping insertion order. SQLite does not enforce the declared VARCHAR lengths.
        db = openOrCreateDatabase(dbName, MODE_PRIVATE, null);
        String create_table = "CREATE TABLE IF NOT EXISTS " + Constants.TableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Constants.Columns[0] + " VARCHAR(50), " + Constants.Columns[1] + " VARCHAR(50), " + Constants.Columns[2] + " VARCHAR(500), " + Constants.Columns[3] + " VARCHAR(50)   ) ";
        db.execSQL(create_table);
        db.close();
    } //end setUpDB

    private void addMyFavorite() {
        // Inserts the current track. There is no duplicate check here because the star handler
        // calls it only when the source is absent from the cached list.
        db = openOrCreateDatabase(Constants.DBname, MODE_PRIVATE, null);
        addData(mCurrentGenre, mMusicTitle[mPlayingMusic], mMusicSource[mPlayingMusic], mMusicImage[mPlayingMusic]);
        db.close();
        Toast.makeText(this, mMusicTitle[mPlayingMusic] + " : " + getString(R.string.addFavorite), Toast.LENGTH_SHORT).show();
    } //end addMyFavorite

    /**
     * Writes one row through the db field, so the caller must open the database first and close it
     * afterwards.
     */
    private void addData(String genre, String title, String source, String image) {
        ContentValues values = new ContentValues(3);
        values.put(Constants.Columns[0], genre);
        values.put(Constants.Columns[1], title);
        values.put(Constants.Columns[2], source);
        values.put(Constants.Columns[3], image);
        db.insert(Constants.TableName , null, values);
    } //end addData

    private void removeMyFavorite() {
        // Deletes every row with the current source, so duplicates go together. The address is
        // passed as a bound argument rather than placed in the SQL text.
        db = openOrCreateDatabase(Constants.DBname, MODE_PRIVATE, null);
        db.delete(Constants.TableName, Constants.Columns[2] + " = ?", new String[] { mMusicSource[mPlayingMusic] });

        db.close();

        Toast.makeText(this, mMusicTitle[mPlayingMusic] + " : " + getString(R.string.removeFavorite), Toast.LENGTH_SHORT).show();
        Log.d(TAG, "delete->" + mMusicTitle[mPlayingMusic]);
        Log.d(TAG, "delete->" + mMusicSource[mPlayingMusic]);
    } //end removeMyFavorite

    /**
     * Rebuilds both the list and array caches from all rows in table order. An empty table yields
     * empty, non-null lists and arrays, so contains checks and adapters still work. The first row
     * is read after moveToFirst, and the loop reads the rest.
     */
    private void getMyFavoriteFromDB() {
        ArrayList<String> favoriteGenre = new ArrayList<String>();
        ArrayList<String> favoriteTitle = new ArrayList<String>();
        ArrayList<String> favoriteSource = new ArrayList<String>();
        ArrayList<String> favoriteImage = new ArrayList<String>();
        db = openOrCreateDatabase(Constants.DBname, MODE_PRIVATE, null);
        Cursor cur_select = db.rawQuery("Select  *  from " + Constants.TableName, null);

        if (cur_select.moveToFirst()) {
            String genre = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[0]));
            String title = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[1]));
            String source = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[2]));
            String image = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[3]));

            favoriteGenre.add(genre);
            favoriteTitle.add(title);
            favoriteSource.add(source);
            favoriteImage.add(image);

            while ( cur_select.moveToNext()) {
                String genre1 = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[0]));
                String title1 = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[1]));
                String source1 = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[2]));
                String image1 = cur_select.getString(cur_select.getColumnIndex(Constants.Columns[3]));

                favoriteGenre.add(genre1);
                favoriteTitle.add(title1);
                favoriteSource.add(source1);
                favoriteImage.add(image1);

            }
        }
        // New objects replace the static references instead of clearing the old ones, so an array
        // already handed to playback is left intact.
        mFavoriteGenreList = favoriteGenre;
        mFavoriteTitleList = favoriteTitle;
        mFavoriteSourceList = favoriteSource;
        mFavoriteImageList = favoriteImage;

        mFavoriteGenre = favoriteGenre.toArray(new String[favoriteGenre.size()]);
        mFavoriteTitle = favoriteTitle.toArray(new String[favoriteTitle.size()]);
        mFavoriteSource = favoriteSource.toArray(new String[favoriteSource.size()]);
        mFavoriteImage = favoriteImage.toArray(new String[favoriteImage.size()]);

        // The cursor is closed before the database it reads from.
        cur_select.close();
        db.close();
    } //end getMyFavoriteFromDB

    private void checkAndSetFavoriteImage() {
        // Compares by source address, matching how the star handler adds and removes entries.
        if (mFavoriteSourceList.contains(mMusicSource[mPlayingMusic])) {
            mImgFavorite.setImageDrawable(mFavoriteYesDrawable);
        }
        else {
            mImgFavorite.setImageDrawable(mFavoriteNoDrawable);
        }
    }

    /**
     * Setting the progress fires onProgressChanged, which updates the elapsed-time text as well.
     */
    private void updateProgress() {
        mSeekbar.setProgress(mper.getCurrentPosition());//直接为当前进度
    }

    /**
     * One runnable reused for every tick, so posting it creates no new objects.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void stopSeekbarUpdate() {
        // cancel(false) lets a refresh already running finish. The future stays assigned, so a
        // second call is harmless.
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }

    private void scheduleSeekbarUpdate() {
        // Cancels any earlier schedule so only one periodic refresh exists. The executor thread
        // only posts to mHandler, keeping seek bar work on the UI thread. After shutdown the
        // schedule is skipped, since it would be rejected. Timing: the first refresh comes 100 ms
        // after the call, then one every 1000 ms.
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
            }
    }

    @Override
    protected void onPause() {
        // Posts a notification (id 10, channel "10") each time the activity leaves the foreground,
        // so the user can return. Posting again with the same id replaces the earlier
        // notification.
        super.onPause();

        // Channels exist only from API 26. Below that, the channel id given to the builder is
        // ignored.
        if (Build.VERSION.SDK_INT < 26) {
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "10")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.click_to_come_back));
            Intent intent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            // Tapping reopens the activity with its launch intent; FLAG_UPDATE_CURRENT keeps one
            // pending intent and refreshes its extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            if (null != mNotifyManager) {
                mNotifyManager.notify(10, mBuilder.build());
            }
        } else { //enable notification for ver 8 or later
            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel that already exists only updates its name, so doing this on every
            // pause is allowed.
            NotificationChannel notificationChannel = new NotificationChannel("10", "Notification Head",importance);
            if (null != mNotifyManager) {
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "10")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(getString(R.string.click_to_come_back));
            Intent intent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // notify is skipped when no notification service is returned.
            if (null != mNotifyManager) {
                mNotifyManager.notify(10, mBuilder.build());
            }

        }

    } //end onPause

    /**
     * Stop order: cancel the sleep timer and the progress refresh, shut the executor so nothing new
     * can be scheduled, then release the player. After release, mper must not be called again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mCountDownTimer!=null)
        {
            mCountDownTimer.cancel();
        }
        stopSeekbarUpdate();
        mExecutorService.shutdown();
        mper.release();

    } //end onDestroy

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The exit dialog is shown. The key goes on to the default handling only to close an open
        // drawer: with the drawer closed, that handling would finish the activity under the dialog.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            dialog();
            if (!((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    } //end onKeyDown

    /**
     * Exit confirmation. OK ends the app's process, Cancel closes the dialog, and the neutral
     * button opens the rating address from R.string.URLgive5Stars; a failure to start that is
     * ignored.
     */
    private void dialog() {
        // The custom theme is applied through a wrapper context, so the dialog takes the
        // AlertDialogCustom style.
        AlertDialog.Builder ad = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)); // 建立選擇視窗

        ad.setMessage(getString(R.string.confirmExit)); // 訊息
        ad.setTitle(getString(R.string.ExitTitle));

        ad.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                /* 先杀死掉系统进程，再退出应用程序 */
                android.os.Process.killProcess(android.os.Process.myPid());
                /* 正常的退出程序 */
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });

        ad.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        ad.setNeutralButton(R.string.give5stars, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.URLgive5Stars)));
                    startActivity(intent);
                } catch (Exception e) {
                    e.toString();
                }

            }
        });

        ad.create().show();// 顯示對話盒


    } //end dialog

    /**
     * Every caller here passes false, so the header appears only when offline, with the
     * no-connection message. Being online again hides it on the next call.
     */
    private void checkForUserVisibleErrors(boolean force) {
        boolean showError = force;
        // Set error flag.
        if (!NetworkHelper.isOnline(getBaseContext())) {
            mErrorMessage.setText(R.string.error_no_connection);
            showError = true;
        }
        mErrorView.setVisibility(showError ? View.VISIBLE : View.GONE);

    } //end checkForUserVisibleErrors

    /**
     * Replaces any running countdown with a new one of setDuration seconds. It ticks each second
     * on the timer label and pauses playback when it finishes. Example: 600 gives 600000 ms, and a
     * tick with 599500 ms left shows 599 + 1 = 600 seconds, or 10:00.
     */
    private void createTimer(long setDuration)
    {
        final RelativeLayout layoutTimer = findViewById(R.id.layout_timer);
        final TextView txtTimer = findViewById(R.id.txt_timer);
        final long duration = setDuration * 1000; //millisecond
        //if user press timer setting fast,close last count down
        if(mCountDownTimer!=null)
        {
            mCountDownTimer.cancel();
        }
        //show count down
        layoutTimer.setVisibility(View.VISIBLE);
        // The tick interval is 1000 ms, so the label changes about once a second.
        mCountDownTimer = new CountDownTimer(duration,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //update left second
                mTimeRemaining = millisUntilFinished/1000+1;
                //set text view
                String leftTime = DateUtils.formatElapsedTime(mTimeRemaining);
                txtTimer.setText(leftTime);
            }

            @Override
            public void onFinish() {
                txtTimer.setText("Finish");
                //hide count down layout
                layoutTimer.setVisibility(View.GONE);
                // before the first track is chosen there is nothing to pause
                if (mPlayingMusic == Constants.before_play_music) return;
                // pause current media
                mper.pause();
                // Mirrors the pause button: progress updates stop, both play icons change, and the
                // list entry is marked paused (2).
                stopSeekbarUpdate();
                mCardPlayPause.setImageResource(R.drawable.ic_play_arrow_black_36dp);
                mPlayPause.setImageDrawable(mPlayDrawable);
                mMusicStates[mPlayingMusic] = Constants.MusicState_Pause;
                mlvAdapter.notifyDataSetChanged();
            }
        };
        // Starts counting at once; the label is visible from the call above.
        mCountDownTimer.start();
    } //end createTimer

    @Override
    public void onClick(View v) {
        // Only the timer dialog's options reach here. Each option passes its minutes times 60 as
        // seconds, for example 90 minutes becomes 5400, and the dialog is dismissed after every
        // option.
        switch (v.getId()) {
            case R.id.txtTime10m:
                Toast.makeText(this, getString(R.string.Timer10m), Toast.LENGTH_LONG).show();
                createTimer(600);
                break;
            case R.id.txtTime20m:
                Toast.makeText(this, getString(R.string.Timer20m), Toast.LENGTH_LONG).show();
                createTimer(1200);
                break;
            case R.id.txtTime30m:
                Toast.makeText(this, getString(R.string.Timer30m), Toast.LENGTH_LONG).show();
                createTimer(1800);
                break;
            case R.id.txtTime40m:
                Toast.makeText(this, getString(R.string.Timer40m), Toast.LENGTH_LONG).show();
                createTimer(2400);
                break;
            case R.id.txtTime50m:
                Toast.makeText(this, getString(R.string.Timer50m), Toast.LENGTH_LONG).show();
                createTimer(3000);
                break;
            case R.id.txtTime60m:
                Toast.makeText(this, getString(R.string.Timer60m), Toast.LENGTH_LONG).show();
                createTimer(3600);
                break;
            case R.id.txtTime90m:
                Toast.makeText(this, getString(R.string.Timer90m), Toast.LENGTH_LONG).show();
                createTimer(5400);
                break;
            case R.id.txtTime120m:
                Toast.makeText(this, getString(R.string.Timer120m), Toast.LENGTH_LONG).show();
                createTimer(7200);
                break;
            case R.id.txtTime150m:
                Toast.makeText(this, getString(R.string.Timer150m), Toast.LENGTH_LONG).show();
                createTimer(9000);
                break;
            case R.id.txtTime180m:
                Toast.makeText(this, getString(R.string.Timer180m), Toast.LENGTH_LONG).show();
                createTimer(10800);
                break;
            case R.id.txtTime240m:
                Toast.makeText(this, getString(R.string.Timer240m), Toast.LENGTH_LONG).show();
                createTimer(14400);
                break;
            case R.id.txtTime360m:
                Toast.makeText(this, getString(R.string.Timer360m), Toast.LENGTH_LONG).show();
                createTimer(21600);
                break;
            case R.id.txtTime480m:
                Toast.makeText(this, getString(R.string.Timer480m), Toast.LENGTH_LONG).show();
                createTimer(28800);
                break;
            case R.id.txtTime720m:
                Toast.makeText(this, getString(R.string.Timer720m), Toast.LENGTH_LONG).show();
                createTimer(43200);
                break;
            case R.id.txtInfinity:
                Toast.makeText(this, getString(R.string.TimerInfinity), Toast.LENGTH_LONG).show();
                // The infinity option only stops any running countdown and hides its label;
                // playback then runs until stopped by hand.
                RelativeLayout LayoutTimerInfinity = findViewById(R.id.layout_timer);
                //close last count down when setting timer to infinity(non-stop)
                if(mCountDownTimer!=null)
                {
                    mCountDownTimer.cancel();
                }
                LayoutTimerInfinity.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs for every option, including unknown ids, so the dialog always closes after a tap.
        alertDial.dismiss();
    } //end onClick

    // Code for Update
    public static boolean isAppInstalled(String pkgName)
    {
        // Asks the package manager for the package; NameNotFoundException means it is not
        // installed. The stored activity context is used, so this works from the static handler.
        final PackageManager pm = getMyContext().getPackageManager();
        boolean installed=false;
        try {
        	pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            installed =true;
        } catch (PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }

    public static void  Get_ADKey(final Bundle savedInstanceState)
    {
       // Fetches and parses the remote document on a new thread, then posts messages to handlerUI:
       // 1001 when the remote version is higher than the installed one, 1002 when showOnline is
       // "1", and 1000 when recommendFlag is "1". The thread itself only writes static fields, and
       // all dialogs wait for the handler.
       Thread t= new Thread() {
            public void run() {
                try {
                    // The address can be overridden with the settings.url system property;
                    // otherwise the built-in address is used.
                    String Url=System.getProperty("settings.url", "https://app-config.example/Android/TBabySleepStory.html");
                    // An empty result, from a failed or non-OK fetch, makes parse_Adkey return at
                    // once and leaves every default.
                    strAdkey= getURLDocument(Url);  // 取得目標網頁文件原始碼
                    parse_Adkey();
                } // end try
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a null bundle runs the checks, and onCreate always passes null.
                if(savedInstanceState==null)
                {
                    if (strVersion.length()!=0) // 網路上的版本有資料時才進行版本比較
                    {
                        // strVersion must be a decimal integer here. Example: a remote 12 against
                        // an installed 10 posts 1001.
                        newVersion=Integer.parseInt(strVersion);
                        if (newVersion > curVersion)
                        {
                            handlerUI.sendEmptyMessage(1001); // 執行提示訊息顯示更新版本
                        }
                    }
                    if (strShowOnline.equals("1"))
                        handlerUI.sendEmptyMessage(1002);
                    if (recommendFlag.equals("1"))
                        handlerUI.sendEmptyMessage(1000);

                }
            }// end run()
        }; //end Thread t
        t.start();
    }

    /**
     * Reads the whole body of a GET request as text. A non-200 response or any exception gives an
     * empty string, which callers treat as no data. Bytes are decoded with the platform default
     * charset.
     */
    public static String getURLDocument(String strURL) {
		String strReturn="";
        HttpURLConnection urlConnection = null;

        try {
            java.net.URL url = new URL(strURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect timeout of 5000 ms; a host that cannot be reached in that time ends in the
            // empty result.
            urlConnection.setConnectTimeout(5000);  // set up connect timeout, 5 seconds
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.getRequestProperty ("location");
            // Asking for the response code sends the request; only a 200 response is read.
            int resCode=urlConnection.getResponseCode();
            urlConnection.connect();

            if (resCode == HttpURLConnection.HTTP_OK)
            {
                // get the file's data
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream outByte = new ByteArrayOutputStream();
                // Reads in 10240-byte chunks until read returns -1, while the output stream grows
                // to hold the whole body.
                byte[] buf = new byte[1024*10];    // 大小只建議用 1024 的倍數
                int iLength = 0;
                while ((iLength = in.read(buf)) != -1) {  // 以讀到 -1 為結束
                    outByte.write(buf, 0, iLength);
                }

                buf = outByte.toByteArray();  // 把 byteArrayOutputStream 轉存成 byte[] 以讓包入 String 物件
                strReturn = new String(buf);
                in.close();  // 記得關閉輸入串流
            }
		}
        catch (Exception e) {
			strReturn="";
		}
        finally {
            // Also after a failed read, so the connection is never left open.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

		return strReturn;
	}

    /**
     * Raw document from the last fetch, written and parsed on the fetch thread.
     */
    private static String strAdkey;
    private static void  parse_Adkey()
    {
        // Scans for tags in a fixed order over a cursor, temp1, that only moves forward. Each
        // found tag cuts temp1 just past its opening tag, so a tag is found only if it comes after
        // the tags found before it. A missing version tag stops the whole parse, and absent tags
        // keep earlier values.
        if (strAdkey.length()==0) return;
        int i;
        String temp1=strAdkey;
        String temp2="<version>";
        i=temp1.indexOf(temp2);
        if (i==-1) return;
        // Example: "<version>12</version><showOnline>1</showOnline>" gives strVersion "12".
        // updateUrl is absent, so the search continues from "12</version>..." and finds showOnline
        // "1".
        temp1=temp1.substring(i+temp2.length());
        temp2="</version>";
        i=temp1.indexOf(temp2);
        // Each found opening tag needs its closing tag after it, since the value is cut off at
        // that index.
        strVersion=temp1.substring(0,i);

        // updateURL
        temp2="<updateUrl>";
        // The update address, if present, replaces the built-in one.
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</updateUrl>";
            i=temp1.indexOf(temp2);
            strUpdate1URL=temp1.substring(0,i);
        }

        // showOnline
        temp2="<showOnline>";
        // Only the exact text "1" later triggers message 1002.
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</showOnline>";
            i=temp1.indexOf(temp2);
            strShowOnline=temp1.substring(0,i);
        }

        // Online Recommend
        temp2="<RecTitleOnline>";
        // The online recommendation fields are read in the order title, address, package, so the
        // document must list them that way.
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</RecTitleOnline>";
            i=temp1.indexOf(temp2);
            strRecTitleOnline=temp1.substring(0,i);
        }
        temp2="<RecUrlOnline>";
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</RecUrlOnline>";
            i=temp1.indexOf(temp2);
            strRecUrlOnline=temp1.substring(0,i);
        }
        temp2="<RecPkgOnline>";
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</RecPkgOnline>";
            i=temp1.indexOf(temp2);
            strRecPkgOnline=temp1.substring(0,i);
        }

        // Only the exact text "1" later triggers message 1000.
        temp2="<recommendFlag>";
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</recommendFlag>";
            i=temp1.indexOf(temp2);
            recommendFlag=temp1.substring(0,i);
        }

        // Offline Recommend
        temp2="<recommend2>";
        // Comma-separated picture, title and address: "p,t,u" sets picture p, title t and address
        // u, and anything after the second comma stays in the address. With one comma only the
        // picture changes; with none, nothing does.
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            String temp3;
            temp1=temp1.substring(i+temp2.length());
            temp2="</recommend2>";
            i=temp1.indexOf(temp2);
            temp3=temp1.substring(0,i);
            i=temp3.indexOf(",");
            if (i != -1) {
                strRecommendPic = temp3.substring(0, i);
                temp3 = temp3.substring(i+1);
                i= temp3.indexOf(",");
                if (i != -1) {
                    strRecommendTitle = temp3.substring(0, i);
                    strRecommendURL = temp3.substring(i+1);
                }
            }
        } //end Offline Recommend if

        // adTime
        temp2="<adtime>";
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</adtime>";
            i=temp1.indexOf(temp2);
            // Read before the empty check, so the toast below shows the raw text even when it is
            // empty.
            final String adtimer=temp1.substring(0,i);

            // runs on a worker thread, so the toast is posted to the UI handler
            handlerUI.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getMyContext(), "adtimer = " + adtimer, Toast.LENGTH_SHORT).show();
                }
            });
            // An empty adtime keeps the default; otherwise it must parse as an integer.
            if (adtimer.length() > 0){
                adTimer = Integer.parseInt(adtimer);
            }
        }

        // share1
        temp2="<share1>";
        i=temp1.indexOf(temp2);
        if (i!=-1)
        {
            temp1=temp1.substring(i+temp2.length());
            temp2="</share1>";
            i=temp1.indexOf(temp2);
            String share1=temp1.substring(0,i);
            // An empty share1 keeps the earlier address.
            if (share1.length() > 0){
                strShareAddress1 = share1;
            }
        }


    } //end parse_Adkey

    /**
     * Static handler created when the class is first initialized. Messages from the fetch thread
     * are handled on its looper, where dialogs are built with the stored activity context. 1000 is
     * the one-time recommend dialog, 1001 the update dialog and 1002 the online recommend dialog.
     */
    public static Handler handlerUI=new Handler()
    {
        @SuppressLint("RestrictedApi")
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what==1000)
            {
                // Skipped when the recommended package is installed or the dialog was already
                // handled; the flag below is set in both cases.
                if (isAppInstalled(strRecommendPkg) || isAlreadyShowRecommend) // 若己安裝 可用 pkg 時, return
                    ;
                else
                {
                    // code for recommend page
                    final LayoutInflater inflater=LayoutInflater.from(mContext);
                    final View vDialog = inflater.inflate(R.layout.recommend, null);
                    ImageView img = vDialog.findViewById(R.id.imageRecommend1); // 設定 ImageView
                    img.setImageResource(R.drawable.icon_new);
                    img.setBackgroundColor(Color.LTGRAY);

                    ((TextView)vDialog.findViewById(R.id.textRecommend)).setText(R.string.MainRecommend); // 設定 TextView
                    ((TextView)vDialog.findViewById(R.id.textRecommendTip)).setText(R.string.e_string_market1);

                    // OK opens strRecommendURL, read at tap time so a value parsed later still
                    // applies; the other button only closes the dialog.
                    android.app.AlertDialog.Builder alertRecommend=new android.app.AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getMyContext(), R.style.AlertDialogCustom));
                    alertRecommend.setTitle(R.string.e_otherapp).setView(vDialog)
                            .setPositiveButton(MainActivity.getMyContext().getResources().getString(R.string.e_menu_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strRecommendURL));
                                    MainActivity.getMyContext().startActivity(intent);
                                }
                            })
                            .setNegativeButton(MainActivity.getMyContext().getString(R.string.e_string_search_exit), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();

                }
                isAlreadyShowRecommend = true;
            } // end code for recommend page
            else if(msg.what==1001) //code for Update
            {
                // The version check is repeated here, so a 1001 message alone never shows the
                // dialog for an equal or older version.
                if (strVersion.length()==0) return; //Nothing to do..

                newVersion=Integer.parseInt(strVersion);
                if (newVersion > curVersion)
                {
                    final LayoutInflater inflater=LayoutInflater.from(mContext);
                    final View vDialog = inflater.inflate(R.layout.recommend, null);

                    ImageView img = vDialog.findViewById(R.id.imageRecommend1); // 設定 ImageView
                    img.setImageResource(R.drawable.ic_launcher);
                    img.setBackgroundColor(Color.LTGRAY);

                    ((TextView)vDialog.findViewById(R.id.textRecommend)).setText(R.string.app_name); // 設定 TextView
                    ((TextView)vDialog.findViewById(R.id.textRecommendTip)).setText(MainActivity.getMyContext().getResources().getString(R.string.e_string_market1));

                    new android.app.AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getMyContext(), R.style.AlertDialogCustom))
                            .setTitle(MainActivity.getMyContext().getResources().getString(R.string.e_string_update))
                            .setView(vDialog)
                            .setPositiveButton(MainActivity.getMyContext().getResources().getString(R.string.e_menu_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens strUpdate1URL, the built-in address unless the remote
                                    // document replaced it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUpdate1URL));
                                    MainActivity.getMyContext().startActivity(intent);
                                }
                            })
                            .setNegativeButton(MainActivity.getMyContext().getResources().getString(R.string.e_string_search_exit), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                }
            } // end code for Update
            else if (msg.what==1002) {
                // This dialog has no once-only flag: each 1002 message shows it unless
                // strRecPkgOnline is installed.
                if (isAppInstalled(strRecPkgOnline)) // 若己安裝可用 pkg 時, return
                    ;
                else {
                    // code for recommend page
                    final LayoutInflater inflater = LayoutInflater.from(mContext);
                    final View vDialog = inflater.inflate(R.layout.recommend, null);

                    ImageView img = vDialog.findViewById(R.id.imageRecommend1); // 設定 ImageView
                    img.setBackgroundColor(Color.LTGRAY);
                    img.setImageResource(R.drawable.icon_gift);

                    ((TextView) vDialog.findViewById(R.id.textRecommend)).setText(strRecTitleOnline); // 從 Online 設定 TextView
                    ((TextView) vDialog.findViewById(R.id.textRecommendTip)).setText(R.string.e_string_market1);

                    android.app.AlertDialog.Builder alertRecommend=new android.app.AlertDialog.Builder(new ContextThemeWrapper(MainActivity.getMyContext(), R.style.AlertDialogCustom));
                    alertRecommend.setTitle(R.string.e_otherapp).setView(vDialog)
                            .setPositiveButton(MainActivity.getMyContext().getResources().getString(R.string.e_menu_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the address from the remote document.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strRecUrlOnline));
                                    MainActivity.getMyContext().startActivity(intent);
                                }
                            })
                            .setNegativeButton(MainActivity.getMyContext().getString(R.string.e_string_search_exit), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                }
            }
        } //end handleMessage
    }; //end Handler


}
