// The host's part for bound services: as Android does, binding to one of the app's services creates
// the service, hands its onBind binder to the connection, and unbinding destroys it.
package com.norvalia.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Each connection is mapped to the controller of the service it bound, so unbindService can find
 * and destroy that service; the map is static and shared for the whole run.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceBinding extends ShadowContextImpl {

    private static final Map<ServiceConnection, ServiceController<? extends Service>> bound = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        // An explicit component is used as is; otherwise the package manager resolves the intent,
        // and no match makes bindService return false.
        final ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : serviceFor(intent);
        if (component == null) {
            return false;
        }
        try {
            Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
            // create() runs the service's onCreate before onBind is asked for a binder, the order
            // Android uses.
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            final IBinder binder = controller.get().onBind(intent);
            bound.put(connection, controller);
            // The connection hears of the binder on the main looper, after bindService has
            // returned, so delivery is asynchronous as on a device.
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(component, binder));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static ComponentName serviceFor(Intent intent) {
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        ServiceController<? extends Service> controller = bound.remove(connection);
        if (controller == null) {
            // An unknown or already unbound connection fails as Android does.
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        // onUnbind gets the intent the service was built with, then destroy() runs onDestroy.
        controller.get().onUnbind(controller.getIntent());
        controller.destroy();
    }
}
