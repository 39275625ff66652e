// Stand-in for AE2's KeyCounter: amounts summed per key.
package appeng.api.stacks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KeyCounter implements Iterable<Map.Entry<AEKey, Long>> {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.merge(key, amount, Long::sum);
    }

    public long get(AEKey key) {
        return amounts.getOrDefault(key, 0L);
    }

    /**
     * Yields Map.Entry with a boxed Long here, where AE2's KeyCounter yields Object2LongMap
     * entries.
     */
    @Override
    public Iterator<Map.Entry<AEKey, Long>> iterator() {
        return amounts.entrySet().iterator();
    }
}
