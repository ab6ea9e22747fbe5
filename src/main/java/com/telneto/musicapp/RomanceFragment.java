/*
 * Plays five bundled raw audio tracks in a screen titled Romance, with a banner ad, a playlist and
 * play, stop and repeat buttons. One MediaPlayer is shared between the main buttons and the
 * playlist rows. loadSong resets and prepares it, and the prepared listener starts it. The flags
 * stopped, fromList and repeatOn, along with currentIndex and playingIndex, choose between resume,
 * reload and pause, and decide whether onCompletion continues to another track. A row's ringtone
 * button saves that track through FavoriteDao. onStop presses stop and onDestroyView releases the
 * player.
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

public class RomanceFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    AdView adView;
    AdRequest adRequest;
    private FavoriteDao favoriteDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag4, container, false);

        // Rebuilt whenever the view is created; the list order is the play order and the row
        // numbering.
        songIds = new ArrayList<Integer>();
        songIds.add(R.raw.roamntic1);
        songIds.add(R.raw.roamntic2);
        songIds.add(R.raw.roamntic3);
        songIds.add(R.raw.romantic4);
        songIds.add(R.raw.romantic5);

        adView = (AdView)v.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opened and closed around each favorite added from a row.
        favoriteDao = new FavoriteDao(getContext());

        playlist = (ListView)v.findViewById(R.id.playlist);
        adapter = new SongAdapter();
        playlist.setAdapter(adapter);


        playButton = (ImageButton)v.findViewById(R.id.play);
        stopButton = (ImageButton)v.findViewById(R.id.stop);
        repeatButton = (ImageButton)v.findViewById(R.id.repeat);

        // Each new view gets its own player, released again in onDestroyView.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // loadSong stops after prepare(), so this listener is where playback actually starts.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.start();
            }


        });



        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping list mode makes the rows redraw with play icons and lets onCompletion
                // advance again.
                playingIndex = -1;
                fromList = false;
                playlist.invalidate();
                playlist.invalidateViews();
                if(player.isPlaying()) {
                    //pause
                    Log.i(getString(R.string.app_name), "Player pause");
                    if(player!=null) {
                        player.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

                    }
                } else {
                    // After stop the player needs loading again before start, so playback
                    // reloads the first song rather than resuming.
                    if(stopped) {
                        stopped=false;
                        // fromList is already false here, so loadSong also shows the pause icon on
                        // the main button.
                        loadSong(0);
                        currentIndex=0;
                    } else {

                        // The player still holds a paused track from this button, so it continues
                        // where it stopped.
                        if (player != null) {
                            Log.i(getString(R.string.app_name), "Playing song");
                            player.start();
                            playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                        }
                    }

                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only main-button playback repeats; the stop button also turns repeat off.
                if(repeatOn) {
                    repeatOn = false;

                    Toast.makeText(getContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();


                } else {
                    repeatOn = true;
                    Toast.makeText(getContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();


                }

            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopped = true;
                repeatOn = false;
                // After reset nothing is loaded, so stopped sends the next play press through
                // loadSong(0).
                player.reset();
                currentIndex=0;
                playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
        // Row labels and favorite names use this title, e.g. "Romance 2" for position 1.
        getActivity().setTitle("Romance");
    }

    /**
     * Shared by every button and row; valid from onCreateView until onDestroyView releases it.
     */
    MediaPlayer player;

    ListView playlist;
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton repeatButton;

    /**
     * Raw resource ids indexed by row position.
     */
    ArrayList<Integer> songIds;

    /**
     * Main-button track index in 0..size-1, read by onCompletion.
     */
    int currentIndex = 0;
    boolean repeatOn = false;
    /**
     * True makes the next play press load track 0 instead of resuming. It starts true and is set
     * again by stop and by every row tap.
     */
    boolean stopped = true;
    /**
     * Marks row-started playback, which onCompletion does not advance.
     */
    boolean fromList = false;
    /**
     * Row drawn with the pause icon, or -1 for none.
     */
    int playingIndex = -1;

    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    String alarmsPath = sdCardPath + "/media/alarms/";

    // lifecycle callback: view destroyed
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // onStop has already reset the player through the stop button; release ends its use.
        player.release();
    }

    /**
     * The idle state that setDataSource needs comes from reset(). The offset and length locate the
     * track inside the package file, and prepare() blocks until ready. Exceptions, including an
     * index outside songIds, are only printed, and the player may stay reset with nothing loaded.
     */
    private void loadSong(int position) {
        try {

            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(position));
            if(afd != null) {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                // For row playback the row icon shows the state; the row tap has already set the
                // main button to the play arrow.
                if(!fromList) {
                    playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Toast.makeText(getContext(), "Song INDEX " + currentIndex, Toast.LENGTH_SHORT).show();

        // The list wraps. With five tracks, index 3 loads track 4, and index 4 fails 4 < 4 and
        // loads track 0. Repeat reloads currentIndex.
        if(!fromList) {

            if(repeatOn) {
                loadSong(currentIndex);
            } else {

                if(currentIndex < songIds.size()-1) {
                    loadSong(currentIndex + 1);
                    currentIndex ++;
                } else {
                    loadSong(0);
                    currentIndex = 0;
                }
            }

        } else {
            // A track started from a row ends without advancing, and every row returns to the play
            // icon.
            playingIndex = -1;
            playlist.invalidate();
            playlist.invalidateViews();
        }


    }


    /**
     * Serves one row per songIds entry, using the position as the item id.
     */
    class SongAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return songIds.size();
        }

        @Override
        public Object getItem(int position) {
            return songIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            InstrumentalFragment.ViewHolder holder;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.play_item, parent, false);
                holder = new InstrumentalFragment.ViewHolder();
                holder.actionButton = (ImageButton) convertView.findViewById(R.id.song_action);
                holder.titleView = (TextView) convertView.findViewById(R.id.song_name);
                holder.ringtoneButton = (ImageButton) convertView.findViewById(R.id.ringtone);

                convertView.setTag(holder);


            } else {
                // view already defined, retrieve view holder
                holder = (InstrumentalFragment.ViewHolder) convertView.getTag();
            }
            // Bound again on every call because a recycled row may now stand for another position.
            holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favoriteDao.open();
                    favoriteDao.addFavorite(songIds.get(position), getActivity().getTitle() + " " + (position + 1));
                    favoriteDao.close();
                }
            });
            // The row icon follows playingIndex, so invalidateViews() redraws every row correctly.
            if (position == playingIndex) {
                holder.actionButton.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
            } else {
                holder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
            }
            holder.titleView.setText(getActivity().getTitle()+ " " + (position + 1));

            final InstrumentalFragment.ViewHolder h = holder;

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    // After any row tap, the play button starts over at track 0.
                    stopped = true;
                    // Running main-button playback is reset so the row's track takes over.
                    if (!fromList) {

                        if (player.isPlaying()) {
                            player.reset();
                        }
                    }

                    // Pauses only when this same row is playing from the list. A second tap on the
                    // paused row fails isPlaying and restarts the track.
                    if (fromList && player.isPlaying() && playingIndex == position) {
                        Log.i(getString(R.string.app_name), "PAUSE");
                        player.pause();
                        h.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);

                    } else {
                        Log.i(getString(R.string.app_name), "PLAY");
                        // Set before loadSong so the main button keeps its play arrow.
                        fromList = true;
                        playingIndex = position;
                        currentIndex = position;
                        loadSong(position);
                        playlist.invalidate();
                        playlist.invalidateViews();
                    }
                }
            });


            return convertView;
        }
    }

    /**
     * Created in onCreateView and attached to the playlist.
     */
    SongAdapter adapter;

    // lifecycle callback: resumed
    @Override
    public void onResume() {
        super.onResume();
        // The ad view is paused and resumed along with the fragment.
        if (adView != null) {
            adView.resume();
        }

    }

    // lifecycle callback: paused
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    // lifecycle callback: stopped
    @Override
    public void onStop() {
        super.onStop();
        // Leaving stops playback as the stop button does; onDestroyView() releases the player.
        stopButton.callOnClick();

    }
}
