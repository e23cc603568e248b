/*
 * Runs one of five deferred operations chosen by kind, casting its four untyped slots to the
 * operands that kind expects. Kind 0 finds the event's transport backend, encodes the data through
 * it and hands a dispatch task to the scheduler. The other kinds each launch a group or message
 * action in the given fragment's lifecycle scope.
 */
package app.events;

import async.Launcher;

import transport.Event;

import callbacks.Completion;

import transport.EventData;

import backends.TransportBackend;

import adapters.BackendAdapter;

import storage.EventDatabase;

import scheduling.Scheduler;

import tasks.DispatchTask;

import app.groups.GroupsViewModel;
import app.groups.GroupSettingsAction;

import app.messages.MessageListViewModel;
import app.messages.GroupReadAction;
import app.messages.AppendMessageContinuation;
import app.messages.RemoveMessageAction;

import io.galrano.app.ui.groups.GroupSettingsFragment;
import io.galrano.app.ui.messages.GroupFragment;
import io.galrano.app.ui.messages.MessageListFragment;

import java.util.logging.Logger;

import app.group.RatchetTree;

import app.db.model.GroupReadState;
import app.db.holder.LifecycleScopes;
import messaging.models.MessageData;

public final class DeferredAction implements Runnable {
   /**
    * Values 0 to 3 have their own cases. Any other value falls to the default branch, so an
    * unexpected kind appends a message instead of failing.
    */
   public final int kind;
   /**
    * The slot types depend on kind. For kind 0 the slots hold, in order, the dispatcher, the
    * event, the completion callback and the event data.
    */
   public final Object arg1;
   public final Object arg2;
   public final Object arg3;
   public final Object arg4;

   public DeferredAction(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
      this.kind = kind;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.arg3 = arg3;
      this.arg4 = arg4;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0: {
            // These casts sit outside the try, so a slot of the wrong type throws
            // ClassCastException out of run.
            EventDispatcher dispatcher = (EventDispatcher) arg1;
            Event event = (Event) arg2;
            Completion callback = (Completion) arg3;
            EventData data = (EventData) arg4;
            Logger logger = EventDispatcher.logger;
            try {
               // The backend is looked up by the event's backend name. If it is not registered, a
               // warning is logged and no task is scheduled.
               TransportBackend backend = dispatcher.transports.find(event.backendName);
               if (backend == null) {
                  String message = "Transport backend '" + event.backendName + "' is not registered";
                  logger.warning(message);
                  new IllegalArgumentException(message);
                  callback.getClass();
               } else {
                  EventData encoded = ((BackendAdapter) backend).encode(data);
                  Scheduler scheduler = dispatcher.scheduler;
                  // The task carries the encoded data returned by the backend, not the raw data
                  // from the slot.
                  DispatchTask task = new DispatchTask(dispatcher, event, encoded, 1);
                  ((EventDatabase) scheduler).runGuarded(task);
                  callback.getClass();
               }
            } catch (Exception e) {
               // Exceptions from lookup, encoding or scheduling are caught here and logged with
               // their message.
               logger.warning("Error scheduling event " + e.getMessage());
               callback.getClass();
            }
            return;
         }
         case 1: {
            GroupSettingsFragment fragment = (GroupSettingsFragment) arg1;
            GroupsViewModel groupsViewModel = (GroupsViewModel) arg2;
            GroupReadState groupReadState = (GroupReadState) arg3;
            RatchetTree ratchetTree = (RatchetTree) arg4;
            // The fragment supplies the coroutine scope and is also passed into the action it
            // launches.
            Launcher.launch(LifecycleScopes.scopeOf(fragment), null, new GroupSettingsAction(groupsViewModel, groupReadState, ratchetTree, fragment, null), 3);
            return;
         }
         case 2: {
            GroupFragment fragment = (GroupFragment) arg1;
            GroupsViewModel groupsViewModel = (GroupsViewModel) arg2;
            GroupReadState groupReadState = (GroupReadState) arg3;
            RatchetTree ratchetTree = (RatchetTree) arg4;
            Launcher.launch(LifecycleScopes.scopeOf(fragment), null, new GroupReadAction(groupsViewModel, groupReadState, ratchetTree, fragment, null), 3);
            return;
         }
         case 3: {
            MessageListFragment fragment = (MessageListFragment) arg1;
            MessageListViewModel messagesModel = (MessageListViewModel) arg2;
            String msgID = (String) arg3;
            String groupID = (String) arg4;
            // The message to remove is identified by the ID strings in the third and fourth slots.
            Launcher.launch(LifecycleScopes.scopeOf(fragment), null, new RemoveMessageAction(messagesModel, msgID, groupID, fragment, null), 3);
            return;
         }
         default: {
            MessageListFragment fragment = (MessageListFragment) arg1;
            MessageListViewModel messagesModel = (MessageListViewModel) arg2;
            MessageData message = (MessageData) arg3;
            MessageData relatedMessage = (MessageData) arg4;
            // Both slots are cast to MessageData, so the message and its related message must be
            // supplied in that order.
            Launcher.launch(LifecycleScopes.scopeOf(fragment), null, new AppendMessageContinuation(messagesModel, message, relatedMessage, fragment, null), 3);
            return;
         }
      }
   }
}
