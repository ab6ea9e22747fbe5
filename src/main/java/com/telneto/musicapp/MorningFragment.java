/*
 * Plays five bundled raw audio tracks in a screen titled Morning, with a banner ad, a playlist and
 * play, stop and repeat buttons. The main buttons and every playlist row share one MediaPlayer.
 * loadSong resets and prepares it, and the prepared listener starts it. The flags stopped,
 * fromList and repeatOn, together with currentIndex and playingIndex, decide whether a press
 * resumes, reloads or pauses, and whether onCompletion moves on to another track. Rows can also
 * save a track through FavoriteDao. onStop presses stop, and onDestroyView releases the player.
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

public class MorningFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    AdView adView;
    AdRequest adRequest;
    private FavoriteDao favoriteDao;


    SongAdapter adapter;



    /**
     * Created in onCreateView and released in onDestroyView, so one player lives exactly as long
     * as the view.
     */
    MediaPlayer player;

    ListView playlist;
    ImageButton playButton;
    ImageButton stopButton;
    ImageButton repeatButton;

    /**
     * Raw resource ids in play order; a track's index here is its row position and its number in
     * the row label.
     */
    ArrayList<Integer> songIds;

    /**
     * Index of the main-button track, kept in 0..size-1; onCompletion reads it to choose the next
     * track.
     */
    int currentIndex = 0;
    boolean repeatOn = false;
    /**
     * True means the next play-button press loads track 0 instead of resuming. It starts true and
     * is set again by stop and by every row tap.
     */
    boolean stopped = true;
    /**
     * True while the current track was started from a row; onCompletion then clears the row
     * highlight instead of advancing.
     */
    boolean fromList = false;
    /**
     * Row whose action button shows the pause icon; -1 means no row.
     */
    int playingIndex = -1;

    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    String alarmsPath = sdCardPath + "/media/alarms/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag1, container, false);

        // Rebuilt on every onCreateView, so the list never collects duplicates when the view is
        // recreated.
        songIds = new ArrayList<Integer>();
        songIds.add(R.raw.best);
        songIds.add(R.raw.happy1);
        songIds.add(R.raw.happy2);
        songIds.add(R.raw.happy3);
        songIds.add(R.raw.piano);

        adView = (AdView)v.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        favoriteDao = new FavoriteDao(getContext());

        playlist = (ListView)v.findViewById(R.id.playlist);
        adapter = new SongAdapter();
        playlist.setAdapter(adapter);


        playButton = (ImageButton)v.findViewById(R.id.play);
        stopButton = (ImageButton)v.findViewById(R.id.stop);
        repeatButton = (ImageButton)v.findViewById(R.id.repeat);

        // A fresh player each time the view is built, matching the release in onDestroyView.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // loadSong only prepares the player and never calls start(), so playback begins here.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.start();
            }


        });



        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving list mode first makes rows redraw with play icons and lets onCompletion
                // advance through the list again.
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
                    // A stopped player must be loaded again before start, so the song is
                    // reloaded from the first one instead of resumed.
                    if(stopped) {
                        stopped=false;
                        // fromList was cleared above, so loadSong also switches the main button to
                        // the pause icon.
                        loadSong(0);
                        currentIndex=0;
                    } else {

                        // Paused after an earlier play from this button: continue from the paused
                        // position.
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

                // Repeat only matters in onCompletion for main-button playback, and the stop
                // button turns it off.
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
                // reset unloads the track, which is why stopped forces the next play press through
                // loadSong(0) rather than start().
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
        // Row labels and favorite names are built from this title, e.g. "Morning 3".
        getActivity().setTitle("Morning");
    }

    // lifecycle callback: view destroyed
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
        // By now onStop has already reset the player through the stop button; release frees it for
        // good.
        player.release();
    }

    /**
     * Resets first, so setDataSource always sees an idle player even when a track is loaded. The
     * start offset and length pick the track's bytes out of the package file, and prepare() blocks
     * until ready. Any exception, including a position outside songIds, is only printed; in that
     * case the player may be left reset with nothing loaded.
     */
    private void loadSong(int position) {
        try {

            AssetFileDescriptor afd = getResources().openRawResourceFd(songIds.get(position));
            if(afd != null) {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                // Row playback shows its state on the row icon, and the row tap has already set
                // the main button to the play arrow.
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

        // Without repeat the list wraps. With five tracks, index 2 loads track 3, and index 4
        // fails 4 < 4 and loads track 0. With repeat on, the same index is reloaded.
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
            // A row-started track plays once; playback stops and every row returns to the play
            // icon.
            playingIndex = -1;
            playlist.invalidate();
            playlist.invalidateViews();
        }


    }


    /**
     * One row per entry in songIds; a row's item id is its position.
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
            // Recycled rows come back for other positions, so the listener is bound again on each
            // call to capture the current position.
            holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favoriteDao.open();
                    favoriteDao.addFavorite(songIds.get(position), getActivity().getTitle() + " " + (position + 1));
                    favoriteDao.close();
                }
            });
            // The icon is derived from playingIndex on each draw, so invalidateViews() is enough
            // to refresh every row after a state change.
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
                    // Any row tap makes a later play-button press start over at track 0.
                    stopped = true;
                    // If main-button playback is running, reset it so the row's track replaces it.
                    if (!fromList) {

                        if (player.isPlaying()) {
                            player.reset();
                        }
                    }

                    // Pauses only when this same row is playing from the list. Tapping the paused
                    // row again fails isPlaying and reloads the track from its start.
                    if (fromList && player.isPlaying() && playingIndex == position) {
                        Log.i(getString(R.string.app_name), "PAUSE");
                        player.pause();
                        h.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);

                    } else {
                        Log.i(getString(R.string.app_name), "PLAY");
                        // Set before loadSong so loadSong leaves the main button icon alone.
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
