// Stand-in for the game engine's activity (common.GameActivity). The native game is not here:
// under Robolectric a shadow of the game's activity answers its native calls.
package common;

import android.app.Activity;
import android.os.Bundle;

/** The game's activity; {@link #shared} is the one most recently created. */
public class GameActivity extends Activity {
    public static GameActivity shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = this;
    }
}
