package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

/**
 * Provides a token, either directly or through a task.
 */
@KeepForSdk
public interface TokenProvider {

  /**
   * Listener registered through {@link #addListener(TokenListener)}.
   */
  @KeepForSdk
  interface TokenListener {
  }

  /**
   * Get the current token.
   *
   * @return the token, or null.
   */
  @Nullable
  @KeepForSdk
  String getToken();

  /**
   * Get a task that yields the token.
   *
   * @return the task.
   */
  @NonNull
  @KeepForSdk
  Task<String> getTokenTask();

  /**
   * Adds a listener.
   *
   * @param listener the listener to add.
   */
  @KeepForSdk
  void addListener(TokenListener listener);
}
