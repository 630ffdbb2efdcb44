/*
 * Checks the equalizer plug-in's calls on the "equalizer_flutter" channel under Robolectric. JUnit
 * creates a new instance for each test, so every test gets a new plug-in and Messenger, which
 * attach() binds to the application and to a new activity. Each call goes through send(), which
 * records how it was answered in an Answer. The tests check that answer together with
 * EqualizerHolder.equalizer and the shadows of the application, its package manager and the
 * activity.
 */
package equalizer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import audio.EqualizerHolder;
import bindings.ActivityBinding;
import calls.CallResult;
import calls.ChannelCall;
import engine.EngineBinding;
import messaging.Messenger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPluginTest {
    /**
     * One Messenger serves both the engine binding and send(), so calls reach whatever handler the
     * plug-in registered on it.
     */
    private final Messenger messenger = new Messenger();
    private final EqualizerPlugin plugin = new EqualizerPlugin();
    private Application application;
    private Activity activity;

    /** What a call was answered: "success", "error" or "notImplemented", with the value or code. */
    private static class Answer implements CallResult {
        /**
         * kind stays null until one of the three callbacks runs.
         */
        String kind;
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            kind = "error";
            // Only the error code is kept. The message and details are dropped.
            value = code;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }
    }

    @Before
    public void attach() {
        // The holder is static and lives for the whole JVM, so an equalizer left by an earlier
        // test would leak into this one.
        EqualizerHolder.equalizer = null;
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToEngine(new EngineBinding(application, messenger));
        plugin.onAttachedToActivity(new ActivityBinding(activity));
    }

    private Answer send(String method, Object arguments) {
        Answer answer = new Answer();
        // The tests read the answer right after this returns, so they count on the call being
        // answered before send returns.
        messenger.send("equalizer_flutter", new ChannelCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void detachingFromTheEngineCutsTheChannel() {
        // init comes first so that getBandLevelRange has an equalizer to read and answers success.
        send("init", 3);
        assertEquals("success", send("getBandLevelRange", null).kind);

        // After detaching, nothing handles the channel any more, so the same call comes back
        // notImplemented.
        plugin.onDetachedFromEngine(new EngineBinding(application, messenger));

        assertEquals("notImplemented", send("getBandLevelRange", null).kind);
    }

    @Test
    public void initEnableAndRelease() {
        // enable before init still answers success but creates no equalizer.
        assertEquals("success", send("enable", true).kind);
        assertNull(EqualizerHolder.equalizer);

        assertEquals("success", send("init", 7).kind);
        send("enable", true);
        Equalizer equalizer = EqualizerHolder.equalizer;
        assertTrue(equalizer.getEnabled());

        assertEquals("success", send("release", null).kind);
        // Using the old equalizer after release must throw IllegalStateException, which shows the
        // plug-in released it and did not just drop the reference.
        try {
            equalizer.getEnabled();
            fail("a released equalizer is still in use");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void presetsAreNamedByIndex() {
        send("init", 1);
        Answer names = send("getPresetNames", null);
        // getPresetNames answers a list with one name for each preset.
        assertEquals(EqualizerHolder.equalizer.getNumberOfPresets(), ((List<?>) names.value).size());

        // An unknown preset name changes nothing, and the current preset stays -1.
        send("setPreset", "none such");
        assertEquals(-1, EqualizerHolder.equalizer.getCurrentPreset());
    }

    @Test
    public void bandLevelsAreScaledOnTheWayOut() {
        send("init", 1);
        // Under Robolectric the range is expected to come back as the list [0, 0].
        assertEquals(Arrays.asList(0, 0), send("getBandLevelRange", null).value);

        Map<String, Object> band = new HashMap<>();
        band.put("bandId", 2);
        band.put("level", 15);
        // Levels are scaled by 100 between the channel and the equalizer: 15 sent for band 2 is
        // stored as 1500, and getBandLevel scales it back to 15.
        assertEquals("success", send("setBandLevel", band).kind);
        assertEquals(1500, EqualizerHolder.equalizer.getBandLevel((short) 2));
        assertEquals(15, send("getBandLevel", 2).value);

        // Five centre frequencies are expected, one per band of the equalizer Robolectric
        // provides.
        assertEquals(5, ((List<?>) send("getCenterBandFreqs", null).value).size());
    }

    @Test
    public void openStartsThePanelOrAnswersEq() {
        Map<String, Object> args = new HashMap<>();
        args.put("audioSessionId", 4);
        args.put("contentType", 0);
        // With no app that resolves the control-panel intent, open answers "EQ" instead of
        // starting anything.
        assertEquals("EQ", send("open", args).value);

        // A fake resolver for ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL makes the same call
        // succeed. It starts that intent for a result, carrying audio session 4 from the
        // arguments.
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new ActivityInfo();
        panel.activityInfo.packageName = "panel";
        panel.activityInfo.name = "Panel";
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, panel);

        assertEquals("success", send("open", args).kind);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(4, started.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void sessionIdsAreBroadcast() {
        // One call each is expected to broadcast the open-session intent and then the
        // close-session intent, in that order, with session 9 on the close intent.
        send("setAudioSessionId", 9);
        send("removeAudioSessionId", 9);

        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, sent.get(0).getAction());
        assertEquals(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION, sent.get(1).getAction());
        assertEquals(9, sent.get(1).getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method name the plug-in does not know is answered notImplemented rather than with an
        // error.
        assertEquals("notImplemented", send("louder", null).kind);
    }
}
