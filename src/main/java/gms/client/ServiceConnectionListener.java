/*
 * Receives binding callbacks for one ServiceClient and request id and turns them into messages on
 * the client's handler, so the outcome is handled on that handler's thread. A connect stores a
 * broker for the binder under brokerLock, then posts what 7 carrying a ConnectionResultCallback,
 * which reports success. A disconnect clears the broker and posts what 6.
 */
package gms.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ServiceConnectionListener implements ServiceConnection {
   public final ServiceClient client;
   public final int requestId;

   public ServiceConnectionListener(ServiceClient client, int requestId) {
      this.client = client;
      this.requestId = requestId;
   }

   public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      ServiceClient client = this.client;
      // With a null binder, the client's connectionState is read under stateLock; the value 3 sets
      // bindFailed and selects what 5, and any other value selects what 4, with the current
      // disconnectCount and 16 as arguments.
      if (iBinder == null) {
         int i = 0;
         synchronized (client.stateLock) {
            i = client.connectionState;
         }
         if (i == 3) {
            client.bindFailed = true;
         }
         Handler handler = client.handler;
         handler.sendMessage(handler.obtainMessage(i == 3 ? 5 : 4, client.disconnectCount.get(), 16));
         return;
      }
      synchronized (client.brokerLock) {
         IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
         // An existing local BrokerProxy is reused; any other local interface, or none, gets a new
         // BrokerProxy wrapping the binder.
         client.broker = (queryLocalInterface == null || !(queryLocalInterface instanceof BrokerProxy)) ? new BrokerProxy(iBinder) : (BrokerProxy) queryLocalInterface;
      }
      ServiceClient owner = this.client;
      int requestId = this.requestId;
      Handler ownerHandler = owner.handler;
      ownerHandler.sendMessage(ownerHandler.obtainMessage(7, requestId, -1, new ConnectionResultCallback(owner, 0, null)));
   }

   public final void onServiceDisconnected(ComponentName componentName) {
      ServiceClient client = this.client;
      synchronized (client.brokerLock) {
         client.broker = null;
      }
      ServiceClient owner = this.client;
      int requestId = this.requestId;
      Handler handler = owner.handler;
      handler.sendMessage(handler.obtainMessage(6, requestId, 1));
   }
}
