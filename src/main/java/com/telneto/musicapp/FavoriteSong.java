/*
 * Holds one favourites row: its fav_id key, the song_id that FavoritesFragment opens as a raw
 * resource, and the display name.
 */
package com.telneto.musicapp;

public class FavoriteSong {
    int favId,songId;
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public int getFavId() {
        return favId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public int getSongId() {
        return songId;
    }
}
