/*
 * Plays five bundled audio tracks for the "Travelling" screen through one shared MediaPlayer, with
 * main play/pause, stop and repeat buttons and a list whose rows can each play, pause or save
 * their track as a favorite. There are two modes. In playlist mode onCompletion walks songIds and
 * wraps to the first track. In single-row mode (playingFromList) a finished track only clears the
 * row highlight. playSong loads a track by index and the prepared listener starts it, while each
 * button handler keeps currentIndex, playingPosition and resumeFromStart in step. The player is
 * reset when the fragment stops and released in onDestroyView.
 */
package com.telneto.musicapp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TravelFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * One player serves the main controls and every row; it is created in onCreateView and
     * released in onDestroyView, so no handler may touch it after the view is destroyed.
     */
    MediaPlayer mediaPlayer;

    ImageButton playButton, stopButton, repeatButton;

    /**
     * Index into songIds of the track loaded last; onCompletion reads it to pick the next track.
     */
    int currentIndex = 0;

    ArrayList<Integer> songIds;

    /**
     * When true, a track that ends in playlist mode is replayed instead of advancing; the stop
     * button clears it.
     */
    boolean repeatEnabled = false;
    /**
     * Set at first, by stop and by row taps so the next play-button press restarts at track 0 instead of
     * resuming.
     */
    boolean resumeFromStart = true;
    /**
     * True once a row tap starts a track. It stops onCompletion from advancing and keeps playSong
     * from switching the main button to its pause icon.
     */
    boolean playingFromList = false;

    ListView playlistView;

    TravelPlaylistAdapter adapter;

    /**
     * Row whose action button shows the pause icon; -1 means no row is marked.
     */
    int playingPosition = -1;

    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    String alarmsDir = storageRoot + "/media/alarms/";

    private FavoriteDao favoriteDao;

    AdView adView;
    AdRequest adRequest;

    /**
     * Loads the track at index without starting it; playback begins in the prepared listener set
     * in onCreateView. The index must lie within songIds. Any exception is only printed, so
     * callers still update currentIndex afterwards.
     */
    private void playSong(int index) {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(index));
            if (afd != null) {
                // reset returns the player to idle from any state, so setDataSource is valid
                // whether a track was playing, paused or stopped.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength()
                );
                // Closing the descriptor here is allowed because the player keeps its own
                // reference once setDataSource returns.
                afd.close();
                mediaPlayer.prepare();
                if (!playingFromList) {
                    this.playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag2, container, false);

        songIds = new ArrayList<Integer>();

        // List order fixes the track numbers: position 0 is travel1, and the rows are titled 1 to
        // 5 in this order.
        songIds.add(R.raw.travel1);
        songIds.add(R.raw.travel2);
        songIds.add(R.raw.travel3);
        songIds.add(R.raw.travel4);
        songIds.add(R.raw.travel5);

        // The ad is requested once per view creation, paused and resumed with the fragment, and
        // destroyed in onDestroyView.
        this.adView = (AdView) view.findViewById(R.id.adView);
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        favoriteDao = new FavoriteDao(getContext());

        playlistView = (ListView) view.findViewById(R.id.playlist);
        adapter = new TravelPlaylistAdapter();
        playlistView.setAdapter(adapter);

        playButton = (ImageButton) view.findViewById(R.id.play);
        stopButton = (ImageButton) view.findViewById(R.id.stop);
        repeatButton = (ImageButton) view.findViewById(R.id.repeat);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        // This is the only place a track loaded by playSong gets started.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing the main button leaves single-row mode. invalidateViews rebuilds the
                // rows so getView draws every action button with the play icon again.
                playingPosition = -1;
                playingFromList = false;
                playlistView.invalidate();
                playlistView.invalidateViews();


                // Pausing keeps the playback position, so the next press, with resumeFromStart
                // false, resumes through start().
                if (mediaPlayer.isPlaying()){

                    Log.i(getString(R.string.app_name), "Player pause");

                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    }
                }
                else {
                    // After stop the player must be loaded again before it can start, so the
                    // playlist restarts at track 0 through playSong and the flag is consumed. Row
                    // taps set the same flag.
                    if (resumeFromStart) {
                        resumeFromStart = false;
                        playSong(0);
                        currentIndex = 0;
                    }
                    else {
                        if (mediaPlayer != null) {
                            Log.i(getString(R.string.app_name), "Playing song");
                            mediaPlayer.start();
                            playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                        }
                    }
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatEnabled) {
                    repeatEnabled = false;
                    Toast.makeText(getContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                } else {
                    repeatEnabled = true;
                    Toast.makeText(getContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset leaves the player with no data source, so the next play press must reload
                // track 0 through playSong; repeat is switched off as well.
                resumeFromStart = true;
                repeatEnabled = false;
                mediaPlayer.reset();
                currentIndex = 0;
                playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        });


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Row titles are built from the activity title, so with this set they read "Travelling 1"
        // to "Travelling 5".
        getActivity().setTitle("Travelling");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null){
            adView.destroy();
        }
        mediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Shows the index of the track that just ended, before it is advanced.
        Toast.makeText(getContext(), "Song INDEX " + currentIndex, Toast.LENGTH_SHORT).show();

        if (!playingFromList) {
            if (repeatEnabled) {
                playSong(this.currentIndex);
            } else {
                // Example with five tracks: when track 2 ends, track 3 plays; when track 4 ends,
                // the list wraps to track 0.
                if (currentIndex < (songIds.size() - 1)) {
                    playSong(currentIndex + 1);
                    currentIndex = currentIndex + 1;
                } else {
                    playSong(0);
                    currentIndex = 0;
                }
            }
        }
        else {
            // In single-row mode nothing else plays; clearing playingPosition and redrawing turns
            // that row's icon back to play.
            playingPosition = -1;
            playlistView.invalidate();
            playlistView.invalidateViews();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving stops playback as the stop button does; onDestroyView() releases the player.
        stopButton.callOnClick();
    }

    /**
     * Shows songIds in the ListView, one row per track; a row's position is also its index into
     * songIds and its item id.
     */
    class TravelPlaylistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return songIds.size();
        }

        @Override
        public Object getItem(int i) {
            return songIds.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Rows use InstrumentalFragment's holder type. A recycled view carries its holder in
            // the tag, so view lookups run only when a row is inflated.
            InstrumentalFragment.ViewHolder holder = null;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.play_item, viewGroup, false);
                holder = new InstrumentalFragment.ViewHolder();
                holder.actionButton = (ImageButton) view.findViewById(R.id.song_action);
                holder.titleView = (TextView) view.findViewById(R.id.song_name);
                holder.ringtoneButton = (ImageButton) view.findViewById(R.id.ringtone);
                view.setTag(holder);
            } else {
                holder = (InstrumentalFragment.ViewHolder) view.getTag();
            }

            // Listeners are set again on every bind, or a recycled row would keep one that
            // captured an older position. A tap saves the track's resource id with its shown
            // title, for example "Travelling 3" for position 2, and opens and closes the DAO
            // around that one insert.
            holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favoriteDao.open();
                    favoriteDao.addFavorite(songIds.get(position), getActivity().getTitle() + " " + (position + 1));
                    favoriteDao.close();
                }
            });


            // The icon depends only on playingPosition, so any change to that field needs
            // invalidateViews before it shows.
            if (position == playingPosition) {
                holder.actionButton.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
            } else {
                holder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
            }

            holder.titleView.setText(getActivity().getTitle() + " " + (position + 1));
            // holder is assigned in two branches, so the anonymous listener needs this final copy
            // to capture it.
            final InstrumentalFragment.ViewHolder thisHolder = holder;

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row tap hands control to the list, so the main button goes back to its
                    // play icon.
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

                    resumeFromStart = true; // auto REPLAY song

                    // Stop playing basic playlist
                    if (!playingFromList) {
                        // In playlist mode a playing track is reset first so the tapped row's
                        // track replaces it.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                        }
                    }

                    if (playingFromList) {
                        // Example: row 2 is playing and row 2 is tapped, so it pauses. A second
                        // tap finds the player idle and takes the else branch, which reloads track
                        // 2 from its start rather than resuming. Tapping any other row plays that
                        // row.
                        if (mediaPlayer.isPlaying() && (playingPosition == position)) {
                            Log.i(getString(R.string.app_name), "PAUSE");
                            mediaPlayer.pause();
                            thisHolder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
                        } else {
                            Log.i(getString(R.string.app_name), "PLAY");
                            playingFromList = true;
                            playingPosition = position;
                            currentIndex = position;
                            playSong(position);
                            playlistView.invalidate();
                            playlistView.invalidateViews();
                        }
                    } else {
                        // Coming from playlist mode or from silence, the tapped row always starts
                        // and becomes the marked row.
                        Log.i(getString(R.string.app_name), "PLAY");
                        playingFromList = true;
                        playingPosition = position;
                        currentIndex = position;
                        playSong(position);
                        playlistView.invalidate();
                        playlistView.invalidateViews();
                    }
                }
            });
            return view;
        }
    }

}
