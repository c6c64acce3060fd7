// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService (not served by Maven Central):
// the service that runs work for another process; here it binds nothing.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
