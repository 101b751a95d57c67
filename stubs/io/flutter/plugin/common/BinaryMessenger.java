// Stands in for Flutter's BinaryMessenger: channels meet by name inside this process and pass objects, with no codec.
// Its public methods are the Dart side's end of the channels.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /** Dart calls a method on the named channel. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(handlers.get(channel), new MethodCall(method, arguments), result);
    }

    /** Dart answers the methods that the native side invokes on the named channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    public void listen(String channel, EventChannel.EventSink events) {
        streamHandlers.get(channel).onListen(null, events);
    }

    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel(null);
    }

    /** As in Flutter: no handler answers notImplemented, and a handler that throws answers error. */
    static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // The details are null here. Flutter sends the stack trace.
            result.error("error", e.getMessage(), null);
        }
    }
}
