// Stand-in for the host engine, which is not served: the activity that the host hands a plug-in.
package bindings;

public class ActivityBinding {
    public final Object activity;

    public ActivityBinding(Object activity) {
        this.activity = activity;
    }
}
