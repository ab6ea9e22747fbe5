/*
 * Runs the "Work" screen: five bundled audio tracks share a single MediaPlayer, driven by main
 * play/pause, stop and repeat buttons and by a list whose rows play, pause or store their track as
 * a favorite. In playlist mode each finished track leads onCompletion to the next index, wrapping
 * after the last. In single-row mode, marked by playingFromList, a finished track only clears the
 * row highlight. playSong prepares a track by index and the prepared listener starts it, while the
 * handlers keep currentIndex, playingPosition and resumeFromStart consistent. Stopping the
 * fragment resets the player, and onDestroyView releases it.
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

public class WorkFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * Shared by the main buttons and all rows; it exists from onCreateView until onDestroyView
     * releases it, after which handlers must not use it.
     */
    MediaPlayer mediaPlayer;

    ImageButton playButton, stopButton, repeatButton;

    /**
     * Position in songIds of the last track loaded; onCompletion uses it to choose what plays
     * next.
     */
    int currentIndex = 0;

    ArrayList<Integer> songIds;

    /**
     * While set, a track that ends in playlist mode is played again rather than advancing; stop
     * turns it off.
     */
    boolean repeatEnabled = false;
    /**
     * Raised at first, by stop and by row taps so the next main play press starts over at track 0 rather
     * than resuming.
     */
    boolean resumeFromStart = true;
    /**
     * Set when a row tap starts a track. onCompletion then stops advancing, and playSong leaves
     * the main button's icon alone.
     */
    boolean playingFromList = false;

    ListView playlistView;

    WorkPlaylistAdapter adapter;

    /**
     * Row that shows the pause icon; -1 when none is marked.
     */
    int playingPosition = -1;

    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    String alarmsDir = storageRoot + "/media/alarms/";

    private FavoriteDao favoriteDao;

    AdView adView;
    AdRequest adRequest;

    /**
     * Prepares the track at index but does not start it; the prepared listener registered in
     * onCreateView does that. index has to be valid for songIds. Exceptions are printed and
     * swallowed, so callers go on to set currentIndex regardless.
     */
    private void playSong(int index) {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(index));
            if (afd != null) {
                // reset brings the player back to idle whatever its state, which setDataSource
                // requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength()
                );
                // The player holds its own reference once setDataSource returns, so the descriptor
                // can be closed at once.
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

        View view = inflater.inflate(R.layout.frag3, container, false);

        songIds = new ArrayList<Integer>();

        // This order defines the track numbers: position 0 is work1, and the row titles run 1 to 5
        // in the same order.
        songIds.add(R.raw.work1);
        songIds.add(R.raw.work2);
        songIds.add(R.raw.work3);
        songIds.add(R.raw.work4);
        songIds.add(R.raw.work5);

        // One ad request per created view; the lifecycle callbacks below pause, resume and destroy
        // it.
        this.adView = (AdView) view.findViewById(R.id.adView);
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        favoriteDao = new FavoriteDao(getContext());

        playlistView = (ListView) view.findViewById(R.id.playlist);
        adapter = new WorkPlaylistAdapter();
        playlistView.setAdapter(adapter);

        playButton = (ImageButton) view.findViewById(R.id.play);
        stopButton = (ImageButton) view.findViewById(R.id.stop);
        repeatButton = (ImageButton) view.findViewById(R.id.repeat);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);

        // Playback of a track loaded by playSong begins only here.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any main-button press ends single-row mode; invalidateViews redraws the rows so
                // none keeps the pause icon.
                playingPosition = -1;
                playingFromList = false;
                playlistView.invalidate();
                playlistView.invalidateViews();


                // A pause keeps the position, so a later press with resumeFromStart false
                // continues through start().
                if (mediaPlayer.isPlaying()){

                    Log.i(getString(R.string.app_name), "Player pause");

                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    }
                }
                else {
                    // A stopped player has to be loaded again before it can start, so this
                    // branch restarts at track 0 via playSong and clears the flag. Row taps raise
                    // the same flag.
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
                // After reset the player has no data source, so the next play press reloads track
                // 0 via playSong; repeat is also cleared.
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
        // Rows take their titles from the activity title, so they show "Work 1" to "Work 5" once
        // this runs.
        getActivity().setTitle("Work");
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

        // Displays the index of the track that has just finished, before any advance.
        Toast.makeText(getContext(), "Song INDEX " + currentIndex, Toast.LENGTH_SHORT).show();

        if (!playingFromList) {
            if (repeatEnabled) {
                playSong(this.currentIndex);
            } else {
                // With five tracks: when index 1 ends, index 2 plays; when index 4 ends, playback
                // returns to index 0.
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
            // Single-row playback ends here; resetting playingPosition and redrawing returns the
            // row to its play icon.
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
     * Feeds songIds to the ListView with one row per track; the row position serves as the songIds
     * index and as the item id.
     */
    class WorkPlaylistAdapter extends BaseAdapter {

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

            // The holder class comes from InstrumentalFragment. Recycled views store it in their
            // tag, so findViewById runs only for newly inflated rows.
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

            // Rebinding every time keeps a recycled row from holding a listener for an old
            // position. A tap stores the track's resource id and its shown title, such as "Work 4"
            // for position 3, with the DAO opened and closed around the insert.
            holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favoriteDao.open();
                    favoriteDao.addFavorite(songIds.get(position), getActivity().getTitle() + " " + (position + 1));
                    favoriteDao.close();
                }
            });


            // Only playingPosition decides the icon, so changes to it show up only after
            // invalidateViews.
            if (position == playingPosition) {
                holder.actionButton.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
            } else {
                holder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
            }

            holder.titleView.setText(getActivity().getTitle() + " " + (position + 1));
            // Because holder is assigned on two paths, a final copy is needed for the anonymous
            // listener to capture it.
            final InstrumentalFragment.ViewHolder thisHolder = holder;

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row tap takes over from the main controls, so the main button shows play
                    // again.
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

                    resumeFromStart = true; // auto REPLAY song

                    // Stop playing basic playlist
                    if (!playingFromList) {
                        // A track playing in playlist mode is reset so the tapped row's track can
                        // take its place.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                        }
                    }

                    if (playingFromList) {
                        // Example: tapping row 1 while row 1 plays pauses it. Tapping it again
                        // sees the player idle, falls to the else branch and restarts track 1 from
                        // its beginning. A different row simply starts playing.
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
                        // From playlist mode or from silence, the tapped row starts and becomes
                        // the marked one.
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
