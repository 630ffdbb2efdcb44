/*
 * Runs on the supervisor's handler and acts on two message kinds, both keyed by the ServiceKey in
 * message.obj and both under the connectionStates lock. What 0 drops a connection state that has
 * no registered connections left, unbinding it first if it is still bound. What 1 is the delayed
 * timeout posted by ServiceConnectionState.bind and forces a disconnect while the state is still
 * 3. Any other what returns false.
 */
package gms.client;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class SupervisorHandlerCallback implements Handler.Callback {
    public final ServiceSupervisor supervisor;

    public SupervisorHandlerCallback(ServiceSupervisor supervisor) {
        this.supervisor = supervisor;
    }

   public final boolean handleMessage(Message message) {
      int i = message.what;
      if (i == 0) {
          ServiceSupervisor supervisor = this.supervisor;
          synchronized (supervisor.connectionStates) {
              ServiceKey key = (ServiceKey) message.obj;
              ServiceConnectionState connection = (ServiceConnectionState) supervisor.connectionStates.get(key);
              // A state that has gained a connection again since the message was posted is kept.
              if (connection != null && connection.connections.isEmpty()) {
                  if (connection.bound) {
                      // The pending timeout for this key is cancelled because the entry is about
                      // to be unbound and removed.
                      connection.supervisor.handler.removeMessages(1, connection.key);
                      ServiceSupervisor owner = connection.supervisor;
                      owner.tracker.unbind(owner.context, connection);
                      connection.bound = false;
                      connection.state = 2;
                  }
                  supervisor.connectionStates.remove(key);
              }
          }
          return true;
      } else if (i != 1) {
          return false;
      } else {
          ServiceSupervisor supervisor = this.supervisor;
          synchronized (supervisor.connectionStates) {
              ServiceKey key = (ServiceKey) message.obj;
              ServiceConnectionState connection = (ServiceConnectionState) supervisor.connectionStates.get(key);
              // If a connect or disconnect callback already ran, the state is 1 or 2 and the
              // timeout does nothing.
              if (connection != null && connection.state == 3) {
                  String valueOf = String.valueOf(key);
                  Log.e("GmsClientSupervisor", new StringBuilder(valueOf.length() + 47).append("Timeout waiting for ServiceConnection callback ").append(valueOf).toString(), new Exception());
                  ComponentName name = connection.componentName;
                  // When no callback has recorded a component name yet, a placeholder with the
                  // key's package and the class name "unknown" is passed on to every registered
                  // connection.
                  if (name == null) {
                      String packageName = key.packageName;
                      Checks.checkNotNull(packageName);
                      name = new ComponentName(packageName, "unknown");
                  }
                  connection.onServiceDisconnected(name);
              }
          }
          return true;
      }
   }
}
