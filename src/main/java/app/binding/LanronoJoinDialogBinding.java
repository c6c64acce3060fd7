/*
 * Inflates and binds the dialog_lanrono_join layout, which holds a close button, a layer_container
 * FrameLayout and three included sub-layouts. Each sub-layout is bound by its own binding class:
 * RetryLayoutBinding for failed_layer, SingleFrameBinding for loading_layer and LinearRootBinding
 * for successful_layer. bind finds each sub-layout root by ID under this dialog's root and passes
 * it to the nested bind, so a missing view inside an included layout surfaces from that nested
 * call rather than from here. Lookups run in field order, and the first ID not found ends binding
 * with a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class LanronoJoinDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Nested binding for the failed_layer include; its views are reached through this object, not
   * directly on the dialog binding.
   */
  @NonNull
  public final RetryLayoutBinding failedLayer;

  @NonNull
  public final FrameLayout layerContainer;

  @NonNull
  public final SingleFrameBinding loadingLayer;

  @NonNull
  public final LinearRootBinding successfulLayer;

  private LanronoJoinDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull RetryLayoutBinding failedLayer, @NonNull FrameLayout layerContainer,
      @NonNull SingleFrameBinding loadingLayer, @NonNull LinearRootBinding successfulLayer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.failedLayer = failedLayer;
    this.layerContainer = layerContainer;
    this.loadingLayer = loadingLayer;
    this.successfulLayer = successfulLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanronoJoinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout root for bind; attaching, when requested,
    // happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_lanrono_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanronoJoinDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.failed_layer;
      // Looked up as a plain View; typed access to its contents comes from the nested binding
      // built from it on the next step.
      View failedLayer = ViewBindings.findChildViewById(rootView, id);
      if (failedLayer == null) {
        break missingId;
      }
      // Runs before layer_container is looked up, so any exception from the nested bind escapes
      // directly, not through the missingId path, and later IDs go unchecked.
      RetryLayoutBinding binding_failedLayer = RetryLayoutBinding.bind(failedLayer);

      id = R.id.layer_container;
      FrameLayout layerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layerContainer == null) {
        break missingId;
      }

      id = R.id.loading_layer;
      View loadingLayer = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayer == null) {
        break missingId;
      }
      SingleFrameBinding binding_loadingLayer = SingleFrameBinding.bind(loadingLayer);

      id = R.id.successful_layer;
      View successfulLayer = ViewBindings.findChildViewById(rootView, id);
      if (successfulLayer == null) {
        break missingId;
      }
      LinearRootBinding binding_successfulLayer = LinearRootBinding.bind(successfulLayer);

      // The dialog root must be a FrameLayout for this cast to succeed.
      return new LanronoJoinDialogBinding((FrameLayout) rootView, closeButton,
          binding_failedLayer, layerContainer, binding_loadingLayer, binding_successfulLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
