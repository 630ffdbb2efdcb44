// Stand-in for the host engine, which is not served: a plug-in that follows the host's activity.
package activities;

import bindings.ActivityBinding;

public interface ActivityListener {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedForConfigChanges();

    void onReattachedToActivity(ActivityBinding binding);

    void onDetachedFromActivity();
}
