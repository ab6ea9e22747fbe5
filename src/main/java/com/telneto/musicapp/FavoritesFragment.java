/*
 * Shows the saved favourites as a list and plays them with one MediaPlayer. Play, stop and repeat
 * buttons drive a looping playlist, and each row's own button plays that row once. onCreateView
 * loads the favourites through FavoriteDao and wires the buttons and player listeners. playSong
 * prepares a raw resource, and the prepared listener starts it. Shared flags and indices decide
 * what onCompletion plays next and which row shows pause. onStop stops playback and onDestroyView
 * releases the player.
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
import java.util.List;

public class FavoritesFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    MediaPlayer mediaPlayer;
    SongListAdapter adapter;
    ImageButton playButton;
    ImageButton repeatButton;
    ImageButton stopButton;
    /**
     * Position in favorites of the playlist song; onCompletion advances it and wraps it to 0 after
     * the last entry.
     */
    int currentIndex=0;
    ListView playlistView;
    /**
     * While stopped is true, the next press of the play button starts from the first favourite
     * instead of resuming.
     */
    boolean repeatEnabled=false,stopped=true;
    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String alarmsPath=storagePath+"/media/alarms/";
    /**
     * True while a song was started from a row button; onCompletion then stops instead of moving
     * on to the next song.
     */
    boolean playingFromList=false;
    /**
     * Row whose button shows the pause icon, or -1 for none; getView compares each position
     * against it.
     */
    int playingPosition=-1;
    FavoriteDao favoriteDao;
    List<FavoriteSong> favorites;
    AdView adView;
    AdRequest adRequest;

    /**
     * Treats the favourite's song id as a raw resource id. reset() returns the player to idle, so
     * setDataSource is allowed even in the middle of a song. start() comes from the
     * OnPreparedListener set in onCreateView, not from here. Any failure is caught and printed,
     * including an index past the end of favorites, and then nothing plays.
     */
    private void playSong(int index){
        try{

            AssetFileDescriptor afd = getResources().openRawResourceFd(favorites.get(index).getSongId());
            if(afd != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
                // The top play button switches to the pause icon only for playlist playback.
                if(!playingFromList) {
                    playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fav_frag,container,false);

        favorites=new ArrayList<>();
        adView=(AdView) view.findViewById(R.id.adView);
        adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens the database only for this read and then closes it; the delete handler opens it
        // again.
        favoriteDao=new FavoriteDao(getContext());
        favoriteDao.open();
        favorites=favoriteDao.getAllFavorites();
        favoriteDao.close();
        playlistView=(ListView) view.findViewById(R.id.playlist);
        adapter=new SongListAdapter();
        playlistView.setAdapter(adapter);
        playButton = (ImageButton) view.findViewById(R.id.play);
        stopButton=(ImageButton) view.findViewById(R.id.stop);
        repeatButton=(ImageButton) view.findViewById(R.id.repeat);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                FavoritesFragment.this.mediaPlayer.start();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any press of the top button takes playback back from the list, so the row
                // highlight is cleared and the rows are redrawn.
                playingPosition=-1;
                playingFromList=false;
                playlistView.invalidate();
                playlistView.invalidateViews();
                if(mediaPlayer.isPlaying()) {
                    Log.i(getString(R.string.app_name), "Player pause");
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    }
                }else if(stopped){
                    stopped=false;
                    playSong(0);
                    currentIndex=0;
                } else {
                    if(mediaPlayer != null) {
                        Log.i(getString(R.string.app_name), "Playing song");
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.ic_pause_white_36dp);
                    }
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(repeatEnabled){
                    repeatEnabled=false;
                    Toast.makeText(getContext(),"Repeat is OFF",Toast.LENGTH_SHORT).show();
                }else{
                    repeatEnabled=true;
                    Toast.makeText(getContext(),"Repeat is ON",Toast.LENGTH_SHORT).show();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop resets the player to idle, turns repeat off and rewinds the playlist to
                // index 0, so the next play press starts over.
                stopped=true;
                repeatEnabled=false;
                mediaPlayer.reset();
                currentIndex=0;
                playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Favourites");


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView!=null)
        {
            adView.destroy();
        }
        mediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        Toast.makeText(getContext(),"Song INDEX "+currentIndex,Toast.LENGTH_SHORT).show();
        if (!playingFromList)
        {
            // Repeat replays the same index. Otherwise the index advances and wraps after the last
            // entry: with 3 favourites, finishing index 2 plays index 0.
            if(repeatEnabled){
                playSong(currentIndex);
            }else{
                if(currentIndex<favorites.size()-1){
                    playSong(currentIndex+1);
                    currentIndex++;
                }else{
                    playSong(0);
                    currentIndex=0;
                }
            }
        }
        else
        {
            // A song started from a row plays once; when it completes, only its pause icon is
            // cleared.
            playingPosition=-1;
            playlistView.invalidate();
            playlistView.invalidateViews();
        }

    }
    @Override
    public void onResume() {

        super.onResume();
        if (adView!=null)
        {
            adView.resume();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        if (adView!=null)
        {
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
     * Builds one row per favourite and reads the favorites field on every call, so it picks up a
     * reassigned list after notifyDataSetChanged.
     */
    class SongListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return favorites.size();
        }

        @Override
        public Object getItem(int i) {
            return favorites.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View rowView = convertView;
            if(rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView	= inflater.inflate(R.layout.play_item, parent,false);
                holder = new ViewHolder();
                holder.actionButton = (ImageButton) rowView.findViewById(R.id.song_action);
                holder.title = (TextView) rowView.findViewById(R.id.song_name);
                holder.ringtoneButton=(ImageButton) rowView.findViewById(R.id.ringtone);
                rowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }
            // The second row button serves as delete. It removes the row by its fav_id, reloads
            // the whole list from the table and redraws. The listener captures this row's position
            // and is replaced on every getView.
            holder.ringtoneButton.setImageResource(R.drawable.ic_delete_black_36dp);
            holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    favoriteDao.open();
                    favoriteDao.deleteFavorite(favorites.get(position).getFavId());
                    favorites.clear();
                    favorites=favoriteDao.getAllFavorites();
                    favoriteDao.close();
                    notifyDataSetChanged();
                    playlistView.invalidate();
                    playlistView.invalidateViews();
                }
            });
            // Only the row at playingPosition shows pause. Recycled views carry their old icon, so
            // the icon is set again every time.
            if(position == playingPosition)
                holder.actionButton.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
            else
                holder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);

            holder.title.setText(favorites.get(position).getName());

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taking over from the playlist marks it stopped, so the top button later
                    // restarts from the first favourite. It also cuts off a playlist song that is
                    // still playing.
                    playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
                    stopped=true;
                    if(!playingFromList) {
                        if(mediaPlayer.isPlaying())
                            mediaPlayer.reset();
                    }
                    // Pressing the row that is playing pauses it. Every other case goes through
                    // playSong, which resets the player, so a paused row restarts from the
                    // beginning.
                    if(playingFromList && mediaPlayer.isPlaying() && playingPosition == position) {
                        Log.i(getString(R.string.app_name), "PAUSE");
                        mediaPlayer.pause();
                        holder.actionButton.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
                    } else {
                        Log.i(getString(R.string.app_name), "PLAY");
                        playingFromList = true;
                        playingPosition = position;
                        // currentIndex follows the row, so the index toast in onCompletion shows
                        // this position.
                        currentIndex=position;
                        playSong(position);

                        playlistView.invalidate();
                        playlistView.invalidateViews();
                    }
                }
            });

            return rowView;
        }
    }

    /**
     * Caches a row's views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        ImageButton actionButton;
        TextView title;
        ImageButton ringtoneButton;
    }
}
