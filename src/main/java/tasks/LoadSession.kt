/*
 * Returns whatever the store's DAO loads as the session, typed only as Any?.
 */
package tasks

import app.messaging2.MessageStore

class LoadSession(
    private val repository: MessageStore,
) {
    suspend operator fun invoke(): Any? = repository.dao.loadSession()
}
