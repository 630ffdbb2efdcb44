/*
 * Runs a demo as a test: attaches EqualizerPlugin as a host app would, then sends one call of each
 * kind and prints every call with its answer. init comes first so the later calls have an
 * equalizer to work on, and release comes last. It asserts nothing, so it only fails if a call
 * throws.
 */
package examples;

import android.app.Activity;
import android.content.Context;

import bindings.ActivityBinding;
import calls.CallResult;
import calls.ChannelCall;
import engine.EngineBinding;
import equalizer.plugin.EqualizerPlugin;
import messaging.Messenger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part under Robolectric: attaches the plug-in, sends it calls and prints each answer. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerExample {
    /**
     * The same Messenger is given to the engine binding and used by send, so the calls reach the
     * plug-in's channel.
     */
    private final Messenger messenger = new Messenger();

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the binding gets a
        // running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EqualizerPlugin plugin = new EqualizerPlugin();
        plugin.onAttachedToEngine(new EngineBinding(context, messenger));
        plugin.onAttachedToActivity(new ActivityBinding(activity));

        // The same keys the plug-in test uses. The level travels scaled by 100 between the channel
        // and the equalizer.
        Map<String, Object> band = new HashMap<>();
        band.put("bandId", 1);
        band.put("level", 3);
        // init runs first, since calls made before it have no equalizer to act on.
        send("init", 0);
        send("getPresetNames", null);
        send("setPreset", "Rock");
        send("getBandLevelRange", null);
        send("setBandLevel", band);
        send("getBandLevel", 1);
        send("getCenterBandFreqs", null);
        send("enable", true);
        send("release", null);
    }

    private void send(final String method, Object arguments) {
        System.out.println("call " + method + "(" + arguments + ")");
        // Each call gets its own anonymous CallResult that prints the outcome. The error branch
        // prints the code and message but not the details.
        messenger.send("equalizer_flutter", new ChannelCall(method, arguments), new CallResult() {
            @Override
            public void success(Object result) {
                System.out.println("  answer: " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("  error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println("  not implemented");
            }
        });
    }
}
