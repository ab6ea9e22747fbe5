/*
 * Lists the bundled spiritual tracks under an ad banner and plays them with a single MediaPlayer
 * in two modes. In sequential mode, driven by the main play, stop and repeat buttons, onCompletion
 * moves songIndex forward and wraps to the start. A row tap switches to single-track mode, which
 * listPlaybackActive flags and playingPosition marks in the list. playSong loads and prepares a
 * track, and the OnPreparedListener set in onCreateView starts it. onCreateView creates the player
 * and onDestroyView releases it, and onStop runs the stop handler before that.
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

import com.telneto.musicapp.InstrumentalFragment.ViewHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SpiritualFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * The player both modes share. Each playSong call resets it and loads a new track, so two
     * tracks never sound together.
     */
    MediaPlayer player;
    /**
     * Raw resource ids in play order. A position here is what songIndex and playingPosition hold,
     * and plus one it is the number in the row label.
     */
    ArrayList<Integer> songIds;
    ListView playlistView;
    SpiritualSongAdapter songAdapter;
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton repeatButton;
    AdView adView;
    AdRequest adRequest;

    /**
     * Current track in sequential mode, as an index into songIds. onCompletion moves it forward
     * and stop returns it to 0.
     */
    int songIndex = 0;
    boolean repeatEnabled = false;
    /**
     * Set at first, by stop and by row taps, so the next main play press begins again at track 0.
     */
    boolean restartPending = true;
    /**
     * Set by a row tap and cleared by a main play press. playSong and onCompletion branch on it to
     * tell the two modes apart.
     */
    boolean listPlaybackActive = false;
    // -1 while no playlist row is playing
    int playingPosition=-1;
    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    String alarmsPath = storageRoot + "/media/alarms/";
    private FavoriteDao favoriteDao;


    /**
     * Loads track songindex into the shared player and prepares it synchronously. Starting is left
     * to the OnPreparedListener from onCreateView, since this method never calls start().
     */
    private void playSong(int songindex) {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(songindex));
            if (null != afd) {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                // Only in sequential mode does the main button switch to pause. Row playback keeps
                // the play icon that the row tap handler set.
                if (!listPlaybackActive)
                    playButton.setImageResource(R.drawable.ic_pause_white_36dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag8, container, false);

        // The order of these adds fixes both the sequential play order and the order of the rows.
        songIds = new ArrayList<Integer>();
        songIds.add(R.raw.gayatiru_music);
        songIds.add(R.raw.gayatri);
        songIds.add(R.raw.gayatri3);
        songIds.add(R.raw.om_manah);
        songIds.add(R.raw.om_namh);
        songIds.add(R.raw.shamboo);
        songIds.add(R.raw.shovham1);


        adView = (AdView) view.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        favoriteDao = new FavoriteDao(getContext());

        playlistView = (ListView) view.findViewById(R.id.playlist);

        songAdapter = new SpiritualSongAdapter();
        playlistView.setAdapter(songAdapter);

        playButton = (ImageButton) view.findViewById(R.id.play);
        stopButton = (ImageButton) view.findViewById(R.id.stop);
        repeatButton = (ImageButton) view.findViewById(R.id.repeat);


        player = new MediaPlayer();

        player.setOnCompletionListener(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(
        ) {
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any main press ends row mode and removes the row highlight, before it pauses or
                // plays.
                playingPosition=-1;
                listPlaybackActive=false;
                playlistView.invalidate();
                // invalidateViews() rebuilds the visible rows through getView, so each row icon is
                // redrawn from playingPosition.
                playlistView.invalidateViews();
                // A playing row track is paused here as well, since both modes use the same
                // player.
                if (player.isPlaying()) {
                    Log.i(getString(R.string.app_name),"Player pause");
                    if (player != null) {
                        player.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    }

                } else {
                    // After start-up, a stop or a row tap, the press plays track 0 from the start.
                    // Otherwise it resumes the paused player at its current position.
                    if (restartPending) {
                        restartPending = false;
                        playSong(0);
                        songIndex = 0;
                    } else {
                        if (player != null) {
                            Log.i(getString(R.string.app_name),"Playing song");
                            player.start();
                            playButton.setImageResource(R.drawable.ic_pause_white_36dp);

                        }
                    }
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only onCompletion reads this flag, and only in sequential mode. The stop handler
                // clears it again.
                if (repeatEnabled) {
                    repeatEnabled = false;
                    Toast.makeText(getContext(), "Repeat is OFF",
                            Toast.LENGTH_SHORT).show();
                } else {
                    repeatEnabled = true;
                    Toast.makeText(getContext(), "Repeat is ON",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        stopButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                restartPending = true;
                repeatEnabled = false;
                // After reset() the player is idle and holds no track, so the next main press must
                // load one; restartPending set above makes sure it does.
                player.reset();
                songIndex = 0;
                playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Spiritual");


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // After release() this player is unusable. Only onCreateView() creates a new one,
        // when it builds the view.
        player.release();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Toast.makeText(getContext(), "Song INDEX " + songIndex,
                Toast.LENGTH_SHORT).show();
        // In sequential mode, repeat replays songIndex. Otherwise playback moves on by one and
        // wraps after the last track. With seven tracks, when songIndex 6 finishes the test 6 < 6
        // fails, so track 0 plays and songIndex is set to 0.
        if (!listPlaybackActive) {
            if (repeatEnabled) {
                playSong(songIndex);
            } else {
                if (songIndex < songIds.size() - 1) {
                    playSong(songIndex + 1);
                    songIndex++;
                } else {
                    playSong(0);
                    songIndex = 0;
                }
            }
        } else {
            // Row mode stops after one track: the highlight is cleared and no next track is
            // started.
            playingPosition=-1;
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
     * Builds one row per entry in songIds. It reads the fragment's fields for its state and
     * controls the shared player.
     */
    class SpiritualSongAdapter extends BaseAdapter {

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
        public View getView(final int i, View view, ViewGroup viewGroup) {


            final ViewHolder viewHolder;

            // Rows are recycled. A row is inflated, with its views cached in a ViewHolder, only
            // when no old row is handed in.
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.play_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.actionButton = (ImageButton) view.findViewById(R.id.song_action);
                viewHolder.titleView = (TextView) view.findViewById(R.id.song_name);
                viewHolder.ringtoneButton = (ImageButton) view.findViewById(R.id.ringtone);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }

            // Both click listeners are set again on every call, because a recycled row can now
            // show a different position i.
            viewHolder.ringtoneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    favoriteDao.open();
                    // Saves the raw resource id under the row's own label, opening and closing the
                    // DAO around this one add.
                    favoriteDao.addFavorite(songIds.get(i), getActivity().getTitle() + " " + (i + 1));
                    favoriteDao.close();
                }
            });

            if(i==playingPosition)
            {
                viewHolder.actionButton.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
            }
            else
            {
                viewHolder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
            }
            // Position 2 reads "Spiritual 3" once onViewCreated has set that activity title.
            viewHolder.titleView.setText(getActivity().getTitle() + " " + (i + 1));
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A row tap switches to row mode. The main button shows play, and its next
                    // press restarts from track 0.
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    restartPending = true;

                    if (!listPlaybackActive)
                        if (player.isPlaying())
                            player.reset();
                    // A tap on the row that is playing pauses it and sets that row's play icon
                    // directly, with no list refresh.
                    if (listPlaybackActive && player.isPlaying() && playingPosition == i) {
                        Log.i(getString(R.string.app_name),"PAUSE");
                        player.pause();
                        finalViewHolder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
                    } else {
                        // Any other tap starts track i from the beginning. This includes the same
                        // row tapped after a pause, because isPlaying() is then false.
                        Log.i(getString(R.string.app_name),"PLAY");
                        listPlaybackActive = true;
                        playingPosition = i;
                        songIndex = i;
                        playSong(i);
                        // The refresh gives row i the pause icon and takes it off the row that
                        // played before.
                        playlistView.invalidate();
                        playlistView.invalidateViews();
                    }
                }
            });


            return view;
        }
    }

}
