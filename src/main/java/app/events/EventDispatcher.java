/*
 * Holds the collaborators used to dispatch events. DeferredAction kind 0 reads the transport
 * registry to find a backend, the scheduler to run the dispatch task and the shared logger for
 * warnings.
 */
package app.events;

import transport.ListItem;

import store.EventStore;

import backends.TransportRegistry;

import storage.TimerService;

import scheduling.Scheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventDispatcher implements EventTarget {
   /**
    * The logger is named after ListItem, not after this class.
    */
   public static final Logger logger = Logger.getLogger(ListItem.class.getName());
   public final Executor executor;
   public final TransportRegistry transports;
   public final EventStore store;
   public final TimerService timer;
   public final Scheduler scheduler;

   public EventDispatcher(Executor executor, TransportRegistry transports, EventStore store, TimerService timer, Scheduler scheduler) {
      this.executor = executor;
      this.transports = transports;
      this.store = store;
      this.timer = timer;
      this.scheduler = scheduler;
   }
}
