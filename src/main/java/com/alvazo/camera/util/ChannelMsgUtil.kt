/*
 * Wraps one Flutter MethodChannel in a shared singleton. initChannel must run before
 * setMethodHandler or callMethod, since both throw while the channel is null. Incoming calls go to
 * one handler that returns a string, and outgoing calls parse the reply JSON into
 * BaseChannelMsgModel<T> with Gson.
 */
package com.alvazo.camera.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.BaseChannelMsgModel

class ChannelMsgUtil {
    /**
     * Null until initChannel runs, and replaced on each later call.
     */
    var channel: MethodChannel? = null

    companion object {
        /**
         * Built on first access under a lock, so concurrent first access still yields one
         * instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ChannelMsgUtil() }

        private fun handleCall(
            handler: ((method: String, arguments:Any?) -> String)?,
            call: MethodCall,
            result: MethodChannel.Result
                                 ) {
            // With a null handler the call is answered as not implemented.
            handler?.let { result.success(it(call.method,call.arguments)) } ?: result.notImplemented()
        }
    }

    fun initChannel(binaryMessenger: BinaryMessenger,channelName: String) {
        channel = MethodChannel(binaryMessenger,channelName)
    }

    fun setMethodHandler(handler: ((method: String, arguments:Any?) -> String)?) {
        if (channel == null) throw Exception("请先执行init方法")
        // The handler's returned string is sent back as the success reply.
        channel?.setMethodCallHandler { call, result -> handleCall(handler, call, result) }
    }

    /**
     * reified keeps T at runtime so the TypeToken below can capture BaseChannelMsgModel<T>.
     */
    inline fun<reified T> callMethod(action:String,data:String,noinline callback:((BaseChannelMsgModel<T>)->Unit)?){
        if (channel == null) throw Exception("请先执行init方法")
        channel?.invokeMethod(action,data,object :MethodChannel.Result{
            override fun success(result: Any?) {
                // Any exception from parsing or from the callback is caught and dropped, so the
                // callback simply isn't run.
                try {
                    val type = object : TypeToken<BaseChannelMsgModel<T>>() {}.type
                    val m: BaseChannelMsgModel<T> = Gson().fromJson(result.toString(), type)
                    callback?.invoke(m)
                }catch (e:Exception){}
            }

            // Error and not-implemented replies never reach the callback.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            }

            override fun notImplemented() {
            }

        })
    }

}
