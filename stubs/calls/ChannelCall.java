// Stand-in for the host engine, which is not served: one method call with its arguments.
package calls;

import java.util.Map;

public class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return (T) ((Map<String, Object>) arguments).get(key);
    }
}
