/*
 * Base dialog fragment that keeps common framework failures from crashing the app. It catches
 * exceptions thrown from dismiss, onStart, onActivityCreated and show. When a dialog window
 * exists, it applies a shared window animation and a transparent status bar. Subclasses inherit
 * these lifecycle overrides and can use the stored tag, page name and event parameters.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ui.StatusBarUtil;

import logging.Logger2;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Never reassigned in this class; while true, onActivityCreated makes the dialog window's
     * status bar transparent.
     */
    private boolean fitWindow = true;
    /**
     * Set by show before the fragment is added, so it holds the last requested tag even when
     * showing fails.
     */
    protected String tag =null;
    protected String pageName=null;
    protected LinkedHashMap<String,String> eventParams=null;

    private static void reportError(String activityName,String className, final String error ){
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params=new LinkedHashMap<>();
                    params.put("activity",activityName+"-"+className);
                    params.put("error",error);
                } catch (Throwable tt) {

                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing, such as dismissing after the host state has been saved,
        // is swallowed and the dialog is left as it is.
        try {
            super.dismiss();
        }catch (Exception exp){

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Without a dialog, setShowsDialog(false) makes the fragment behave as a plain fragment,
        // so the superclass does not try to place its view into a missing dialog.
        if (dialog != null) {
            if (fitWindow) {
                StatusBarUtil.setStatusBarColor(dialog.getWindow(),Color.TRANSPARENT);
            }
        } else {
            setShowsDialog(false);
        }
        // A NullPointerException raised by the superclass here is swallowed so the host activity
        // can keep starting.
        try {
            super.onActivityCreated(savedInstanceState);
        }catch (NullPointerException nullPointerException){
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog= super.onCreateDialog(savedInstanceState);
        Window window= dialog.getWindow();
        // The window can be null, so the animation style is applied only when one is present.
        if(window!=null){
            window.setWindowAnimations(R.style.common_dialog_animstyle);
        }
        return dialog;
    }


    @Override
    public void onStart() {
        try {
            super.onStart();
        }catch (Exception e){
            // getActivity() can return null once the fragment is detached, so the inner catch
            // keeps that failure inside this handler too.
            try{
                reportError(getActivity().getClass().getSimpleName(),
                        this.getClass().getName(),e.getMessage());
            }catch (Throwable tt){}
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            this.tag=tag;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // IllegalStateException, for example after the manager's state is saved, is only
            // logged and the dialog is not shown.
            Logger2.e("BaseDialogFragment", "show dialog exception ", e);
        }
    }
}
