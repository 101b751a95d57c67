// Stands in for the registrant that the Flutter tool generates from the app's pubspec; with no pubspec here it
// registers no plugin.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
