package viewmodel;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds one map whose iteration order depends on the kind given at construction.
 */
public final class MapHolder {

    public final HashMap map;

    // kind 2 uses a plain HashMap, every other kind keeps insertion order
    public MapHolder(int kind) {
        // Kind 1 and any unknown kind both get a LinkedHashMap; only kind 2 differs.
        if (kind != 1) {
            if (kind != 2) {
                map = new LinkedHashMap<>();
                return;
            }
            map = new HashMap<>();
            return;
        }
        map = new LinkedHashMap<>();
    }
}
