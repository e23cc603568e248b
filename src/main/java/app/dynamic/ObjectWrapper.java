/*
 * Holds an arbitrary object and passes a fixed descriptor string to the RemoteStub base.
 */
package app.dynamic;

import app.binder.RemoteStub;

public final class ObjectWrapper extends RemoteStub {
  public final Object wrapped;

  public ObjectWrapper(Object wrapped) {
    super("com.google.android.gms.dynamic.IObjectWrapper");
    this.wrapped = wrapped;
  }
}
