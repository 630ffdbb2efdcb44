// Stand-in for the media player library, which is served in no version with this API: the player's interface and its listener.
package c.e.b.a;

import c.e.b.a.u0.h0;
import c.e.b.a.w0.h;

public interface j {

    /** What a player tells its listeners; states are 2 (connecting), 3 (data arrives) and 4 (ended). */
    interface a_2 {
        void a(j0 timeline, Object manifest, int reason);

        void a();

        void a(h0 trackGroups, h trackSelections);

        void b(boolean isShuffling);

        void a(int repeatMode);

        void a(i error);

        void a(y playbackParameters);

        void a(boolean isLoading);

        void b(int mode);

        void a(boolean playWhenReady, int playbackState);
    }
}
