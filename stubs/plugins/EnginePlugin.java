// Stand-in for the host engine, which is not served: a plug-in that the engine attaches and detaches.
package plugins;

import engine.EngineBinding;

public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}
