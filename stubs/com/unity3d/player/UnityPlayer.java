// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine's Android host, not served by any
// package registry). Only the member the project uses: the activity the Unity host runs in, which the host sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
