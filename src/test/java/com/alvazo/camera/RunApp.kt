package com.alvazo.camera

import android.app.AlertDialog
import android.os.Looper
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Invokes a method on module_plugin as Dart does; the reply is the value, "error: ..." or "notImplemented". */
fun BinaryMessenger.call(method: String, arguments: Any? = null): String {
    // This stays "no reply" only if the handler answers nothing, because this messenger answers
    // before returning.
    var reply = "no reply"
    invokeMethod(ModulePlugin.channelName, method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { reply = "$result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error: $errorMessage" }
        override fun notImplemented() { reply = "notImplemented" }
    })
    return reply
}

/** Presses a button of the privacy dialog. */
fun pressPrivacy(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

/**
 * The start: `mvn -q test -Dtest=RunApp -Dcalls=example/calls.txt` launches the app and plays the Dart side from the
 * file, a line each: `METHOD [JSON arguments]`, `agree`, `disagree`, `background`, `foreground` or `wait N`.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        // Prints what was logged before the stream is set. After that, logs print as they happen.
        ShadowLog.getLogs().forEach { println("${it.tag}: ${it.msg}") }
        ShadowLog.stream = System.out
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine.dartExecutor
        val looper = shadowOf(Looper.getMainLooper())
        dart.listen("module_plugin_event") { println("event: $it") }
        File(System.getProperty("calls")).forEachLine { line ->
            if (line.isBlank()) return@forEachLine
            println("> $line")
            // Adding "" gives a one-word line an empty rest, which Gson reads as null arguments.
            val (word, rest) = line.trim().split(" ", limit = 2) + ""
            when (word) {
                "agree" -> pressPrivacy(AlertDialog.BUTTON_POSITIVE)
                "disagree" -> pressPrivacy(AlertDialog.BUTTON_NEGATIVE)
                "background" -> controller.pause().stop()
                "foreground" -> controller.restart().resume()
                "wait" -> looper.idleFor(Duration.ofSeconds(rest.toLong()))
                else -> println("reply: " + dart.call(word, Gson().fromJson(rest, Any::class.java)))
            }
            // Runs what each line left due, so its replies and events print before the next line.
            looper.idle()
        }
    }
}
