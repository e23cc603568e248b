/*
 * Receives either a cancel or the message entered as input.
 */
package tasks;

public interface ChatInputListener {
    void onCancel();

    void onInput(String message);
}
