// Stand-in for the host engine, which is not served: how a handler answers a call.
package calls;

public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
