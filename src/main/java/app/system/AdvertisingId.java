/*
 * Fetches a string identifier from another app's bound service through a raw Binder call, blocking
 * the calling thread until the service connects. getAdvertisingId refuses to run on the main
 * thread and checks that a package is installed. It then binds with an intent limited to one
 * package and passes the binder it receives through AdvertisingConnection to AdvertisingInterface,
 * which writes an interface token and reads the reply string. The connection is unbound in a
 * finally block whether or not the call succeeds.
 */
package app.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import b.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingId {
    public static String getAdvertisingId(Context con) throws Exception {
        // ServiceConnection callbacks are delivered on the main thread, so blocking here in
        // getBinder's take() would wait forever; a decoded string is returned instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return StringDecoder.decode(new byte[]{}, "");
        }

        PackageManager pm = con.getPackageManager();
        // The result is discarded; the call only matters because it throws
        // PackageManager.NameNotFoundException when the package is absent, and that exception
        // propagates through the throws clause.
        pm.getPackageInfo(StringDecoder.decode(new byte[]{}, ""), 0);

        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));

        intent.setPackage(StringDecoder.decode(new byte[]{}, ""));

        // If bindService returns false, nothing will ever be queued, so the method falls through
        // to the empty string instead of waiting.
        if (con.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // getBinder blocks until onServiceConnected supplies a binder; if the service
                // never connects, this call does not return.
                AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                return adInterface.getId();
            } finally {
                con.unbindService(connection);
            }
        }

        return "";
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Limits getBinder to one use per connection, matching the single binder the queue can
         * hold.
         */
        boolean retrieved = false;
        /**
         * Capacity one: a second onServiceConnected arriving before the first binder is taken
         * would block in put.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * A second call throws IllegalStateException; the first call blocks on take() until a
         * binder arrives.
         */
        IBinder getBinder() throws InterruptedException {
            if (this.retrieved)
                throw new IllegalStateException();
            this.retrieved = true;
            return this.queue.take();
        }
    }

    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends transaction FIRST_CALL_TRANSACTION carrying only the interface token;
         * readException rethrows any exception the remote side wrote before the result string is
         * read, and both parcels are recycled in finally.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Uses the next transaction code, FIRST_CALL_TRANSACTION + 1, and encodes the flag as 1 or
         * 0; any nonzero reply int counts as true, so a reply of 2 returns true.
         */
        public boolean setLimitTracking(boolean pLimitTracking) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean isSet = false;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                data.writeInt(pLimitTracking ? 1 : 0);
                binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                if (result != 0)
                    isSet = true;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return isSet;
        }
    }
}
