// Stand-in for the host engine, which is not served: delivers a call sent on a channel name to the
// handler registered under that name; a name with no handler answers notImplemented.
package messaging;

import calls.CallResult;
import calls.ChannelCall;

import java.util.HashMap;
import java.util.Map;

public class Messenger {
    private final Map<String, CallHandler> handlers = new HashMap<>();

    public void setHandler(String name, CallHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    public void send(String name, ChannelCall call, CallResult result) {
        CallHandler handler = handlers.get(name);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onCall(call, result);
        }
    }
}
