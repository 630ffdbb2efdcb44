/*
 * Connects the "equalizer_flutter" message channel to Android's audio Equalizer effect. Attaching
 * to the engine stores the context and registers this object as the channel's call handler.
 * Attaching to an activity keeps it for launching the system effect panel. onCall switches on the
 * method name and works on the single Equalizer held in EqualizerHolder.equalizer, which "init"
 * creates and "release" frees. Band levels go out over the channel divided by 100 and come back
 * multiplied by 100. Queries return their value early, unknown names answer notImplemented, and
 * every other case answers success with null after the switch.
 */
package equalizer.plugin;

import activities.ActivityListener;
import audio.EqualizerHolder;
import bindings.ActivityBinding;
import calls.CallResult;
import calls.ChannelCall;
import channels.Channel;
import engine.EngineBinding;
import messaging.CallHandler;
import messaging.Messenger;
import plugins.EnginePlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.util.ArrayList;
import java.util.List;

public class EqualizerPlugin implements EnginePlugin, CallHandler, ActivityListener {
    public Context context;
    public Channel channel;
    public Activity activity;

    @Override
    public void onReattachedToActivity(ActivityBinding activityPluginBinding) {
    }

    @Override
    public void onDetachedFromEngine(EngineBinding flutterPluginBinding) {
        context = null;
        // The handler is removed before the reference is dropped, so the channel stops delivering
        // calls to this detached plugin.
        channel.setCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToEngine(EngineBinding flutterPluginBinding) {
        context = (Context) flutterPluginBinding.context;
        channel = new Channel((Messenger) flutterPluginBinding.messenger, "equalizer_flutter");
        channel.setCallHandler(this);
    }

    @Override
    public void onDetachedForConfigChanges() {
        //fille with noop
    }

    @Override
    public void onAttachedToActivity(ActivityBinding activityPluginBinding) {
        // The activity is kept only for startActivityForResult in "open"; onDetachedFromActivity
        // sets it back to null, and "open" then answers with the "EQ" error.
        this.activity = (Activity) activityPluginBinding.activity;
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }


    /**
     * Divides the first two entries by 100 with integer division and writes the results back into
     * r, so the caller's array is changed too; no other index is read. For example, a range of
     * -1500 and 1500 becomes [-15, 15], and -1550 truncates toward zero to -15.
     */
    private List<Integer> publicLevels(final short[] r) {
        final List<Integer> levels = new ArrayList<>();

        r[0] = (short) (r[0] / 100);
        levels.add((int) r[0]);

        r[1] = (short) (r[1] / 100);
        levels.add((int) r[1]);

        return levels;
    }


    @Override
    public void onCall(ChannelCall call, CallResult result) {
        switch (call.method) {
            case "init":
                // Priority 0 on the session id passed as the whole argument. Calling it again
                // releases the previous instance before replacing it.
                if (null != EqualizerHolder.equalizer) {
                    EqualizerHolder.equalizer.release();
                }
                EqualizerHolder.equalizer = new Equalizer(0, (Integer) call.arguments);
                break;
            case "open":

                final Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, (int) call.argument("audioSessionId"));
                intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, (int) call.argument("contentType"));
                // Some devices have no panel to handle this intent, and between
                // onDetachedFromActivity and reattachment no activity can start one; the call
                // then fails with code "EQ" instead.
                if (activity != null && intent.resolveActivity(context.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 0);
                } else {
                    result.error("EQ", "No equalizer found!", "This device may lack equalizer functionality.");
                    return;
                }
                break;
            case "setPreset":
                // Preset indexes follow the order in which getPresetNames builds its list, so a
                // name's list position is its preset number; a name not in the list gives index
                // -1.
                EqualizerHolder.equalizer.usePreset((short) (getPresetNames().indexOf(call.arguments)));
                break;
            case "getBandLevelRange":
                result.success(publicLevels(EqualizerHolder.equalizer.getBandLevelRange()));
                return;
            case "getPresetNames":
                result.success(getPresetNames());
                return;
            case "enable":
                final boolean enabled = (Boolean) call.arguments;
                AudioEffect equalizer = EqualizerHolder.equalizer;
                // "enable" may come before "init", so a missing equalizer is skipped silently.
                if (null != equalizer) {
                    equalizer.setEnabled(enabled);
                }
                break;
            case "setAudioSessionId":
                // These broadcasts tell effect control apps that this package opened the given
                // audio session; removeAudioSessionId sends the matching close for the same
                // session id.
                final Intent intentStart = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                intentStart.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
                intentStart.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, (int) call.arguments);
                context.sendBroadcast(intentStart);
                // Cases that break rather than return answer success with no value after the
                // switch.
                break;
            case "removeAudioSessionId":
                final Intent intentStop = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                intentStop.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
                intentStop.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, (int) call.arguments);
                context.sendBroadcast(intentStop);
                break;
            case "getBandLevel":
                // The level is scaled by 1/100 like the range, and setBandLevel below scales
                // "level" back by 100.
                result.success(EqualizerHolder.equalizer.getBandLevel(((Integer) call.arguments).shortValue()) / 100);
                return;
            case "setBandLevel":
                // Round trip: a stored level of 1234 is read back as 12 and written back as 1200,
                // so any part below 100 is lost.
                EqualizerHolder.equalizer.setBandLevel((short) ((int) call.argument("bandId")), (short) ((int) call.argument("level") * 100));
                break;
            case "getCenterBandFreqs":
                final List<Integer> freqs = new ArrayList<>();
                // Frequencies are sent unscaled, exactly as getCenterFreq returns them, one for
                // each band index from 0 up to getNumberOfBands minus one.
                for (int i = 0, size = EqualizerHolder.equalizer.getNumberOfBands(); i < size; i++) {
                    freqs.add(EqualizerHolder.equalizer.getCenterFreq((short) i));
                }
                result.success(freqs);
                return;
            case "release":
                final AudioEffect eq = EqualizerHolder.equalizer;
                if (null != eq) {
                    eq.release();
                    // Clearing the holder lets a later "enable" skip silently and keeps "init"
                    // from releasing this instance a second time.
                    EqualizerHolder.equalizer = null;
                }
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    private List<String> getPresetNames() {
        final List<String> preset = new ArrayList<>();
        // Names are listed in preset index order, and setPreset depends on that order when it maps
        // a name back to its index.
        for (int j = 0, count = EqualizerHolder.equalizer.getNumberOfPresets(); j < count; j++) {
            preset.add(EqualizerHolder.equalizer.getPresetName((short) j));
        }
        return preset;
    }
}
