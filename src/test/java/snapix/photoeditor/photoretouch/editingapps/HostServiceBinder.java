package snapix.photoeditor.photoretouch.editingapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the system's service binding, for FileDownloader's download service
 * (FileDownloadService$SeparateProcessService, the one the app binds in FileDownloader's default process mode):
 * Robolectric hands a bound connection a null binder; here the bind delivers the service's own binder. The service is
 * created and bound (onCreate, onBind) when the connection first uses the binder, as the system creates it on bind.
 */
public final class HostServiceBinder extends Binder {

    private static final String[] SERVICES = {
        "com.liulishuo.filedownloader.services.FileDownloadService$SeparateProcessService",
    };

    private final Application app;
    private final Class<? extends Service> serviceClass;
    private IBinder binder;

    private HostServiceBinder(Application app, Class<? extends Service> serviceClass) {
        this.app = app;
        this.serviceClass = serviceClass;
    }

    public static void install(Application app) throws ClassNotFoundException {
        for (String name : SERVICES) {
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), new HostServiceBinder(app, cls));
        }
    }

    private synchronized IBinder service() {
        if (binder == null) {
            // On a phone the service runs in its own process (":filedownloader") with its own snapshot flow, which it
            // points at itself; here the app's process is the only one, so the app's receiver is put back and each
            // download's snapshots reach the app once, as they would through the service's callback.
            MessageSnapshotFlow flow = MessageSnapshotFlow.getImpl();
            MessageSnapshotFlow.MessageReceiver appReceiver = ReflectionHelpers.getField(flow, "receiver");
            Intent intent = new Intent(app, serviceClass);
            binder = Robolectric.buildService(serviceClass, intent).create().get().onBind(intent);
            if (appReceiver != null) flow.setReceiver(appReceiver);
        }
        return binder;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return service().queryLocalInterface(descriptor);
    }

    @Override
    public String getInterfaceDescriptor() {
        try {
            return service().getInterfaceDescriptor();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return service().transact(code, data, reply, flags);
    }
}
