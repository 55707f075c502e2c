/*
 * Empty subclass of the Marmalade LoaderActivity, giving the SDK its own activity base type.
 */
package com.jalrorel.sdk.android;

import com.ideaworks3d.marmalade.LoaderActivity;

public class HCApplicationBase extends LoaderActivity {
}
