/*
 * Draws list rows of titles. Each row gets a description, a genre image and an equalizer icon that
 * marks the track MainActivity is playing or has paused. On every call, getView reads
 * MainActivity's static playback fields (mMusicSource, mPlayingMusic, mMusicStates,
 * mCurrentPlaylist, mFavoriteSourceList), so rows only reflect a change once the list is redrawn.
 * Favorite rows take their text and image from a per-row name in mFavoriteList; genre rows all use
 * the single genre name. Both kinds are resolved through ResourceHelper.
 */
package com.garlara.tbabysleepstory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter<String> {
    /**
     * 0 means favorites; any other value is a genre id compared with
     * MainActivity.mCurrentPlaylist.
     */
    private int browserlist;
    private String genre;
    /**
     * One resource name per row, aligned with the titles by index. Only the second constructor
     * sets it; otherwise it stays null.
     */
    private ArrayList<String> mFavoriteList;

    /**
     * Constructor for genre lists. mFavoriteList stays null, so browserList must not be
     * BrowserList_myFavorite, or getView's favorites branch calls get on null.
     */
    public ListViewAdapter(Context context, int resource, String[] titleSource, int browserList, String genre){
        super(context,resource,titleSource);
        this.browserlist = browserList;
        this.genre = genre;
    }

    /**
     * Constructor for the favorites list; mFavoriteList must have an entry for every title
     * position.
     */
    public ListViewAdapter(Context context, int resource, String[] titleSource, int browserList, String genre, ArrayList<String> mFavoriteList){
        super(context,resource,titleSource);
        this.browserlist = browserList;
        this.genre = genre;
        this.mFavoriteList = mFavoriteList;
    }

    /**
     * A new row is inflated on each call and convertView is ignored, hence the ViewHolder lint
     * suppression. Each row therefore gets its own views and its own AnimationDrawable.
     */
    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        View item = View.inflate(getContext(), R.layout.media_list_item, null);
        ImageView imgGenre = item.findViewById(R.id.imgGenre);
        TextView title = item.findViewById(R.id.title);
        TextView description = item.findViewById(R.id.description);
        ImageView mPlayEq = item.findViewById(R.id.play_eq);

        title.setText(getItem(position));
        ResourceHelper RH = new ResourceHelper();

        // In favorites, the row's index is matched against the playing source's position in
        // mFavoriteSourceList, not against mPlayingMusic.
        if(browserlist == Constants.BrowserList_myFavorite){
            description.setText(RH.getStringResourceByName(mFavoriteList.get(position)));
            imgGenre.setImageDrawable(RH.getDrawableResourceByName(mFavoriteList.get(position)));


            // Before any source array exists, no row shows an icon.
            if(MainActivity.mMusicSource != null){
                // indexOf gives -1 when the playing source is not a favorite, so no row matches.
                // The state is the playing track's, from whichever list it plays.
                if (position == MainActivity.mFavoriteSourceList.indexOf(MainActivity.mMusicSource[MainActivity.mPlayingMusic]) && MainActivity.mMusicStates[MainActivity.mPlayingMusic] == Constants.MusicState_Playing ) {
                    // The drawable is cast to AnimationDrawable and started so the bars move.
                    AnimationDrawable equalizerAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_white_36dp);
                    equalizerAnimation.start();
                    mPlayEq.setImageDrawable(equalizerAnimation);
                    mPlayEq.setVisibility(View.VISIBLE);
                }
                else if(position == MainActivity.mFavoriteSourceList.indexOf(MainActivity.mMusicSource[MainActivity.mPlayingMusic]) && MainActivity.mMusicStates[MainActivity.mPlayingMusic] == Constants.MusicState_Pause){
                    mPlayEq.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_white_36dp));
                    mPlayEq.setVisibility(View.VISIBLE);
                } else{
                    mPlayEq.setVisibility(View.GONE);
                }
            }else{
                mPlayEq.setVisibility(View.GONE);
            }
        }else{
            description.setText(RH.getStringResourceByName(genre));
            imgGenre.setImageDrawable(RH.getDrawableResourceByName(genre));

            // The && order means mMusicStates[position] is read only when position equals
            // mPlayingMusic. Example: track 2 playing in playlist 5 marks row 2 only in the
            // adapter whose browserlist is 5; the same row in other genre lists stays hidden.
            if(position == MainActivity.mPlayingMusic && browserlist == MainActivity.mCurrentPlaylist  && MainActivity.mMusicStates[position] == Constants.MusicState_Playing){
                AnimationDrawable equalizerAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_white_36dp);
                equalizerAnimation.start();
                mPlayEq.setImageDrawable(equalizerAnimation);
                mPlayEq.setVisibility(View.VISIBLE);
            }
            else if(position == MainActivity.mPlayingMusic  && browserlist == MainActivity.mCurrentPlaylist && MainActivity.mMusicStates[position] == Constants.MusicState_Pause){
                // Paused tracks get the still equalizer frame instead of the animation.
                mPlayEq.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_white_36dp));
                mPlayEq.setVisibility(View.VISIBLE);
            }else{
                mPlayEq.setVisibility(View.GONE);
            }
        }


        return item;
    }
}
