/*
 * Plays a fixed list of six bundled meditation tracks through one MediaPlayer. The play, stop and
 * repeat buttons play through the list in order, while each row's button plays only its own track
 * once. Playback state lives in fields shared by the button listeners, onCompletion and the row
 * listeners; playTrack loads and prepares a track and the prepared listener starts it. A second
 * row button saves the track's resource id and title through FavoriteDao, and the ad banner
 * follows the fragment's resume, pause and destroy callbacks.
 */
package com.telneto.musicapp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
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

public class MeditationFragment extends Fragment implements MediaPlayer.OnCompletionListener {
	/**
	 * Index of the track played by the main buttons; onCompletion's wrap and the row taps keep it
	 * within 0 to songIds.size() - 1.
	 */
	int currentIndex = 0;
	boolean repeat = false;
	/**
	 * Makes the next main play press reload track 0; set by stop and by every row tap, cleared by
	 * that play press.
	 */
	boolean stopped = true;
	/**
	 * True after a row starts a track; onCompletion then stops instead of moving on.
	 */
	boolean playingFromList = false;
	/**
	 * Row drawn with the pause icon, or -1 for none.
	 */
	int selectedPosition = -1;
	MediaPlayer player;
	ArrayList<Integer> songIds;
	ListView playlistView;
	ImageButton playButton, stopButton, repeatButton;
	MeditationAdapter playlistAdapter;
	private FavoriteDao favoriteDao;
	AdView adView;
	AdRequest adRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag6, container, false);
		// Initializing the arraylist to hold the song IDs

		songIds = new ArrayList<Integer>();
		// List order is play order and row order; with six entries onCompletion wraps after index
		// 5.
		songIds.add(R.raw.chakra);
		songIds.add(R.raw.cute);
		songIds.add(R.raw.flute2);
		songIds.add(R.raw.meditation3);
		songIds.add(R.raw.meditation4);
		songIds.add(R.raw.silence2);
		
		// Addmob
		adView = (AdView) rootView.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		favoriteDao = new FavoriteDao(getContext());

		playlistView = (ListView) rootView.findViewById(R.id.playlist);
		playlistAdapter = new MeditationAdapter();
		playlistView.setAdapter(playlistAdapter);
		playButton = (ImageButton) rootView.findViewById(R.id.play);
		stopButton = (ImageButton) rootView.findViewById(R.id.stop);
		repeatButton = (ImageButton) rootView.findViewById(R.id.repeat);
		player = new MediaPlayer();

		player.setOnCompletionListener(this);
		// playTrack only prepares, so each newly loaded track is started from this listener.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A main play press always leaves list mode and redraws the rows without a
				// selection.
				selectedPosition = -1;
				playingFromList = false;
				playlistView.invalidate();
				playlistView.invalidateViews();
				if (player.isPlaying()) {
					Log.i(getString(R.string.app_name), "Player pause");
					if (player != null) {
						player.pause();
						playButton
								.setImageResource(R.drawable.ic_play_arrow_white_36dp);
					}
				} else if (stopped) {
					stopped = false;
					playTrack(0);
					currentIndex = 0;
				} else {
					if (player != null) {
						Log.i(getString(R.string.app_name), "Playing song");
						player.start();
						playButton
								.setImageResource(R.drawable.ic_pause_white_36dp);
					}
				}
			}
		});

		repeatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (repeat) {
					repeat = false;
					Toast.makeText(getContext(), "Repeat is OFF", Toast.LENGTH_SHORT)
							.show();

				} else {
					repeat = true;
					Toast.makeText(getContext(), "Repeat is ON", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// reset() leaves the player without a source, so the next play press reloads track
				// 0 through playTrack; repeat is also turned off.
				stopped = true;
				repeat = false;
				player.reset();
				currentIndex = 0;
				playButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);

			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Rows and saved favorites take their names from this title via getActivity().getTitle().
		getActivity().setTitle("Meditation");

	}

	// Addmob
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adView != null) {
			adView.destroy();
		}
		// onStop has already reset the player through the stop button, so only release remains.
		player.release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// With six tracks and repeat off, finishing index 3 plays 4, while finishing index 5 fails
		// 5 < 5 and wraps to 0; repeat reloads the same index.
		if (!playingFromList) {
			if (repeat) {
				playTrack(currentIndex);
			} else {
				if (currentIndex < (songIds.size() - 1)) {
					playTrack(currentIndex + 1);
					currentIndex++;
				} else {
					playTrack(0);
					currentIndex = 0;
				}
			}
		} else {
			// A row's track plays once; completion only clears its pause icon.
			selectedPosition = -1;
			playlistView.invalidate();
			playlistView.invalidateViews();
		}
	}

	/**
	 * Resets the player, points it at songIds[index] in raw resources and prepares it
	 * synchronously; exceptions are printed and playback does not start.
	 */
	private void playTrack(int index) {
		try {
			AssetFileDescriptor afd = getResources().openRawResourceFd(
					songIds.get(index));
			if (afd == null)
				return;
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());

			afd.close();
			player.prepare();
			// Main-button playback alone switches the main button to its pause icon.
			if (!playingFromList) {
				playButton
						.setImageResource(R.drawable.ic_pause_white_36dp);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	 * One row per songIds entry; the position doubles as the item id.
	 */
	class MeditationAdapter extends BaseAdapter {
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
		public View getView(final int position, View songView, ViewGroup parent) {
			// Uses the holder class declared in InstrumentalFragment, filled from the same
			// play_item row layout.
			final InstrumentalFragment.ViewHolder holder;

			if (songView == null) {

				songView = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.play_item, parent, false);

				holder = new InstrumentalFragment.ViewHolder();
				holder.actionButton = (ImageButton) songView
						.findViewById(R.id.song_action);
				holder.titleView = (TextView) songView
						.findViewById(R.id.song_name);
				holder.ringtoneButton = (ImageButton) songView
						.findViewById(R.id.ringtone);
				songView.setTag(holder);

			} else {
				holder = (InstrumentalFragment.ViewHolder) songView.getTag();

			}

			// Set on every call, since a recycled row may now hold a different position.
			holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					favoriteDao.open();
					favoriteDao.addFavorite(songIds.get(position),
							getActivity().getTitle() + " " + (position + 1));
					favoriteDao.close();
				}
			});

			if (position == selectedPosition) {
				holder.actionButton
						.setImageResource(R.drawable.ic_pause_circle_filled_black_36dp);
			} else {
				holder.actionButton
						.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
			}

			holder.titleView.setText(getActivity().getTitle() + " " + (position + 1));

			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					playButton
							.setImageResource(R.drawable.ic_play_arrow_white_36dp);
					// Any row tap makes a later main play press start over at track 0.
					stopped = true;
					if (!playingFromList) {
						if (player.isPlaying()) {
							player.reset();
						}
					}
					// A second tap on the playing row pauses it; a tap after that pause reloads
					// the track from its start, since the player is no longer playing.
					if (playingFromList && player.isPlaying()
							&& selectedPosition == position) {
						Log.i(getString(R.string.app_name), "PAUSE");
						player.pause();
						holder.actionButton
								.setImageResource(R.drawable.ic_play_circle_filled_black_36dp);
					} else {
						Log.i(getString(R.string.app_name), "PLAY");
						playingFromList = true;
						selectedPosition = position;
						currentIndex = position;
						playTrack(position);
						// Redraws all rows so only the selected position shows the pause icon.
						playlistView.invalidate();
						playlistView.invalidateViews();
					}
				}
			});
			return songView;
		}

	}
}
