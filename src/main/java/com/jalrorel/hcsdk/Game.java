/*
 * Returns the Marmalade loader's current activity through a static accessor for other code.
 */
package com.jalrorel.hcsdk;

import android.app.Activity;

import com.ideaworks3d.marmalade.LoaderActivity;

public class Game
{
    public static Activity getActivity(){
        return LoaderActivity.m_Activity;
    }
}
