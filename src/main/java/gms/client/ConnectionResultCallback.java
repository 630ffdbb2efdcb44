/*
 * Reports a client task's outcome to the owning client's callbacks: onSuccess passes
 * ConnectResult.SUCCESS and returns true, and onFailure forwards the given result unchanged.
 */
package gms.client;

import android.os.Bundle;

import common.ConnectResult;

public final class ConnectionResultCallback extends ClientTask {
   public final ServiceClient client;

   public ConnectionResultCallback(ServiceClient client, int i, Bundle bundle) {
      super(client, i, bundle);
      this.client = client;
   }

   @Override
   public final boolean onSuccess() {
      this.client.callbacks.onConnectionResult(ConnectResult.SUCCESS);
      return true;
   }

   @Override
   public final void onFailure(ConnectResult result) {
      ServiceClient client = this.client;
      client.callbacks.onConnectionResult(result);
      System.currentTimeMillis();
   }
}
