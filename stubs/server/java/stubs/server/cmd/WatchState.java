package stubs.server.cmd;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the stand-ins know of each watch: whether it is online, and its settings and readings as
 * JSON by name ("contacts", "apps", "forbidden", "temperature", "heart_rate", "cmd<n>" for the
 * last JSON sent with command n). The command server answers from it; the HTTP stand-in may
 * share it (CmdServer.get().watches).
 */
public class WatchState {

    private final Map<Integer, Map<String, String>> mSettings = new ConcurrentHashMap<Integer, Map<String, String>>();
    private final Set<Integer> mOffline = ConcurrentHashMap.newKeySet();

    public String get(int watchId, String name) {
        Map<String, String> m = mSettings.get(watchId);
        return m == null ? null : m.get(name);
    }

    public void put(int watchId, String name, String json) {
        mSettings.computeIfAbsent(watchId, k -> new ConcurrentHashMap<String, String>()).put(name, json);
    }

    public boolean isOnline(int watchId) {
        return !mOffline.contains(watchId);
    }

    public void setOnline(int watchId, boolean online) {
        if (online) {
            mOffline.remove(watchId);
        } else {
            mOffline.add(watchId);
        }
    }
}
