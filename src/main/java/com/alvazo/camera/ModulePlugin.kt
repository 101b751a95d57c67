/*
 * Connects a Flutter app to a native ad, analytics and in-app purchase SDK. Dart calls arrive by
 * name through the ChannelMsgUtil method channel and are routed to ad loading, event reporting,
 * launcher icon switching, purchases and page launches. Results that only come later, from ad and
 * purchase callbacks, are pushed back over an EventChannel as one-entry JSON maps.
 * onAttachedToEngine must run first, because it stores the binding and registers both channels,
 * and events reach Dart only after onListen has stored the sink. The interstitial and reward
 * workers are created once and reused, while each splash load builds a new worker and container.
 */
package com.alvazo.camera

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.alvazo.camera.util.ChannelMsgUtil
import com.yao.guang.base.services.function.FunctionInnerBuy
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import org.json.JSONObject
import unnamed.AdParams
import unnamed.AdRequest
import unnamed.AdSdk
import unnamed.AdWorker
import unnamed.BaseChannelMsgModel
import unnamed.ChannelMsgData
import unnamed.ErrorCallback
import unnamed.ErrorInfo
import unnamed.IndividuationInfoLoader
import unnamed.PageLauncher
import unnamed.ResultCallback
import unnamed.SimpleAdListener

