// Stand-in for FlutterBoost's plugin: the native side of the event channel between the app and its Flutter pages.
package com.idlefish.flutterboost;

import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the native listeners by event name. The Flutter engine is a host that is not rebuilt here:
 * what the app sends to it is kept in {@link #sentEvents()}, and a run hands the native listeners
 * what a Flutter page would send through {@link #receiveFromFlutter(String, Map)}.
 */
public class FlutterBoostPlugin {

    public interface EventListener {
        void onEvent(String name, Map<Object, Object> args);
    }

    private static final FlutterBoostPlugin INSTANCE = new FlutterBoostPlugin();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final List<Map.Entry<String, Map>> sent = new ArrayList<>();

    public static FlutterBoostPlugin singleton() {
        return INSTANCE;
    }

    public synchronized void addEventListener(String name, EventListener listener) {
        List<EventListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeEventListener(EventListener listener) {
        for (List<EventListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** Sends an event to the Flutter side. */
    public synchronized void sendEvent(String name, Map args) {
        Log.i("FlutterBoost", "to flutter: " + name + " " + args);
        sent.add(new AbstractMap.SimpleEntry<>(name, args));
    }

    /** The events sent to the Flutter side so far, oldest first. */
    public synchronized List<Map.Entry<String, Map>> sentEvents() {
        return new ArrayList<>(sent);
    }

    /** An event from a Flutter page: every native listener of that name gets it. */
    @SuppressWarnings("unchecked")
    public void receiveFromFlutter(String name, Map args) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(name);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(name, args);
        }
    }
}
