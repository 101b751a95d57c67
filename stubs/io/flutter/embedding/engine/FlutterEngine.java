// Stands in for Flutter's FlutterEngine: it holds the messenger that Dart talks through and the plugins added to it.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final PluginRegistry plugins = new PluginRegistry();

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    /** Plugins are attached as soon as they are added. */
    public class PluginRegistry {
        private final List<FlutterPlugin> added = new ArrayList<>();

        /**
         * A second plugin of one class attaches again here. Flutter ignores it.
         */
        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(binding);
        }
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins.added) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.added.clear();
    }
}