class ModulePlugin: FlutterPlugin,
    EventChannel.StreamHandler  {
    /**
     * Returned as text by getAttributeJsonString; nothing in this class assigns it.
     */
    var attributeJsonString: String? = null
    /**
     * Replaced on every loadSplashAd call, so showSplashAd always acts on the most recent splash
     * worker.
     */
    private var splashAd:AdWorker? =null
    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    /**
     * Only read by getPrivacyAgreed, which sends an event when it is true; this class never sets
     * it.
     */
    var privacyAgreed = false
    /**
     * Points at the container from the latest loadSplashAd; each load's listener keeps its own
     * container for removal.
     */
    var splashContainer: FrameLayout? = null
    private var interstitialAd:AdWorker? =null
    var rewardAd:AdWorker?=null
    companion object {
        var channelName:String = "module_plugin"
        /**
         * These shared statics are read by setAppIcon, getDeviceId and the page launchers but are
         * not assigned in this class; setAppIcon needs componentName to be non-null.
         */
        var packageManager: PackageManager? = null
        var componentName: ComponentName? = null
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
        // The method channel and the event channel below share this binding's messenger, so both
        // stop working once the engine detaches.
        ChannelMsgUtil.instance.initChannel(flutterPluginBinding.binaryMessenger, channelName )
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "module_plugin_event")
        eventChannel.setStreamHandler(this)



        // Branches that return early send their own reply; every other branch falls through to the
        // default JSON reply at the end. The initBilling branch replies "init" without calling
        // anything.
        ChannelMsgUtil.instance.setMethodHandler { method, arguments ->
            when (method) {
                "initBilling" -> {
                    println("-----------initBilling------------")
                    return@setMethodHandler "init"
                }

                "showAd" -> {
                    println("-----------showAd------------")
                    // This only starts a load; the ad is shown later from the listener's
                    // onAdLoaded.
                    showInterstitialAd()
                }
                "preLoadAd" -> {
                    println("-----------preLoadAd------------")
                    AdSdk.preloadAds()
                }
                "closeAd" -> {
                    println("-----------closeAd------------")
                    interstitialAd?.close()
                }

                "loadSplashAd" -> {
                    println("-----------loadSplashAd------------")
                    // With false the splash ad is only loaded, and Dart must call showSplashAd
                    // after receiving splashAdLoaded.
                    loadSplashAd(false)
                }
                "showSplashAd" -> {
                    println("-----------showSplashAd------------")
                    showSplashAd()
                }

                "loadSplashAdAndShow" -> {
                    println("-----------loadSplashAdAndShow------------")
                    // With true the ad shows itself as soon as onAdLoaded fires.
                    loadSplashAd(true)
                }

                "showRewardAd" -> {
                    println("-----------showRewardAd------------")
                    // Loading and showing happen together: onAdLoaded calls show, so this single
                    // call produces the whole reward flow.
                    loadRewardAd()
                }
                "reportEvent" -> {
                    // Arguments must be a map whose "values" entry is itself a map; any other
                    // shape throws on the cast. For example {"name":"click","values":{"id":3}}
                    // becomes reportEvent("click", {"id":3}).
                    var originArgument = arguments as Map<String,Any>
                    var name = originArgument["name"] as String?
                    var valueMap = originArgument["values"] as Map<String,Any>
                    var json = JSONObject()
                    for (key in valueMap.keys) {
                        json.put(key, valueMap[key])
                    }
                    AdSdk.reportEvent(name,json)
                    println("reportEvent${originArgument.toString()}")
                }
                "reportEventMore" -> {
                    println("reportEventMore")
                    // The batch form takes a list of the same maps and reports them one at a time
                    // in list order.
                    var originArgument = arguments as List<Map<String,Any>>
                    for(one : Map<String,Any> in originArgument){
                        var name = one["name"] as String?
                        var valueMap = one["values"] as Map<String,Any>
                        var json = JSONObject()
                        for (key in valueMap.keys) {
                            json.put(key, valueMap[key])
                        }
                        AdSdk.reportEvent(name,json)
                        println("reportEvent${one.toString()}")
                    }

                }
                "userLogout"->{
                    AdSdk.logout(AdSdk.getTopActivity())
                }
                "getDeviceId"->{
                    return@setMethodHandler AdSdk.getDeviceId(appContext)
                }
                "gotoFeedBack"->{
                    PageLauncher.openFeedback(appContext)
                }
                "gotoSetting"->{
                    PageLauncher.openSettings(appContext)
                }
                "setAppIcon"->{
                    println("----------setAppIcon----------")
                    println(arguments)
                    // The order matters here. The current componentName is disabled first, then
                    // the alias named by the argument is enabled and becomes the current one, so
                    // only one launcher entry stays active. DONT_KILL_APP keeps the process running
                    // across both changes.
                    val newIconName = arguments as String
                    // 禁用所有别名
                    packageManager?.setComponentEnabledSetting(
                        componentName!!,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )

                    // 启用指定别名
                    packageManager?.setComponentEnabledSetting(
                        ComponentName(flutterPluginBinding.applicationContext, newIconName),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    // The enabled alias is stored as the current one, so the next setAppIcon call
                    // disables it. If componentName is null, the !! above throws before any change
                    // is made.
                    componentName = ComponentName(flutterPluginBinding.applicationContext, newIconName)

                }
                "loadIndividuationInfo"->{
                    return@setMethodHandler IndividuationInfoLoader.load(AdSdk.getTopActivity())
                }

                "triggerBehavior"->{
                    val originArgument = arguments as Map<String,Any>
                    // Both entries must be strings, and code must parse as an integer: "12"
                    // becomes 12, while a non-numeric code throws NumberFormatException.
                    val code = originArgument["code"] as String
                    val value = originArgument["value"] as String
                    AdSdk.triggerBehavior(code.toInt(),value);

                }
                "getAttributeJsonString"->{
                    // Calling toString on a null attributeJsonString gives the string "null", not a
                    // null reply.
                    return@setMethodHandler attributeJsonString.toString()
                }
                "launchBilling"->{
                    println("----------launchBilling----------")
                    println(arguments)
                    val originArgument = arguments as Map<String,Any>
                    // The purchase count is always 1, whatever Dart sends.
                    val requestInfo = FunctionInnerBuy.PurchaseParams()
                    requestInfo.setProductId(originArgument["productId"] as String?)
                    requestInfo.setCount(1)
                    // The pay channel defaults to 1 and becomes 2 only when isAlipay is exactly
                    // true; a missing or false value keeps 1.
                    var payChannel = 1
                    val aliPay = originArgument["isAlipay"] as Boolean?
                    val userPhone = originArgument["phoneNum"] as String?
                    if(userPhone  != null){
                        // The phone number is handed over before purchase is called, so the
                        // purchase can use it.
                        AdSdk.getInnerBuy()?.setPhoneNumber(userPhone)
                    }

                    if(aliPay == true){
                        payChannel = 2
                    }
                    // The outcome reaches Dart only as a billingState event (true or false). The
                    // method call itself returns the default reply at once.
                    AdSdk.getInnerBuy()?.purchase(AdSdk.getTopActivity(), payChannel, requestInfo, object :ResultCallback<FunctionInnerBuy.OrderResult> {
                        override fun onSuccess(orderResult: FunctionInnerBuy.OrderResult?) {
                            println("下单成功，订单ID：${orderResult?.getOrderId() ?: ""}")
                            postEvent("billingState", true)
                        }
                    }, object :ErrorCallback{
                        override fun onError(errorInfo: ErrorInfo) {
                            println("下单失败，错误信息：${errorInfo.getMessage()}")
                            postEvent("billingState", false)
                        }

                    })
                }
                "gotoSystemSetting"->{
                    PageLauncher.openSystemSettings() //打开系统权限界面
                }

                "getInternalMessageState"->{
                    // The state arrives through a callback and is sent as an event; comparing with
                    // true turns a null result into false.
                    AdSdk.getInternalMessage()?.requestState {
                        sendEvent("internalMessageState", it == true)
                    }
                }

                "action"->{

                }
                "getPrivacyAgreed"->{
                    // No event is sent when privacyAgreed is false, so Dart receives no answer in
                    // that case.
                    if(privacyAgreed){
                        sendEvent("privacyAgreementDialogAfterAgreed", "")
                    }
                }
                "launchInternalMessage" -> {
                    AdSdk.getInternalMessage()?.launch(AdSdk.getTopActivity())
                }
            }
            // 未单独返回结果的方法统一返回默认消息
            Gson().toJson(BaseChannelMsgModel("action_get_version", "", ChannelMsgData("haha", "")))
        }

        ChannelMsgUtil.instance.callMethod<ChannelMsgData>("",""){
        }

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the method channel is torn down; the event channel and any stored sink are left as
        // they are.
        ChannelMsgUtil.instance.channel?.setMethodCallHandler(null)
        ChannelMsgUtil.instance.channel = null
    }

    private lateinit var eventChannel: EventChannel
    /**
     * Null until onListen and again after onCancel; postEvent drops events silently while it is
     * null.
     */
    private var eventSink: EventChannel.EventSink? = null

    private fun showInterstitialAd() {
        // The worker and its listener are built only on the first call, and later calls just
        // reload the same worker. Because onAdLoaded always shows the ad, every showAd call ends
        // in a show attempt.
        if (interstitialAd == null) {
            val config = AdRequest("99993")
            interstitialAd = AdWorker(AdSdk.getTopActivity(), config, null, object : SimpleAdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    sendEvent("insertAdClosedEvent", "")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // 插屏广告渲染成功
                    interstitialAd?.show(AdSdk.getTopActivity())
                }

                override fun onAdShowed() {
                    super.onAdShowed()
                    sendEvent("insertAdShowedEvent", "")
                }

                override fun onAdFailed(err: String?) {
                    super.onAdFailed(err)
                    // 广告错误
                    sendEvent("insertAdShowFailedEvent", "")
                }

                override fun onAdShowFailed() {
                    super.onAdShowFailed()
                    // 插屏渲染失败
                    sendEvent("insertAdShowFailedEvent", "")
                }
            })
        }
        interstitialAd!!.load()

    }

    private fun loadRewardAd() {
        // The worker is built once and reused in the same way as the interstitial worker.
        if (rewardAd == null) {
            val config = AdRequest("20001")
            rewardAd = AdWorker(AdSdk.getTopActivity(), config, null,object : SimpleAdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (rewardAd != null) {
                        rewardAd?.show(AdSdk.getTopActivity())
                        sendEvent("rewardAdShow", "")
                    }
                }

                override fun onAdShowFailed() {
                    super.onAdShowFailed()
                    sendEvent("rewardAdFinish", false)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                            // The closed ad reports rewardAdFinish true only if the SDK verified
                            // the reward; closing early gives false.
                            if(rewardAd!!.getAdStatus().isRewardVerified()) {
                                sendEvent("rewardAdFinish", true)
                            } else {
                                sendEvent("rewardAdFinish", false)
                            }
                }

                override fun onAdFailed(err: String) {
                    super.onAdFailed(err)
                    sendEvent("rewardAdFinish", false)
                }
            })

        }
        rewardAd!!.load()
    }

    fun loadSplashAd(showAfterLoad : Boolean) {
        // The splash view is stacked on the top activity's content view. A full-size container is
        // added on every call, and each one is removed only by its own load's finish, close or
        // failure callback.
        var rootView: FrameLayout? = AdSdk.getTopActivity().window.decorView.findViewById(android.R.id.content)
        val container = FrameLayout(AdSdk.getTopActivity())
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        rootView?.addView(container)
        splashContainer = container

        val adParams = AdParams()
        adParams.setContainer(splashContainer)

        val config = AdRequest("99991")
        // A new worker is created on each call, replacing splashAd; the earlier worker's listener
        // still refers to its own container.
        splashAd = AdWorker(AdSdk.getTopActivity(), config, adParams, object : SimpleAdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // 开屏广告渲染成功
                sendEvent("splashAdLoaded", "")

                if(showAfterLoad){
                    showSplashAd()
                }
            }

            // Finish, close and failure all hide and detach this load's own container, then send
            // the same splashAdFinish event.
            override fun onAdFinished() {
                super.onAdFinished()
                // 移除开屏view
                container.visibility= View.GONE
                rootView?.removeView(container)
                sendEvent("splashAdFinish", "")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // 移除开屏view
                container.visibility= View.GONE
                rootView?.removeView(container)
                // 开屏广告被关闭
                sendEvent("splashAdFinish", "")
            }

            override fun onAdFailed(err: String) {
                super.onAdFailed(err)
                // 移除开屏view
                container.visibility= View.GONE
                rootView?.removeView(container)
                sendEvent("splashAdFinish", "")
            }
        })

        splashAd!!.load()
    }

    private fun showSplashAd() {
        // Does nothing if no splash ad has been loaded yet.
        if (splashAd != null) {

            // Makes sure the latest container is visible before the SDK draws into it.
            splashContainer?.visibility = View.VISIBLE
            splashAd!!.show(AdSdk.getTopActivity())
        }
    }

    fun postEvent(eventName:String,data: Any){
        // Posting to the main looper lets SDK callbacks from any thread reach the event sink,
        // since Flutter channel messages must be sent on the platform main thread.
        Handler(Looper.getMainLooper()).post {

            // Each event is a single-key JSON object; for example, postEvent("billingState", true)
            // sends {"billingState":true}.
            eventSink?.success(Gson().toJson(mapOf(eventName to data)))

        }
    }
    /**
     * Same as postEvent; both names are used by the callbacks above.
     */
    fun sendEvent(action: String, data: Any) {
        postEvent(action,data)
    }

    override fun onCancel(arguments: Any?) {
        // After Dart cancels the stream, later events are dropped until onListen is called again.
        eventSink = null

    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Stores the sink that postEvent writes to; events sent before this call are lost.
        eventSink = events

    }

}
