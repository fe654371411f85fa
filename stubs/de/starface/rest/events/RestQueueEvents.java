// Stand-in for STARFACE (the host PBX, not on any registry): the iQueues known to the PBX, by name.
package de.starface.rest.events;

import java.util.HashMap;
import java.util.Map;

public class RestQueueEvents {
    private final Map<String, Integer> queueAccountIds = new HashMap<>();

    public void addQueue(String name, int queueAccountId) {
        queueAccountIds.put(name, queueAccountId);
    }

    // -1 when there is no iQueue of that name
    public int getQueueAccountIdByQueueName(String name) {
        return queueAccountIds.getOrDefault(name, -1);
    }
}
