/*
 * Tracks one bound service for a ServiceSupervisor and passes its connection callbacks on to every
 * ServiceConnection stored in connections. bind resolves an intent for the key, sets state to 3,
 * binds through the supervisor's tracker and, on success, posts a delayed message 1 for this key.
 * onServiceConnected and onServiceDisconnected cancel that message, record the binder and
 * component name, notify each registered connection, and set state to 1 or 2. Both callbacks lock
 * the supervisor's connectionStates map, the same lock SupervisorHandlerCallback takes.
 */
package gms.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

import common.ConnectResult;
import strictmode.PolicyHelper;

public final class ServiceConnectionState implements ServiceConnection {
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;
    public final HashMap connections;
    public final ServiceKey key;
    public int state;
    public final ServiceSupervisor supervisor;

    public ServiceConnectionState(ServiceSupervisor supervisor, ServiceKey serviceKey) {
        this.supervisor = supervisor;
        this.key = serviceKey;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final ConnectResult bind(String tag, Executor executor) {
        Intent intent;
        try {
            intent = ServiceIntents.resolve(this.supervisor.context, this.key);
        } catch (ServiceResolveException e) {
            // A resolution failure returns the exception's result before state is touched, so the
            // state stays as it was.
            return e.result;
        }
        this.state = 3;
        // The current VM policy is saved so that the finally block restores it whether binding
        // succeeds, fails or throws; on API 31 and later the adjusted copy applies only during the
        // bind call.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(PolicyHelper.apply(new StrictMode.VmPolicy.Builder(vmPolicy)).build());
        }
        try {
            ServiceSupervisor supervisor = this.supervisor;
            if (this.bound = supervisor.tracker.bind(supervisor.context, tag, intent, this, 4225, executor)) {
                // time out if no connection callback arrives
                Handler handler = this.supervisor.handler;
                handler.sendMessageDelayed(handler.obtainMessage(1, this.key), this.supervisor.timeoutMillis);
                return ConnectResult.SUCCESS;
            }
            // On a failed bind the state returns to 2 and an unbind is still attempted; an
            // IllegalArgumentException from unbind is absorbed, so both paths return code 16.
            this.state = 2;
            try {
                ServiceSupervisor owner = this.supervisor;
                owner.tracker.unbind(owner.context, this);
                return new ConnectResult(16, null, null);
            } catch (IllegalArgumentException e2) {
                return new ConnectResult(16, null, null);
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    /**
     * A dead binding is handled exactly like a disconnection.
     */
    public final void onBindingDied(ComponentName componentName) {
        onServiceDisconnected(componentName);
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.supervisor.connectionStates) {
            Handler handler = this.supervisor.handler;
            // Removing the pending message 1 first means the timeout in SupervisorHandlerCallback
            // no longer fires once a callback has arrived.
            handler.removeMessages(1, this.key);
            this.binder = iBinder;
            this.componentName = componentName;
            Iterator it = this.connections.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceConnected(componentName, iBinder);
            }
            this.state = 1;
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.supervisor.connectionStates) {
            Handler handler = this.supervisor.handler;
            handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = componentName;
            Iterator it = this.connections.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
