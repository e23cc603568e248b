package support

/** What the chat input (ChatInputFragment) asks of the screen it sits in. */
interface ChatInputDelegate {
    /** Sends what was typed; the mentioned user ids are notified. */
    suspend fun sendMessage(content: String, attachmentIDs: Array<String>)

    /** The kept draft, put back into the editor when it has loaded. */
    suspend fun loadDraft(): String?

    /** The editor's content changed: it is kept as the draft. */
    fun onContentChanged(content: String)

    /**
     * Asks the holding screen to start picking an image.
     */
    fun pickImage()

    /**
     * Reports the chat input's new size to the screen holding it.
     */
    fun didChangeSize(width: Float, height: Float)
}
