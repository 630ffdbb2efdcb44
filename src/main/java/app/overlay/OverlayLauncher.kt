/*
 * Holds a set of unrelated helpers and interface implementations, with most instance behavior
 * chosen by the mutable kind field. The companion serializes item lists into parcel bytes, deletes
 * text around a collapsed cursor so that emoji spans are removed whole, and forwards mute and
 * debug-menu requests to the ad client service under its lock. It also hands out a CookieManager
 * and launches overlays and intents. Launching runs launchOverlay, then launchOverlayIntent, then
 * startIntent, which reports the outcome to the optional callback and listener. Kind 12 makes an
 * instance a subtitle parser factory, and kind 26 changes how list encoding reports errors.
 */
package app.overlay

import adclient.AdClient
import adclient.AdSettings
import adclient.ComponentSource
import adclient.Mp4VttParser

import adlog.AdLogger

import adruntime.AdRuntime

import adutil.AdUtil
import adutil.DebugLog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.session.t_2
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Base64
import android.webkit.CookieManager

import bytes.ByteScanner

import call.Invocation
import call.Reply

import channel.CallHandler
import channel.ChannelCodec

import collect.ItemList

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel
import com.google.android.gms.internal.ads.Jg
import com.google.android.gms.internal.ads.Pg
import com.google.android.gms.internal.ads.V2_2
import com.google.android.gms.internal.ads.h8
import com.google.android.gms.internal.ads.p9
import com.google.android.gms.internal.ads.sp
import com.google.android.gms.internal.ads.zn
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar

import components.ComponentCreator

import dvb.DvbSubtitleParser

import emoji.EmojiGlyphSpan

import extractor.BundleMapper
import extractor.ExtractorSource
import extractor.SeekTable
import extractor.UnseekableTable

import host.ListenerHost

import launch.LaunchCallback
import launch.LaunchIntentInfo
import launch.LaunchListener

import media.TrackFormat

import messaging.Messenger

import parsing.ParserChannel

import pgs.CueBuilder

import roles.Behavior
import roles.Capability
import roles.Feature

import seeker.GranuleSeeker

import serial.ObjectReader

import ssa.SsaSubtitleParser

import subrip.SubripSubtitleParser

import subtitle.CaptionParser
import subtitle.CaptionParserFactory

import text.Strings

import ttml.TtmlSubtitleParser

import verify.Checks

import webvtt.VttSubtitleParser

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.max
import kotlin.math.min

/**
 * Every when below tests only kinds 2, 3, 12 and 26, so any other kind, such as INSTANCE's 19,
 * takes the default branches.
 */
