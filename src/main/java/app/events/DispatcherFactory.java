/*
 * Builds a new object on each get call, chosen by kind. Kind 0 resolves all five providers in
 * order and returns an EventDispatcher. Any other kind returns an EventDatabase. Each call
 * resolves its providers again and creates a fresh instance.
 */
package app.events;

import backends.TransportRegistry;

import store.EventStore;

import storage.EventDatabase;
import storage.ClientConfig;
import storage.ClientFactory;
import storage.TimerService;

import scheduling.Scheduler;

import time.Clock;

import inject.Provider;

import providers.Supplier;

import java.util.concurrent.Executor;

public final class DispatcherFactory implements Supplier {
   public final int kind;
   public final Provider arg1;
   public final Provider arg2;
   public final Provider arg3;
   public final Provider arg4;
   public final Provider arg5;

   public DispatcherFactory(Provider arg1, Provider arg2, Provider arg3, Provider arg4, Provider arg5, int kind) {
      this.kind = kind;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.arg3 = arg3;
      this.arg4 = arg4;
      this.arg5 = arg5;
   }

   @Override
   public final Object get() {
      switch (kind) {
         // The provider order must match the constructor: executor, transport registry, event
         // store, timer service and scheduler.
         case 0: {
            Executor executor = (Executor) arg1.get();
            TransportRegistry transports = (TransportRegistry) arg2.get();
            EventStore store = (EventStore) arg3.get();
            TimerService timer = (TimerService) arg4.get();
            Scheduler scheduler = (Scheduler) arg5.get();
            return new EventDispatcher(executor, transports, store, timer, scheduler);
         }
         default: {
            Clock clock = (Clock) arg1.get();
            Clock otherClock = (Clock) arg2.get();
            Object config = arg3.get();
            Object factory = arg4.get();
            // Only the first four providers are resolved here. The fifth is passed to the
            // EventDatabase as an unresolved provider.
            return new EventDatabase(clock, otherClock, (ClientConfig) config, (ClientFactory) factory, arg5);
         }
      }
   }
}
