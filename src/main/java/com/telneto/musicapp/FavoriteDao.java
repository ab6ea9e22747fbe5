/*
 * Stores and reads favourite songs in the fav_table SQLite table through a database taken from
 * MusicDatabaseHelper. Callers must call open() before addFavorite, deleteFavorite or
 * getAllFavorites, because those use the database field that open() sets, and call close()
 * afterwards. FavoritesFragment follows this open, act, close pattern for each load and each
 * delete.
 */
package com.telneto.musicapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao {

    /**
     * Static, so every FavoriteDao shares the helper fetched last, and close() on any instance
     * closes that shared helper.
     */
    private static MusicDatabaseHelper helper;
    private SQLiteDatabase database;
    private Context context;

    public FavoriteDao(Context context){
        this.context=context;
        helper=MusicDatabaseHelper.getInstance(this.context);
    }

    /**
     * Maps the cursor's current row to a FavoriteSong, so the cursor must already sit on a row.
     */
    private FavoriteSong fromCursor(Cursor cursor){
        FavoriteSong song=new FavoriteSong();
        song.setFavId(cursor.getInt(cursor.getColumnIndex("fav_id")));
        song.setSongId(cursor.getInt(cursor.getColumnIndex("song_id")));
        song.setName(cursor.getString(cursor.getColumnIndex("fav_name")));
        return song;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that fav_id.
     */
    public long deleteFavorite(int id){
        return database.delete("fav_table","fav_id="+id,null);
    }

    public long addFavorite(int song_id,String name){
        // Stays -1 unless insertOrThrow succeeds, so a refused insert returns -1 to the caller.
        long retVal=-1l;
        ContentValues values=new ContentValues();
        values.put("song_id",song_id);
        values.put("fav_name",name);

        try {

            // insertOrThrow returns the new row id, and throws when the table refuses the row (a song
            // already added). Only a positive id shows the success toast.
            retVal=database.insertOrThrow("fav_table",null,values);

            if(retVal>0l){

                Toast.makeText(context,"Added to the favourites",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(context,"Already added to the favourites",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            retVal=-1l;
        }

        return  retVal;

    }


    public void open(){
        database=helper.getWritableDatabase();
    }

    public void close(){
        helper.close();
    }

    public List<FavoriteSong> getAllFavorites(){
        List<FavoriteSong> songs=new ArrayList<FavoriteSong>();
        // Newest favourites come first because the rows are sorted by descending fav_id; an empty
        // table yields an empty list.
        String query="select * from fav_table order by fav_id desc";
        Cursor cursor=database.rawQuery(query,null);
        if (cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                FavoriteSong song=fromCursor(cursor);
                songs.add(song);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return songs;

    }

}
