/*
 * Hosts the app's screens in one container: it starts on the menu fragment, swaps in the video
 * list when the menu asks for it, and opens the player activity when a video is chosen. It
 * receives the fragments' callbacks by implementing their listener interfaces; the video fragment
 * casts its activity to its listener to reach it.
 */
package com.branetor.vrcartoonapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import fragments.MenuFragment;
import fragments.VRVideosFragment;

public class MainActivity extends FragmentActivity implements MenuFragment.MenuFragmentInteractionListener, VRVideosFragment.VRVideosFragmentInteractionListener {

    /**
     * Extra key under which the player activity receives the chosen video id.
     */
    private static final String ARG_VIDEO_ID = "VIDEO_ID";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().add(R.id.container, MenuFragment.newInstance()).commit();
    }

    @Override
    public void videosDetailButtonAction() {
        // Added to the back stack so Back returns from the video list to the menu.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, VRVideosFragment.newInstance()).addToBackStack(null).commit();
    }

    @Override
    public void onVideoClick(String videoId) {

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra(ARG_VIDEO_ID, videoId);
        startActivity(intent);
    }
}
