/*
 * Hosts the main screen: a toolbar, a navigation drawer whose items swap category fragments into
 * content_frame, and an options menu for favourites and the store rating page. onCreate
 * initialises the ad SDK, sets up the toolbar and drawer toggle, registers this activity as the
 * drawer item listener and shows the morning fragment first. Back closes an open drawer before it
 * leaves the screen.
 */
package com.telneto.musicapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;

public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Replaces the content with the fragment for a drawer id; an id with no case leaves the
     * content as it is. The drawer is closed in both cases.
     */
    private void showFragment(int id) {

        Fragment fragment = null;

        switch (id){

            case R.id.morn: fragment=new MorningFragment(); break;

            case R.id.travel: fragment=new TravelFragment(); break;

            case R.id.work: fragment=new WorkFragment(); break;
            case R.id.rom: fragment=new RomanceFragment(); break;

            case R.id.sleep: fragment=new SleepFragment(); break;
            case R.id.medi: fragment=new MeditationFragment(); break;
            case R.id.instru: fragment=new InstrumentalFragment(); break;
            case R.id.sprit: fragment=new SpiritualFragment(); break;

        }
        // replace() removes whatever fragment was shown before, such as the favourites screen.
        if (fragment!=null){
            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame,fragment);
            ft.commit();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        showFragment(item.getItemId());

        // Returning true displays the item as selected in the drawer.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle keeps the toolbar's drawer icon in step with the drawer, and syncState sets
        // it to match the current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();



        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Default content on launch.
        showFragment(R.id.morn);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    // Makes the menu icons visible in the overflow menu via reflection
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(menu != null){
            // Only the framework's MenuBuilder class has the hidden setter. A missing method is
            // ignored, and any other reflection failure is rethrown unchecked.
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                }
                catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays true for the two items handled here; other ids defer to the superclass.
        boolean handled = true;

        switch (id){
            case R.id.fav: FavoritesFragment f=new FavoritesFragment();
                if (f!=null){
                    FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame,f);
                    ft.commit();
                }
                break;
            // Opens this app's store listing through the market: URI scheme.
            case R.id.rateus: Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.telneto.musicapp"));
                startActivity(intent);
                Toast.makeText(getBaseContext(),"Rate Us",Toast.LENGTH_SHORT).show();

                break;
            default: handled = super.onOptionsItemSelected(item); break;
        }

        return handled;
    }
}
