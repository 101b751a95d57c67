/*
 * Sets up the SDK in restricted mode when the process starts, using a startup config built from
 * fixed values plus the install channel. It also watches activity lifecycles to tell Flutter when
 * MainActivity leaves the foreground. modulePlugin and mainActivity stay null until
 * MainActivity.configureFlutterEngine sets them, and restricted mode is lifted later by
 * MainActivity after privacy consent.
 */
package com.alvazo.camera

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.ChannelHelper
import unnamed.SdkManager
import unnamed.StartupConfig

class MainApplication:Application() {
    var modulePlugin: ModulePlugin? = null
    var mainActivity:MainActivity?=null
    override fun onCreate() {
        super.onCreate()
        initSdk()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // 在 Activity 创建时调用
            }

            override fun onActivityStarted(activity: Activity) {
                // 在 Activity 开始时调用
            }

            override fun onActivityResumed(activity: Activity) {
                // 在 Activity 恢复时调用
            }

            override fun onActivityPaused(activity: Activity) {
                // 在 Activity 暂停时调用
            }

            // The log line prints for every activity that stops, but the event goes only for the
            // linked MainActivity, and the safe call sends nothing while modulePlugin is null.
            override fun onActivityStopped(activity: Activity) {
                // 在 Activity 停止时调用
                println("ActivityLifecycleCallbacksAdapter：前台 --> 后台")
                if (activity == mainActivity) {
                    modulePlugin?.sendEvent("appToBackend","")
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // 保存 Activity 状态时调用
            }

            override fun onActivityDestroyed(activity: Activity) {
                // 在 Activity 销毁时调用
            }
        })
    }

    private fun initSdk() {

        val currentChannel = ChannelHelper.getChannel(this)

        // The SDK starts out restricted, and only MainActivity's initSdk turns this off once the
        // user agrees.
        SdkManager.setRestrictedMode(this, true)

        // 创建一个StartupConfig.Builder对象
        val builder: StartupConfig.Builder = StartupConfig.builder()
            .enableChannelEvents(false)
            .setLogMode(1)
            .setAppKey("YOUR_APP_KEY")
            .setVersionName("1.0.4")
            .setVersionCode(1040)
            .setAppName("示例应用")
            .setAutoActivate(true)
            .setReportDeviceInfo(true)
            .enablePayService(false)
            .setRequestAttribution(true)
            .setPayAppId("YOUR_PAY_APP_ID")

        // An explicit channel is passed only when it differs from ChannelHelper.DEFAULT_CHANNEL,
        // and otherwise the builder keeps whatever it had.
        if (currentChannel != ChannelHelper.DEFAULT_CHANNEL) {
            builder.setChannel(currentChannel) // 设置设备的渠道
        }

        // 通过Builder对象创建一个StartupConfig对象
        val config = builder.build()

        // 初始化SDK，传入Application对象和配置对象
        SdkManager.initialize(this, config)
    }
}