open class OverlayLauncher(
    @JvmField var kind: Int,
) : CallHandler, GranuleSeeker, CaptionParserFactory, ComponentCreator, Behavior, Capability, Feature {

    companion object {
        /**
         * With kind 19, onCall replies success(null), supportsMimeType is false and
         * createSubtitleParser throws IllegalStateException.
         */
        @JvmField
        val INSTANCE = OverlayLauncher(19)

        @JvmStatic
        fun marshallBundle(c: ItemList, d: Long): ByteArray {
            // Each item must map to a Bundle, because the result is cast to Bundle before it is
            // stored, and the loop keeps the list order.
            val mapper = BundleMapper(13)
            val mapped = ArrayList<Bundle>(c.size)
            for (index in 0 until c.size) {
                mapped.add(mapper.apply(c[index]) as Bundle)
            }
            // The mapped list goes under key "c" and the number d under key "d", so a reader must
            // use the same keys.
            val bundle = Bundle().apply {
                putParcelableArrayList("c", mapped)
                putLong("d", d)
            }
            // marshall returns its own byte array, so the parcel can go back to the pool before
            // the bytes are returned.
            val parcel = Parcel.obtain()
            parcel.writeBundle(bundle)
            val bytes = parcel.marshall()
            parcel.recycle()
            return bytes
        }

        @JvmStatic
        fun deleteSpanText(
            connection: EmojiInputConnection,
            editable: Editable?,
            before: Int,
            after: Int,
            countCodePoints: Boolean
        ): Boolean {
            // Returning false leaves the text untouched, so the caller can fall back to its normal
            // deletion.
            if (editable == null || before < 0 || after < 0) return false
            val start = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)
            // Acts only on a collapsed cursor; a missing selection (-1) or a selected range
            // aborts.
            if (start == -1 || end == -1 || start != end) return false
            var start1: Int
            var end1: Int
            if (countCodePoints) {
                // Step back over whole code points; a broken surrogate pair yields -1
                var beforeCount = max(before, 0)
                val length = editable.length
                start1 = start
                // A cursor outside 0..length gives -1, which aborts the whole deletion below.
                if (start1 < 0 || length < start1 || beforeCount < 0) {
                    start1 = -1
                } else {
                    // Walking backward, a low surrogate must be preceded by its high surrogate
                    // before the pair counts as one code point. For example, in "a" followed by
                    // one emoji at indices 1-2, a cursor at 3 with before = 1 ends with start1 =
                    // 1.
                    var waitingHighSurrogate = false
                    while (beforeCount > 0) {
                        start1--
                        if (start1 < 0) {
                            // Reaching the start of the text is fine unless a low surrogate is
                            // still waiting for its partner.
                            start1 = if (waitingHighSurrogate) -1 else 0
                            break
                        }
                        val ch = editable[start1]
                        if (waitingHighSurrogate) {
                            if (!Character.isHighSurrogate(ch)) {
                                start1 = -1
                                break
                            }
                            waitingHighSurrogate = false
                            beforeCount--
                        } else if (!Character.isSurrogate(ch)) {
                            beforeCount--
                        } else if (Character.isHighSurrogate(ch)) {
                            start1 = -1
                            break
                        } else {
                            waitingHighSurrogate = true
                        }
                    }
                }

                // Step forward over whole code points; a broken surrogate pair yields -1
                var afterCount = max(after, 0)
                end1 = end
                if (end1 < 0 || length < end1 || afterCount < 0) {
                    end1 = -1
                } else {
                    // Walking forward, a high surrogate advances end1 and must be followed by a
                    // low surrogate before the code point counts.
                    var waitingLowSurrogate = false
                    while (afterCount > 0) {
                        if (end1 >= length) {
                            // Running off the end clamps to length, unless a high surrogate was
                            // left without its low half.
                            end1 = if (waitingLowSurrogate) -1 else length
                            break
                        }
                        val ch = editable[end1]
                        if (waitingLowSurrogate) {
                            if (!Character.isLowSurrogate(ch)) {
                                end1 = -1
                                break
                            }
                            waitingLowSurrogate = false
                            afterCount--
                            end1++
                        } else if (!Character.isSurrogate(ch)) {
                            afterCount--
                            end1++
                        } else if (Character.isLowSurrogate(ch)) {
                            end1 = -1
                            break
                        } else {
                            end1++
                            waitingLowSurrogate = true
                        }
                    }
                }
            } else {
                // In char mode the range is clamped to 0..length, e.g. start 2 with before 5 gives
                // 0.
                start1 = max(start - before, 0)
                end1 = min(end + after, editable.length)
            }

            if (start1 == -1 || end1 == -1) return false

            // getSpans returns the emoji spans that overlap the computed range.
            val spans = editable.getSpans(start1, end1, EmojiGlyphSpan::class.java)
            // With no emoji span in range, nothing is deleted and the caller handles the key
            // itself.
            if (spans == null || spans.isEmpty()) return false

            // The range widens to cover every overlapping span fully. For example, range 3..4 with
            // a span at 2..6 deletes 2..6.
            var spanBefore = start1
            var spanAfter = end1
            for (span in spans) {
                val s = editable.getSpanStart(span)
                val e = editable.getSpanEnd(span)
                spanBefore = min(s, spanBefore)
                spanAfter = max(e, spanAfter)
            }
            val startFinal = max(spanBefore, 0)
            val endFinal = min(spanAfter, editable.length)
            // The batch edit groups the deletion into a single update for the input connection.
            connection.beginBatchEdit()
            editable.delete(startFinal, endFinal)
            connection.endBatchEdit()
            return true
        }

        @JvmStatic
        fun setAppMuted(muted: Boolean) {
            val client = AdClient.getInstance()
            // The state check and the service call both run under client.lock, so the service
            // cannot change between them.
            synchronized(client.lock) {
                Checks.checkState(
                    "MobileAds.initialize() must be called prior to setting app muted state.",
                    client.service != null
                )
                // A RemoteException is logged rather than thrown, so a failed mute change is
                // silent to the caller.
                client.service?.let {
                    try {
                        it.setAppMuted(muted)
                    } catch (e: RemoteException) {
                        AdLogger.logError("Unable to set app mute state.", e)
                    }
                }
            }
        }

        @JvmStatic
        fun openDebugMenu(context: Context, s: String?) {
            val client = AdClient.getInstance()
            synchronized(client.lock) {
                Checks.checkState(
                    "MobileAds.initialize() must be called prior to opening debug menu.",
                    client.service != null
                )
                client.service?.let {
                    try {
                        // The context is wrapped in WrappedObject before it is passed to the
                        // service; RemoteException is only logged.
                        it.openDebugMenu(WrappedObject(context), s)
                    } catch (e: RemoteException) {
                        AdLogger.logError("Unable to open debug menu.", e)
                    }
                }
            }
        }

        @JvmStatic
        fun getCookieManager(): CookieManager? {
            val myUid = android.os.Process.myUid()
            // For uids 0 and 1000, null is returned without touching CookieManager.
            return if (myUid == 0 || myUid == 1000) {
                null
            } else {
                // Any Throwable from getInstance is logged and reported under the tag
                // "ApiLevelUtil.getCookieManager", so callers must handle null.
                try {
                    CookieManager.getInstance()
                } catch (t: Throwable) {
                    AdLogger.logError("Failed to obtain CookieManager.", t)
                    AdRuntime.INSTANCE.errorReporter.report("ApiLevelUtil.getCookieManager", t)
                    null
                }
            }
        }

        @JvmStatic
        fun launchOverlay(
            context: Context,
            adOverlayInfoParcel: AdOverlayInfoParcel,
            shouldCallOnOverlayOpened: Boolean,
            zn: zn
        ) {
            // When k is 4 and c is null, the parcel's LaunchIntentInfo is launched directly
            // instead of opening AdActivity.
            if (adOverlayInfoParcel.k == 4 && adOverlayInfoParcel.c == null) {
                val clickListener = adOverlayInfoParcel.b
                clickListener?.onAdClicked()
                val zk = adOverlayInfoParcel.T
                zk?.C0()
                val activity = adOverlayInfoParcel.d.h()
                val config = adOverlayInfoParcel.a
                // The activity from d.h() is used only when info a exists with inApp set and that
                // activity is non-null; otherwise the given context is used.
                val ctx = if (config != null && config.inApp && activity != null) activity else context
                // The Boolean result of the launch is discarded, and the method returns here.
                launchOverlayIntent(ctx, adOverlayInfoParcel.a, adOverlayInfoParcel.i, adOverlayInfoParcel.a?.listener, zn, adOverlayInfoParcel.P)
                return
            }
            // On the other path, an explicit intent targets AdActivity inside the calling package.
            val intent = Intent()
            intent.setClassName(context, "com.google.android.gms.ads.AdActivity")
            intent.putExtra(
                "com.google.android.gms.ads.internal.overlay.useClientJar",
                adOverlayInfoParcel.m.d
            )
            intent.putExtra("shouldCallOnOverlayOpened", shouldCallOnOverlayOpened)
            // The parcel travels inside a one-entry Bundle stored under the same key as the extra
            // itself.
            val bundle = Bundle(1).apply {
                putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel)
            }
            intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle)
            // A context that is not an Activity gets flag 268435456 added before the start.
            if (context !is Activity) {
                intent.addFlags(268435456)
            }
            val qe = p9.qe
            // Setting qe selects the tracked start, which also receives zn and the parcel's P
            // value.
            if (AdSettings.INSTANCE.flags.get(qe) as Boolean) {
                AdUtil.startActivityTracked(context, intent, zn, adOverlayInfoParcel.P)
            } else {
                AdUtil.startActivity(context, intent)
            }
        }

        @JvmStatic
        fun launchOverlayIntent(
            context: Context,
            info: LaunchIntentInfo?,
            callback: LaunchCallback?,
            listener: LaunchListener?,
            zn: zn,
            label: String?
        ): Boolean {
            // Without info there is nothing to launch, so this returns false and no listener is
            // told.
            if (info == null) {
                AdLogger.logWarning("No intent data for launcher overlay.")
                return false
            }
            p9.a(context)
            val h = info.intent
            // A ready-made intent in info is launched as is, together with info.extras, and skips
            // all URL handling below.
            if (h != null) {
                return startIntent(context, h, callback, listener, info.inApp, zn, label, info.extras)
            }
            val data = Intent()
            val url = info.url
            // Without a URL no VIEW intent can be built, so this returns false and no listener is
            // told.
            if (TextUtils.isEmpty(url)) {
                AdLogger.logWarning("Open GMSG did not contain a URL.")
                return false
            }
            val mimeType = info.mimeType
            // Android's setData clears any type, so setDataAndType is used when a MIME type is
            // present.
            if (!TextUtils.isEmpty(mimeType)) {
                data.setDataAndType(Uri.parse(url), mimeType)
            } else {
                data.setData(Uri.parse(url))
            }
            data.setAction("android.intent.action.VIEW")
            val intentPackage = info.packageName
            if (!TextUtils.isEmpty(intentPackage)) {
                data.setPackage(intentPackage)
            }
            val component = info.componentName
            if (!TextUtils.isEmpty(component)) {
                // Splitting at the first "/" only keeps later slashes in the class part:
                // "pkg.a/pkg.a.Main" gives package "pkg.a" and class "pkg.a.Main". A name without
                // a slash fails the launch.
                val split = component.split("/", limit = 2)
                if (split.size < 2) {
                    AdLogger.logWarning("Could not parse component name from open GMSG: $component")
                    return false
                }
                data.setClassName(split[0], split[1])
            }
            val intentFlags = info.flags
            if (!TextUtils.isEmpty(intentFlags)) {
                // Unparseable flags are logged and 0 is added, which leaves the intent's flags
                // unchanged, and the launch continues.
                var flags = 0
                try {
                    flags = Integer.parseInt(intentFlags)
                } catch (e: NumberFormatException) {
                    AdLogger.logWarning("Could not parse intent flags.")
                }
                data.addFlags(flags)
            }
            val settings = AdSettings.INSTANCE
            // Setting n5 takes precedence: it adds flag 268435456 and the user_opt_out extra, and
            // m5 is consulted only when n5 is off.
            if (settings.flags.get(p9.n5) as Boolean) {
                data.addFlags(268435456)
                data.putExtra("android.support.customtabs.extra.user_opt_out", true)
            } else if (settings.flags.get(p9.m5) as Boolean) {
                AdUtil.prepareIntent(context, data)
            }
            return startIntent(context, data, callback, listener, info.inApp, zn, label, info.extras)
        }

        @JvmStatic
        fun startIntent(
            context: Context,
            intent: Intent,
            callback: LaunchCallback?,
            listener: LaunchListener?,
            openInApp: Boolean,
            zn: zn,
            label: String?,
            bundle: Bundle?
        ): Boolean {
            // Outside the app, success calls callback.onLaunched and
            // listener.onIntentLaunched(true). ActivityNotFoundException reports false, and other
            // exceptions propagate.
            if (!openInApp) {
                try {
                    // The initial capacity of the URI length plus 21 matches the 21 characters of
                    // the "Launching an intent: " prefix.
                    DebugLog.log(
                        StringBuilder(intent.toURI().toString().length + 21)
                            .append("Launching an intent: ")
                            .append(intent.toURI())
                            .toString()
                    )
                    val qe = p9.qe
                    if (AdSettings.INSTANCE.flags.get(qe) as Boolean) {
                        AdUtil.startActivityTracked(context, intent, zn, label)
                    } else {
                        AdUtil.startActivity(context, intent)
                    }
                    callback?.onLaunched()
                    listener?.onIntentLaunched(true)
                    return true
                } catch (e: ActivityNotFoundException) {
                    AdLogger.logWarning(e.message)
                    listener?.onIntentLaunched(false)
                    return false
                }
            }

            // The in-app path uses only the intent's data URI, plus the given bundle; its
            // component, flags and extras are not passed to launchUri.
            val uri = intent.data
            val util = AdRuntime.INSTANCE.util
            // The code stays 6 if launchUri throws ActivityNotFoundException, so the listener
            // still gets a result and the method returns false.
            var type = 6
            try {
                type = util.launchUri(context, uri, bundle)
                callback?.onLaunched()
            } catch (e: ActivityNotFoundException) {
                AdLogger.logWarning(e.message)
            }
            listener?.onLaunchResult(type)
            // Only result code 5 counts as success; onLaunchResult receives the code whatever its
            // value.
            return type == 5
        }
    }

    constructor(owner: ListenerHost, kind: Int) : this(kind) {
        when (kind) {
            7 -> {
                this.kind = 7
                CopyOnWriteArrayList<Any>()
            }
            else -> CopyOnWriteArrayList<Any>()
        }
    }

    /**
     * Always yields kind 3, for which onCall returns without sending any reply.
     */
    constructor(other: OverlayLauncher) : this(3)

    /**
     * Builds kind 4 and registers a kind-3 handler on the "flutter/deferredcomponent" channel, so
     * calls on that channel get no reply.
     */
    constructor(messenger: Messenger) : this(4) {
        val handler = OverlayLauncher(this)
        ParserChannel(messenger, "flutter/deferredcomponent", ChannelCodec.INSTANCE, null)
            .setHandler(handler)
        t_2.S()
        HashMap<Any, Any>()
    }

    private fun skipCall(call: Invocation, result: Reply) {}

    open fun getNetworkType(context: Context): Int {
        // Reads networkType from the system service fetched under the name "phone".
        return (context.getSystemService("phone") as TelephonyManager).networkType
    }

    override fun replacementBehavior(format: TrackFormat): Int {
        // Only kind 12 distinguishes formats: pgs, dvbsubs, mp4-vtt and tx3g give 2, and the four
        // text formats give 1. An unknown type throws, and other kinds always give 1.
        return when (kind) {
            12 -> {
                val mimeType = format.mimeType
                when (mimeType) {
                    "application/dvbsubs",
                    "application/pgs",
                    "application/x-mp4-vtt",
                    "application/x-quicktime-tx3g" -> 2
                    "text/vtt",
                    "text/x-ssa",
                    "application/x-subrip",
                    "application/ttml+xml" -> 1
                    else -> throw IllegalArgumentException(Strings.concat("Unsupported MIME type: ", mimeType))
                }
            }
            else -> 1
        }
    }

    override fun createSubtitleParser(format: TrackFormat): CaptionParser {
        // Kind 12 accepts exactly the eight MIME types that supportsMimeType accepts, so callers
        // can check that first to avoid the IllegalArgumentException.
        return when (kind) {
            12 -> {
                val mimeType = format.mimeType
                // initData reaches only the tx3g, ssa and dvbsubs parsers.
                val initData = format.initData
                when (mimeType) {
                    "application/ttml+xml" -> TtmlSubtitleParser()
                    "application/x-quicktime-tx3g" -> V2_2(1, initData)
                    "application/x-mp4-vtt" -> Mp4VttParser(10)
                    "application/x-subrip" -> SubripSubtitleParser()
                    "text/vtt" -> VttSubtitleParser(2, 0.toByte())
                    "text/x-ssa" -> SsaSubtitleParser(initData)
                    "application/pgs" -> {
                        // The PGS parser is a ParserChannel whose two ByteScanner buffers and
                        // CueBuilder are set before it is returned.
                        val pgsParser = ParserChannel()
                        pgsParser.buffer = ByteScanner()
                        pgsParser.inflatedBuffer = ByteScanner()
                        pgsParser.cueBuilder = CueBuilder(0)
                        pgsParser
                    }
                    "application/dvbsubs" -> DvbSubtitleParser(initData)
                    else -> throw IllegalArgumentException(Strings.concat("Unsupported MIME type: ", mimeType))
                }
            }
            else -> throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
        }
    }

    override fun create(container: ComponentSource): Any? {
        // The container is passed straight to AnalyticsConnectorRegistrar.zza, and its result is
        // returned unchanged.
        return AnalyticsConnectorRegistrar.zza(container)
    }

    override fun supportsMimeType(format: TrackFormat): Boolean {
        return when (kind) {
            12 -> {
                val mimeType = format.mimeType
                // Objects.equals tolerates a null MIME type, which yields false rather than an
                // exception.
                Objects.equals(mimeType, "text/x-ssa") ||
                Objects.equals(mimeType, "text/vtt") ||
                Objects.equals(mimeType, "application/x-mp4-vtt") ||
                Objects.equals(mimeType, "application/x-subrip") ||
                Objects.equals(mimeType, "application/x-quicktime-tx3g") ||
                Objects.equals(mimeType, "application/pgs") ||
                Objects.equals(mimeType, "application/dvbsubs") ||
                Objects.equals(mimeType, "application/ttml+xml")
            }
            else -> false
        }
    }

    override fun getSeekMap(): SeekTable {
        // The seek map is always an UnseekableTable built from the fixed value
        // -9223372036854775807L.
        return UnseekableTable(-9223372036854775807L)
    }

    override fun read(input: ExtractorSource): Long {
        // Always returns -1, whatever the input holds.
        return -1L
    }

    open fun decodeList(listString: String): List<*>? {
        when (kind) {
            // Kind 26 returns the decoded object cast to a nullable List and wraps IOException and
            // ClassNotFoundException in RuntimeException.
            26 -> try {
                return ObjectReader(ByteArrayInputStream(Base64.decode(listString, 0))).readObject() as List<*>?
            } catch (e: IOException) {
                throw RuntimeException(e)
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(e)
            }
            else -> {
                // Other kinds keep only String elements: a stored list of "a", 1, "b" comes back
                // as "a", "b". Exceptions propagate unwrapped.
                val bytes = Base64.decode(listString, 0)
                val decoded = ObjectReader(ByteArrayInputStream(bytes)).readObject()
                val list = ArrayList<Any?>()
                for (item in decoded as List<*>) {
                    if (item is String) {
                        list.add(item)
                    }
                }
                return list
            }
        }
    }

    override fun startSeek(position: Long) {}

    @Throws(IOException::class)
    open fun encodeList(list: List<*>): String {
        // Both branches produce the same Base64 text, which decodeList reads back. Kind 26 wraps
        // IOException in RuntimeException, while other kinds throw it as declared.
        when (kind) {
            26 -> try {
                val stream = ByteArrayOutputStream()
                val objectStream = ObjectOutputStream(stream)
                objectStream.writeObject(list)
                // The stream is flushed before reading the buffer so that the bytes still held by
                // ObjectOutputStream are included.
                objectStream.flush()
                return Base64.encodeToString(stream.toByteArray(), 0)
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
            else -> {
                val stream = ByteArrayOutputStream()
                val objectStream = ObjectOutputStream(stream)
                objectStream.writeObject(list)
                objectStream.flush()
                return Base64.encodeToString(stream.toByteArray(), 0)
            }
        }
    }

    override fun onCall(call: Invocation, result: Reply) {
        // Kind 3 leaves the call unanswered; every other kind replies success(null).
        when (kind) {
            2 -> result.success(null)
            3 -> {}
            else -> result.success(null)
        }
    }

    open fun createPg(jg: Jg, h8: h8, flag: Boolean, sp: sp): Pg {
        // The arguments pass unchanged to the Pg constructor.
        return Pg(jg, h8, flag, sp)
    }

    open fun getTelephonyState(context: Context, manager: TelephonyManager): Int {
        // Returns the constant 3; the method is open, so a subclass can report a real state.
        return 3
    }

    open fun prepare(context: Context) {}

    /**
     * Always false here; subclasses may override it.
     */
    open fun isEnabled(context: Context): Boolean {
        return false
    }

    /**
     * The intent carries the activity's package name under "app_package" and its uid under
     * "app_uid".
     */
    open fun getNotificationSettingsIntent(activity: Activity): Intent {
        val intent = Intent()
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        return intent
    }

    open fun setupActivity(activity: Activity) {}

    open fun getAudioState(manager: AudioManager): Int {
        // Returns the constant 0 without reading the AudioManager.
        return 0
    }
}
