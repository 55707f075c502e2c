/*
 * Declares the application class; all behaviour comes from HCApplication, unchanged.
 */
package com.jalrorel.game.full.civiballs;

import com.jalrorel.sdk.android.HCApplication;

public class Main extends HCApplication
{}
