package sorting

import app.messages.ThreadItem

/** Orders list rows by their instant, earliest first. */
class ItemComparator(val kind: Int) : Comparator<ThreadItem> {
    /**
     * kind is not consulted; equal instants compare as 0, so ties keep their order in a stable
     * sort.
     */
    override fun compare(a: ThreadItem, b: ThreadItem): Int = a.instant.compareTo(b.instant)
}
