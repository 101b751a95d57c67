/*
 * Hosts the Flutter screen and passes native SDK consent, authorization and attribution results to
 * Flutter as ModulePlugin events. configureFlutterEngine creates the plugin, fills ModulePlugin's
 * shared fields and links the plugin and this activity into MainApplication, whose lifecycle
 * callbacks use them. onCreate registers for EventBus and shows the privacy dialog. Agreeing runs
 * initSdk, which lifts restricted mode, applies the startup config, asks for authorization and
 * then queries attribution. A non-null attribution is turned into JSON, stored on the plugin and
 * sent to Flutter, while a null one is retried until retryCount runs out.
 */
package com.alvazo.camera

import android.os.Bundle
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.AttributionCallback
import unnamed.AttributionInfo
import unnamed.AuthorizationCallback
import unnamed.ChannelHelper
import unnamed.NotifyChangeForegroundEvent
import unnamed.PrivacyDialogCallback
import unnamed.SdkManager

class MainActivity: FlutterActivity() {

    /**
     * Set only in configureFlutterEngine, so the privacy callback and EventBus handler that use it
     * depend on that having run first, or the lateinit access throws.
     */
    private lateinit var modulePlugin: ModulePlugin

    /**
     * Retry budget for null attribution results, never reset: starting at 3, the counts go 3→2→1→0
     * and the next null returns, so one chain makes at most four queries.
     */
    var retryCount = 3

    private var disposable: Disposable? = null

    var mainApplication: MainApplication? = null
        private set

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        modulePlugin = ModulePlugin()
        flutterEngine.plugins.add(modulePlugin)
        // The companion holds these values, so they are shared by every ModulePlugin.
        ModulePlugin.packageManager = packageManager
        ModulePlugin.componentName = componentName
        ModulePlugin.appContext = context
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // A nullable-type cast still throws ClassCastException if the application object is of
        // another class, and gives null only when application is null.
        mainApplication = application as MainApplication?
        mainApplication?.modulePlugin = modulePlugin
        mainApplication?.mainActivity = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets the @Subscribe method below receive events, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        SdkManager.requestAuthorization(this, object: AuthorizationCallback {

            override fun onResult(isAgree: Boolean) {

            }

            override fun onComplete() {}

        })
        SdkManager.showPrivacyDialog(this,object :PrivacyDialogCallback{
            override fun onDisagreed(position: Int) {

            }

            // Only this branch starts the SDK. The SDK is set up before the flag is raised and the
            // activation event is reported before Flutter is notified.
            override fun onAgreed() {
                initSdk()
                modulePlugin.privacyAgreed = true
                SdkManager.reportEvent("app_activation", JSONObject())
                modulePlugin.sendEvent("privacyAgreementDialogAfterAgreed","")
            }

        })
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing the field after dispose keeps a second onDestroy pass from disposing the same
        // object again.
        disposable?.let {
            it.dispose()
            disposable = null
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so sendEvent is called from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyChangeForegroundEvent(@Suppress("UNUSED_PARAMETER") event: NotifyChangeForegroundEvent) {
        println("NotifyChangeForegroundEvent：后台 --> 前台")
        modulePlugin.sendEvent("appToFront","")
    }

    private fun initSdk() {
        SdkManager.setRestrictedMode(application, false)
        SdkManager.applyConfig(application, SdkManager.getStartupConfig())
        // A refusal starts attribution at once in onResult, and onComplete starts it too, so one
        // authorization may lead to two query chains sharing retryCount.
        SdkManager.requestAuthorization(this, object : AuthorizationCallback {
            override fun onResult(isAgree: Boolean) {
                if (!isAgree) {
                    requestAttribution()
                }
            }

            override fun onComplete() {
                requestAttribution()
            }
        })
    }

    private fun requestAttribution() {

        SdkManager.queryAttribution(2,object :AttributionCallback{
            override fun onResult(info: AttributionInfo?) {

                if (info!=null) {
                    // 构建要发送的自定义参数
                    val currentChannel = ChannelHelper.getChannel(mainApplication)
                    val isNatureChannel = info.isNatureChannel // 是否为自然渠道
                    val actChannel = info.activityChannel // 激活渠道
                    val actStatus = info.isAttributionSuccess // 归因是否成功

                    // Gson turns this map into a flat JSON object whose success flag is numeric,
                    // for example true becomes "isAttributionSuccess":1.
                    val activateParams = mapOf(
                        "currentChannel" to currentChannel, // 当前渠道
                        "activityChannel" to actChannel, // 激活渠道
                        "isNatureChannel" to isNatureChannel, // 是否为自然渠道
                        "isAttributionSuccess" to if(actStatus)1 else 0
                    )

                    // 将 Map 转换为 JSON 字符串
                    val jsonParams = Gson().toJson(activateParams)

                    // Attribution JSON is kept in the plugin's attributeJsonString first, then goes to
                    // Flutter as the "attributionCallback" event, so both hold the same string.
                    modulePlugin.attributeJsonString = jsonParams
                    modulePlugin.sendEvent("attributionCallback", jsonParams)
                }else{
                    // The check comes before the decrement, so a null result with retryCount at 0
                    // ends the chain without sending anything to Flutter.
                    if (retryCount <= 0){
                        return
                    }
                    retryCount--
                    requestAttribution()
                }
            }

        })
    }
}
