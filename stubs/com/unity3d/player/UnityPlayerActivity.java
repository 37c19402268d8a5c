// Stand-in for Unity's own UnityPlayerActivity, which a game's Unity build brings; not part of the plug-in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
