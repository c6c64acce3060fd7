package permission;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and reports once whether all were granted. Permissions already held
 * are reported at once; otherwise the system dialog is shown through a small fragment added to
 * the activity.
 */
public class PermissionRequest {
    /** Gets the result; what it throws goes to the error callback. */
    public interface Consumer<T> {
        void accept(T value) throws Exception;
    }

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest request(String... names) {
        for (String name : names) {
            permissions.add(name);
        }
        return this;
    }

    public PermissionRequest addPermission(String name) {
        return request(name);
    }

    public void subscribe(Consumer<Boolean> onResult) {
        subscribe(onResult, e -> Log.w("PermissionRequest", "result handler failed", e));
    }

    /** Reports true when every permission asked for is granted. */
    public void subscribe(Consumer<Boolean> onResult, Consumer<Throwable> onError) {
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            deliver(onResult, onError, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.onResult = granted -> deliver(onResult, onError, granted);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    private static void deliver(Consumer<Boolean> onResult, Consumer<Throwable> onError, boolean granted) {
        try {
            onResult.accept(granted);
        } catch (Exception e) {
            try {
                onError.accept(e);
            } catch (Exception ignored) {
                // the error handler failed too
            }
        }
    }

    /** Shows the system dialog once and removes itself when it has the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        java.util.function.Consumer<Boolean> onResult;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onAnswer);

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                String[] asked = permissions;
                permissions = null;
                launcher.launch(asked);
            }
        }

        private void onAnswer(Map<String, Boolean> result) {
            boolean all = !result.isEmpty() && !result.containsValue(false);
            if (onResult != null) {
                onResult.accept(all);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
