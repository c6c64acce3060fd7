// Stand-in for androidx.viewbinding (Android Gradle plugin's view binding runtime, served only by
// Google's repository, not reachable here): the interface that the hand-written bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
