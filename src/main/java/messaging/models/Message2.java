/*
 * Common contract for message models: their message type and identifier string.
 */
package messaging.models;

public interface Message2 {

	public MessageType getMsgType();
	
	public String get_id();
	
}
