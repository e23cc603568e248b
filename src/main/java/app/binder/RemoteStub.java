/*
 * Base class for a Binder service object. The constructor registers this object under the given
 * interface descriptor, and asBinder returns the object itself. onTransact sends each incoming
 * call to dispatchTransact, which subclasses override; by default it reports every code as
 * unhandled.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public RemoteStub(String str) {
        attachInterface(this, str);
    }

    public boolean dispatchTransact(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // codes above the user transaction range are offered to Binder's own handling first
        if (code > 16777215) {
            // If Binder's own handling declines a high code, the call still falls through to
            // dispatchTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Calls in the user range must carry this interface's descriptor token;
            // enforceInterface throws when it differs, so dispatchTransact never sees such a call.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransact(code, data, reply);
    }
}
