/*
 * Orders queue entries by their keys: each TimedValue key is read from its entry, and the
 * comparison itself is handed to the comparator held by the dispatcher captured at construction,
 * so changing that comparator changes this ordering.
 */
package app.group;

import java.util.Comparator;

public final class CandidateComparator implements Comparator {
    public final GroupDispatcher f$0;

    public CandidateComparator(GroupDispatcher groupDispatcher) {
        this.f$0 = groupDispatcher;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        QueueEntry queueItem = (QueueEntry) obj;
        QueueEntry queueItem2 = (QueueEntry) obj2;
        GroupDispatcher groupDispatcher = this.f$0;
        // Throws if the captured dispatcher is null; arguments that are not QueueEntry instances
        // already fail above with ClassCastException.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(groupDispatcher, "this$0");
        TimedValue key1 = queueItem.getKey();
        TimedValue key2 = queueItem2.getKey();
        return groupDispatcher.getComparator().compare(key1, key2);
    }
}
