/*
 * Robolectric tests that launch MainActivity and play the Dart side of its channels through the
 * engine's BinaryMessenger, which answers each call before returning. launch sets the activity up
 * and gathers every module_plugin_event event into events. Tests then invoke methods by name with
 * call and run the paused main looper with idle, so posted and delayed work happens. Checks cover
 * replies, the ordered event JSON, log lines read by tag, started intents and component settings.
 * JUnit makes a new instance per test, so events starts empty each time.
 */
package com.alvazo.camera

import android.app.AlertDialog
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvazo.camera.util.ChannelMsgUtil
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import unnamed.AdSdk
import unnamed.ChannelMsgData
import unnamed.SdkManager

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The expected reply for method names with no case of their own, and the answer the last
     * test's Dart handler gives, in the JSON shape of BaseChannelMsgModel<ChannelMsgData>.
     */
    private val defaultReply = """{"action":"action_get_version","msg":"","data":{"value":"haha","msg":""}}"""
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var dart: BinaryMessenger
    private val events = mutableListOf<String>()

    @Before
    fun launch() {
        // setup() runs create through resume, so onCreate has already configured the engine and
        // its channels before any test uses them.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        dart = activity.flutterEngine.dartExecutor
        // This must come after setup: BinaryMessenger.listen looks up the stream handler
        // registered under this name and throws a NullPointerException if there is none.
        dart.listen("module_plugin_event") { events.add(it as String) }
    }

    /**
     * Robolectric's main looper is paused, so posted work waits for this: 0 runs only what is due
     * now, while idle(5) moves the clock 5 seconds, past AdWorker's 5000 ms play.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Calls the method as Dart does and lets the main looper run what is due. */
    private fun call(method: String, arguments: Any? = null) = dart.call(method, arguments).also { idle() }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun plugin() = activity.mainApplication!!.modulePlugin!!

    @Test
    fun agreeingToPrivacySendsTheAttribution() {
        call("getPrivacyAgreed")
        // Before agreement there is no attribution, and call's string template turns the null
        // result into the text null.
        assertEquals("null", call("getAttributeJsonString"))
        assertEquals(listOf<String>(), events)

        pressPrivacy(AlertDialog.BUTTON_POSITIVE)
        idle()
        val attribution = """{"currentChannel":"default","activityChannel":"default","isNatureChannel":true,"isAttributionSuccess":1}"""
        // The attribution JSON travels inside the event as a string, so Gson quotes and escapes
        // it.
        assertEquals(listOf("""{"privacyAgreementDialogAfterAgreed":""}""",
            """{"attributionCallback":${Gson().toJson(attribution)}}"""), events)
        assertTrue(logs("SdkManager").contains("reportEvent app_activation {}"))
        assertEquals(attribution, call("getAttributeJsonString"))
        call("getPrivacyAgreed")
        assertEquals("""{"privacyAgreementDialogAfterAgreed":""}""", events.last())
    }

    @Test
    fun disagreeingSendsNothing() {
        pressPrivacy(AlertDialog.BUTTON_NEGATIVE)
        call("getPrivacyAgreed")
        assertEquals(listOf<String>(), events)
        assertEquals("null", call("getAttributeJsonString"))
        assertTrue(logs("SdkManager").none { it.startsWith("reportEvent") || it.startsWith("queryAttribution") })
    }

    @Test
    fun attributionRetriesThreeTimesThenGivesUp() {
        pressPrivacy(AlertDialog.BUTTON_POSITIVE)
        shadowOf(Looper.getMainLooper()).runOneTask() // the press only, before the attribution answers
        // Restricting the SDK before the queued attribution query runs makes every query come back
        // with none.
        SdkManager.setRestrictedMode(activity.application, true)
        idle()
        // Four lines: the first query and three retries, and after the last one no
        // attributionCallback event is sent.
        assertEquals(List(4) { "queryAttribution 2 -> none" }, logs("SdkManager").filter { it.startsWith("query") })
        assertEquals(listOf("""{"privacyAgreementDialogAfterAgreed":""}"""), events)
    }

    @Test
    fun repliesOfTheirOwnAndTheDefault() {
        assertEquals("init", call("initBilling"))
        val id = call("getDeviceId")
        // This is only a sanity bound on length; the id must be the same on the second call, as
        // AdSdk.getDeviceId keeps it in shared preferences.
        assertTrue(id.length > 8)
        assertEquals(id, call("getDeviceId"))
        assertEquals(defaultReply, call("action"))
        assertEquals(defaultReply, call("preLoadAd"))
    }

    @Test
    fun reportEventsReachTheSdkInOrder() {
        call("reportEvent", mapOf("name" to "shot", "values" to mapOf("iso" to 100)))
        // A list gives one report per item, in list order, and an empty values map is logged as
        // {}.
        call("reportEventMore", listOf(mapOf("name" to "a", "values" to mapOf("k" to "1")), mapOf("name" to "b", "values" to mapOf<String, Any>())))
        assertEquals(listOf("reportEvent shot {\"iso\":100}", "reportEvent a {\"k\":\"1\"}", "reportEvent b {}"), logs("AdSdk"))
        // Missing values must come back as an error reply, and the channel must still answer
        // initBilling afterwards.
        assertTrue(call("reportEvent", mapOf("name" to "shot")).startsWith("error: "))
        assertEquals("init", call("initBilling"))
    }

    @Test
    fun triggerBehaviorNeedsANumericCode() {
        // The code arrives as the string 42 and must be parsed to the int 42; a non-numeric one
        // such as x gives an error reply.
        call("triggerBehavior", mapOf("code" to "42", "value" to "open"))
        assertEquals(listOf("triggerBehavior 42 open"), logs("AdSdk"))
        assertTrue(call("triggerBehavior", mapOf("code" to "x", "value" to "open")).startsWith("error: "))
    }

    @Test
    fun interstitialShowsClosesAndFailsOnAFinishingActivity() {
        call("showAd")
        assertEquals(listOf("""{"insertAdShowedEvent":""}"""), events)
        call("closeAd")
        assertEquals("""{"insertAdClosedEvent":""}""", events.last())
        // finish() makes isFinishing true, after which a show must report failure rather than
        // show.
        activity.finish()
        call("showAd")
        assertEquals("""{"insertAdShowFailedEvent":""}""", events.last())
    }

    @Test
    fun rewardIsGivenOnlyWhenTheAdPlaysToItsEnd() {
        call("showRewardAd")
        assertEquals(listOf("""{"rewardAdShow":""}"""), events)
        // Five seconds let the play run to its end, so the finish event must carry true.
        idle(5)
        assertEquals("""{"rewardAdFinish":true}""", events.last())
        call("showRewardAd")
        // Closing before the 5 seconds are up must give rewardAdFinish false; takeLast(2) checks
        // only this second round.
        plugin().rewardAd!!.close()
        idle()
        assertEquals(listOf("""{"rewardAdShow":""}""", """{"rewardAdFinish":false}"""), events.takeLast(2))
    }

    @Test
    fun splashAddsAFullScreenContainerUntilItEnds() {
        val root = activity.findViewById<FrameLayout>(android.R.id.content)
        call("loadSplashAd")
        val container = plugin().splashContainer!!
        assertEquals(root, container.parent)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.layoutParams.height)
        assertEquals(listOf("""{"splashAdLoaded":""}"""), events)
        call("showSplashAd")
        // After the 5-second play the splash container must be off the root.
        idle(5)
        assertEquals("""{"splashAdFinish":""}""", events.last())
        assertNull(container.parent)

        call("loadSplashAdAndShow")
        idle(5)
        assertEquals(listOf("""{"splashAdLoaded":""}""", """{"splashAdFinish":""}"""), events.takeLast(2))
        assertEquals(0, root!!.childCount)

        // A second load while the first splash is still playing must leave no extra container once
        // both plays are over.
        call("loadSplashAdAndShow")
        call("loadSplashAd")
        idle(5)
        call("showSplashAd")
        idle(5)
        assertEquals(0, root.childCount)
    }

    @Test
    fun billingIsRefusedUntilPaid() {
        // isAlipay true must select payChannel 2, and the phone number reaches the purchase;
        // FunctionInnerBuy starts unpaid, so billingState is false.
        call("launchBilling", mapOf("productId" to "vip", "isAlipay" to true, "phoneNum" to "123"))
        assertEquals(listOf("""{"billingState":false}"""), events)
        assertEquals(listOf("purchase vip x1 payChannel=2 phone=123 unpaid"), logs("FunctionInnerBuy"))
        AdSdk.getInnerBuy().setPaid(true)
        call("launchBilling", mapOf("productId" to "vip"))
        assertEquals("""{"billingState":true}""", events.last())
        assertTrue(logs("FunctionInnerBuy").last().contains("payChannel=1"))
    }

    @Test
    fun internalMessageIsUnreadUntilLaunched() {
        // The state comes as an event, not a reply: unread (true) until the message page is
        // launched, and false after.
        call("getInternalMessageState")
        call("launchInternalMessage")
        call("getInternalMessageState")
        assertEquals(listOf("""{"internalMessageState":true}""", """{"internalMessageState":false}"""), events)
    }

    @Test
    fun setAppIconSwitchesTheLauncherEntry() {
        // setAppIcon takes a full component class name: the named alias is enabled and
        // MainActivity disabled, and switching back disables the alias.
        call("setAppIcon", "com.alvazo.camera.MainActivityAlias")
        val packageManager = activity.packageManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            packageManager.getComponentEnabledSetting(ComponentName(activity, MainActivity::class.java)))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            packageManager.getComponentEnabledSetting(ComponentName(activity, "com.alvazo.camera.MainActivityAlias")))
        call("setAppIcon", "com.alvazo.camera.MainActivity")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            packageManager.getComponentEnabledSetting(ComponentName(activity, "com.alvazo.camera.MainActivityAlias")))
    }

    @Test
    fun pagesAndOtherSdkCalls() {
        call("gotoFeedBack")
        call("gotoSetting")
        call("gotoSystemSetting")
        val started = shadowOf(activity.application) // the last started comes first
        val settings = started.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.alvazo.camera", settings.dataString)
        assertEquals("unnamed.action.SETTINGS", started.nextStartedActivity.action)
        assertEquals("unnamed.action.FEEDBACK", started.nextStartedActivity.action)
        assertEquals("""{"personalized":false}""", call("loadIndividuationInfo"))
        call("userLogout")
        call("preLoadAd")
        assertEquals(listOf("logout MainActivity", "preloadAds"), logs("AdSdk"))
    }

    @Test
    fun backgroundAndForegroundAreSent() {
        controller.pause().stop()
        idle()
        assertEquals(listOf("""{"appToBackend":""}"""), events)
        controller.restart().resume()
        idle()
        assertEquals(listOf("""{"appToBackend":""}""", """{"appToFront":""}"""), events)
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    @Test
    fun channelCallbacksGetParsedRepliesAndTheEngineEndsTheChannel() {
        val got = mutableListOf<String>()
        // This plays Dart answering the calls the native side makes on the plugin's channel:
        // version gets defaultReply, and any other method gets notImplemented.
        dart.setDartHandler(ModulePlugin.channelName) { call, result ->
            if (call.method == "version") result.success(defaultReply) else result.notImplemented()
        }
        // callMethod must parse the reply into the message model for the callback; the
        // notImplemented answer to other must not reach its callback.
        ChannelMsgUtil.instance.callMethod<ChannelMsgData>("version", "") { got.add(it.action + " " + it.data.value) }
        ChannelMsgUtil.instance.callMethod<ChannelMsgData>("other", "") { got.add(it.action) }
        assertEquals(listOf("action_get_version haha"), got)

        // Destroying the activity destroys the engine, which detaches its plugins; after that the
        // channel must answer notImplemented.
        controller.pause().stop().destroy()
        assertEquals("notImplemented", call("initBilling"))
    }
}
