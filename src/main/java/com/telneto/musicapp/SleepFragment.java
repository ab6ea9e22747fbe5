/*
 * Shows a fixed playlist of bundled sleep tracks under an ad banner, and plays them through one
 * MediaPlayer that serves two modes. The main play, stop and repeat buttons drive a sequential
 * mode, in which onCompletion advances songIndex and wraps back to the first track. Tapping a row
 * switches to a single-track mode, flagged by listPlaybackActive and marked by playingPosition.
 * playSong loads and prepares a track, and the OnPreparedListener set in onCreateView starts it.
 * onCreateView creates the player and onDestroyView releases it; onStop first runs the stop
 * handler.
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

public class SleepFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    /**
     * Both modes share this player. playSong resets and reloads it for every track, so only one
     * track sounds at a time.
     */
    MediaPlayer player;
    /**
     * Raw resource ids in play order. A position in this list serves as songIndex and as
     * playingPosition, and plus one it is the number in the row title.
     */
    ArrayList<Integer> songIds;
    ListView playlistView;
    SleepSongAdapter songAdapter;
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton repeatButton;
    AdView adView;
    AdRequest adRequest;

    /**
     * Index into songIds of the current track in sequential mode. onCompletion advances it and
     * stop sets it back to 0.
     */
    int songIndex = 0;
    boolean repeatEnabled = false;
    /**
     * Set at first, by stop and by row taps. The next main play press then starts over at track 0.
     */
    boolean restartPending = true;
    /**
     * True after a row tap and false after a main play press. onCompletion and playSong read it to
     * tell the two modes apart.
     */
    boolean listPlaybackActive = false;
    // -1 while no playlist row is playing
    int playingPosition=-1;
    String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    String alarmsPath = storageRoot + "/media/alarms/";
    private FavoriteDao favoriteDao;


    /**
     * Loads track songindex into the shared player and prepares it synchronously. It never calls
     * start(); the OnPreparedListener registered in onCreateView does that.
     */
    private void playSong(int songindex) {
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(songindex));
            if (null != afd) {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                // The main button shows pause only in sequential mode. During row playback it
                // keeps the play icon that the row tap handler set.
                if (!listPlaybackActive)
                    playButton.setImageResource(R.drawable.ic_pause_white_36dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag5, container, false);

        // The order added here is both the sequential play order and the row order.
        songIds = new ArrayList<Integer>();
        songIds.add(R.raw.nadi);
        songIds.add(R.raw.relax);
        songIds.add(R.raw.silence);
        songIds.add(R.raw.sweet);
        songIds.add(R.raw.water);


        adView = (AdView) view.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        favoriteDao = new FavoriteDao(getContext());

        playlistView = (ListView) view.findViewById(R.id.playlist);

        songAdapter = new SleepSongAdapter();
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
                // A main press always ends row mode and clears the row highlight, whether it then
                // pauses or plays.
                playingPosition=-1;
                listPlaybackActive=false;
                playlistView.invalidate();
                // invalidateViews() makes the list rebuild its visible rows through getView, which
                // redraws each row icon from playingPosition.
                playlistView.invalidateViews();
                // If a row track is playing, this pauses it too, because both modes share the
                // player.
                if (player.isPlaying()) {
                    Log.i(getString(R.string.app_name),"Player pause");
                    if (player != null) {
                        player.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    }

                } else {
                    // After start-up, a stop or a row tap, the press plays track 0 from the
                    // beginning. Otherwise it resumes the paused player where it stopped.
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
                // turns it off again.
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
                // reset() returns the player to idle, so the next main press must load a track
                // again; restartPending set above makes sure it does.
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
        getActivity().setTitle("Sleep");


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // A released player can't be used again. A new one is only created when
        // onCreateView() builds the view.
        player.release();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Toast.makeText(getContext(), "Song INDEX " + songIndex,
                Toast.LENGTH_SHORT).show();
        // In sequential mode, repeat replays the same index. Otherwise the next index plays,
        // wrapping from the last track back to 0. With five tracks, when songIndex 4 finishes the
        // test 4 < 4 fails, so track 0 plays and songIndex becomes 0.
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
            // Row mode plays one track only: the highlight is cleared and nothing else is started.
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
     * Supplies one row per entry in songIds. It reads the fragment's fields for its state and
     * drives the shared player.
     */
    class SleepSongAdapter extends BaseAdapter {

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

            // Rows are recycled. A row is inflated and its views cached in a ViewHolder only when
            // no old row is passed in.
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

            // The listeners are bound again on every call, because a recycled row may now stand
            // for a different position i.
            viewHolder.ringtoneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    favoriteDao.open();
                    // Stores the raw resource id with the same label the row shows, opening and
                    // closing the DAO around this single add.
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
            // Position 2 reads "Sleep 3" once onViewCreated has set the activity title to "Sleep".
            viewHolder.titleView.setText(getActivity().getTitle() + " " + (i + 1));
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A row tap hands control to row mode. The main button shows play, and its
                    // next press starts over at track 0.
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    restartPending = true;

                    if (!listPlaybackActive)
                        if (player.isPlaying())
                            player.reset();
                    // Tapping the row that is playing pauses it and sets its play icon directly,
                    // without refreshing the list.
                    if (listPlaybackActive && player.isPlaying() && playingPosition == i) {
                        Log.i(getString(R.string.app_name),"PAUSE");
                        player.pause();
                        finalViewHolder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
                    } else {
                        // Any other tap plays track i from its start. This includes the same row
                        // tapped after a pause, because isPlaying() is then false.
                        Log.i(getString(R.string.app_name),"PLAY");
                        listPlaybackActive = true;
                        playingPosition = i;
                        songIndex = i;
                        playSong(i);
                        // The redraw moves the pause icon to row i and clears it from the row that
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
