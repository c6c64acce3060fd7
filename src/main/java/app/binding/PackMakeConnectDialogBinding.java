/*
 * Binds a dialog layout that combines a close button with four panels, each an included layout
 * wrapped in its own binding class. inflate builds the dialog layout and passes its root to bind.
 * bind finds each panel's root view by id, then immediately delegates to that panel's bind, so a
 * panel's own children are checked before the next panel is looked up. The result exposes the
 * close button directly and the panels as nested bindings.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class PackMakeConnectDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final ConnectPanelBinding connectPanel;

  @NonNull
  public final CreatePackBinding createPanel;

  @NonNull
  public final FailAreaBinding failPanel;

  @NonNull
  public final SuccessPanelBinding successPanel;

  private PackMakeConnectDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout closeBtn, @NonNull ConnectPanelBinding connectPanel,
      @NonNull CreatePackBinding createPanel, @NonNull FailAreaBinding failPanel,
      @NonNull SuccessPanelBinding successPanel) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.connectPanel = connectPanel;
    this.createPanel = createPanel;
    this.failPanel = failPanel;
    this.successPanel = successPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackMakeConnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same pattern as the other inflate methods: parent only supplies layout params, and a true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_pack_make_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackMakeConnectDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.connect_panel;
      // Typed as a plain View because only the panel binding below needs its concrete type;
      // ConnectPanelBinding.bind casts it to FrameLayout.
      View connectPanel = ViewBindings.findChildViewById(rootView, id);
      if (connectPanel == null) {
        break missingId;
      }
      // A missing view inside the panel makes ConnectPanelBinding.bind throw with that inner id,
      // so the failure does not take the break path at the end of this method.
      ConnectPanelBinding binding_connectPanel = ConnectPanelBinding.bind(connectPanel);

      id = R.id.create_panel;
      View createPanel = ViewBindings.findChildViewById(rootView, id);
      if (createPanel == null) {
        break missingId;
      }
      CreatePackBinding binding_createPanel = CreatePackBinding.bind(createPanel);

      id = R.id.fail_panel;
      View failPanel = ViewBindings.findChildViewById(rootView, id);
      if (failPanel == null) {
        break missingId;
      }
      FailAreaBinding binding_failPanel = FailAreaBinding.bind(failPanel);

      id = R.id.success_panel;
      View successPanel = ViewBindings.findChildViewById(rootView, id);
      if (successPanel == null) {
        break missingId;
      }
      SuccessPanelBinding binding_successPanel = SuccessPanelBinding.bind(successPanel);

      // Every panel binding is already built at this point, so a constructed dialog binding has
      // all nested panels resolved.
      return new PackMakeConnectDialogBinding((FrameLayout) rootView, closeBtn, binding_connectPanel, binding_createPanel, binding_failPanel, binding_successPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
