package app.group

/**
 * What a group queue's error handler decides for a failed job (by position: the first rethrows the
 * error, the third clears the queue's ack); ShouldContinue also marks a job's frame as acked.
 * Also named FilterResult.
 */
enum class ListenerResult {
    /**
     * Keep this order: the error handler reads these results by position.
     */
    Rethrow,
    ShouldContinue,
    ClearAck
}
