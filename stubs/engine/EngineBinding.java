// Stand-in for the host engine, which is not served: the context and messenger that the host hands a plug-in.
package engine;

public class EngineBinding {
    public final Object context;
    public final Object messenger;

    public EngineBinding(Object context, Object messenger) {
        this.context = context;
        this.messenger = messenger;
    }
}
