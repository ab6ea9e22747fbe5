/*
 * Plays a fixed list of five bundled raw audio tracks through one MediaPlayer, driven either by
 * the play, stop and repeat buttons or by a button on each playlist row. Both paths share
 * currentIndex, stopped, repeat, playingFromList and selectedPosition. The main buttons play
 * through the whole list in order, while a row plays only its own track once. playTrack loads a
 * track, the prepared listener starts it, and onCompletion picks what follows. Each row's second
 * button saves the track's resource id and title through FavoriteDao, and an ad banner follows the
 * fragment's lifecycle.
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

public class InstrumentalFragment extends Fragment implements MediaPlayer.OnCompletionListener {
	/**
	 * Index into songIds of the track played by the main buttons; onCompletion advances it and the
	 * stop button resets it to 0.
	 */
	int currentIndex = 0;
	boolean repeat = false;
	/**
	 * True until the play button loads a track, and set again by stop and by every row tap, so the
	 * next play press loads track 0 instead of resuming.
	 */
	boolean stopped = true;
	/**
	 * True while a track was started from a playlist row; onCompletion then plays nothing further.
	 */
	boolean playingFromList = false;
	/**
	 * Row drawn with the pause icon; -1 means no row is selected.
	 */
	int selectedPosition = -1;
	MediaPlayer player;
	ArrayList<Integer> songIds;
	ListView playlistView;
	ImageButton playButton, stopButton, repeatButton;
	InstrumentalAdapter playlistAdapter;
	FavoriteDao favoriteDao;
	AdView adView;
	AdRequest adRequest;
	String alarmsDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	String alarmsPath = alarmsDir + "/media/alarms/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag7, container, false);
		// Initializing the arraylist to hold the song IDs

		songIds = new ArrayList<Integer>();
		// This order is both the play order and the row order; row N is titled with the screen
		// title plus N+1.
		songIds.add(R.raw.flute);
		songIds.add(R.raw.masti);
		songIds.add(R.raw.music);
		songIds.add(R.raw.sitar);
		songIds.add(R.raw.spiritual);
		
		// Addmob
		adView = (AdView) rootView.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Opened and closed around each single insert in the row's ringtone button rather than
		// held open.
		favoriteDao = new FavoriteDao(getContext());

		playlistView = (ListView) rootView.findViewById(R.id.playlist);
		playlistAdapter = new InstrumentalAdapter();
		playlistView.setAdapter(playlistAdapter);
		playButton = (ImageButton) rootView.findViewById(R.id.play);
		stopButton = (ImageButton) rootView.findViewById(R.id.stop);
		repeatButton = (ImageButton) rootView.findViewById(R.id.repeat);
		player = new MediaPlayer();

		player.setOnCompletionListener(this);
		// playTrack never calls start itself, so a newly loaded track begins playing here.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every press of the main play button leaves list mode, so the row selection is
				// cleared and all rows are redrawn.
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
					// A stopped player has to be loaded again before it can start. So after
					// stop, play restarts from track 0 through playTrack instead of resuming.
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

				// Repeat matters only for main-button playback; onCompletion ignores it in list
				// mode.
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

				// Stop also turns repeat off, and reset() leaves the player without a source,
				// which is why the next play press must reload through playTrack.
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

		getActivity().setTitle("Instrumental");

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the index of the track that just finished, before it is advanced.
		Toast.makeText(getContext(), "Song INDEX " + currentIndex, Toast.LENGTH_SHORT)
				.show();

		// With five tracks and repeat off, finishing index 2 plays 3, while finishing index 4
		// fails 4 < 4 and wraps to 0; with repeat on, the same index is reloaded.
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
			// A row's track plays only once: completion just clears the row's pause icon.
			selectedPosition = -1;
			playlistView.invalidate();
			playlistView.invalidateViews();
		}
	}

	/**
	 * Loads songIds[index] from raw resources into the reset player and prepares it synchronously;
	 * any exception is only printed, so playback simply does not start.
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

			// The descriptor can be closed once setDataSource has returned.
			afd.close();
			player.prepare();
			// Rows draw their own icons, so only main-button playback switches the main button to
			// pause.
			if (!playingFromList) {
				playButton
						.setImageResource(R.drawable.ic_pause_white_36dp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Addmob
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adView != null) {
			adView.destroy();
		}
		// Released with the view; onStop has already reset it through the stop button.
		player.release();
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
	 * One row per songIds entry, with the position as the item id.
	 */
	class InstrumentalAdapter extends BaseAdapter {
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
			final ViewHolder holder;

			// New rows are inflated and their child views looked up once; recycled rows reuse the
			// holder stored in the tag.
			if (songView == null) {

				songView = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.play_item, parent, false);

				holder = new ViewHolder();
				holder.actionButton = (ImageButton) songView
						.findViewById(R.id.song_action);
				holder.titleView = (TextView) songView
						.findViewById(R.id.song_name);
				holder.ringtoneButton = (ImageButton) songView
						.findViewById(R.id.ringtone);
				songView.setTag(holder);

			} else {
				holder = (ViewHolder) songView.getTag();

			}

			// Listeners are set on every call because a recycled row may now stand for another
			// position.
			holder.ringtoneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					favoriteDao.open();
					// Saves the raw resource id with the same title the row shows, such as
					// "Instrumental 2" for position 1.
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
					// A row tap always marks the main player as stopped, so a later main play
					// press restarts from track 0.
					stopped = true;
					// A track running from the main buttons is cut off before the row's track is
					// loaded.
					if (!playingFromList) {
						if (player.isPlaying()) {
							player.reset();
						}
					}
					// Only a tap on the row that is playing pauses it; after that pause the player
					// is not playing, so the next tap takes the else branch and reloads the track
					// from its start.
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
						// Redraws every row so the pause icon moves to the newly selected
						// position.
						playlistView.invalidate();
						playlistView.invalidateViews();
					}
				}
			});
			return songView;
		}

	}

	static class ViewHolder {
		TextView titleView;
		ImageButton actionButton;
		ImageButton ringtoneButton;
	}
}
