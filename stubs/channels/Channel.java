// Stand-in for the host engine, which is not served: a named channel whose handler the messenger reaches.
package channels;

import messaging.CallHandler;
import messaging.Messenger;

public class Channel {
    private final Messenger messenger;
    private final String name;

    public Channel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setCallHandler(CallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
