// Stand-in for the host engine, which is not served: what answers the calls sent on a channel.
package messaging;

import calls.CallResult;
import calls.ChannelCall;

public interface CallHandler {
    void onCall(ChannelCall call, CallResult result);
}
