/*
 * Shows a one-time join dialog and records in the key-value store that it was shown. When the
 * dialog's listener fires, the caller's callback runs first and then the flag is saved.
 * shouldShowJoin reads that flag so callers can skip the dialog afterwards.
 */
package app.groupjoin;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import storage.KeyValueStore;
import app.lanrono.LanroNoJoinDialog;

public class GroupJoinHelper {


    public static void showJoinDialog(Context context, Runnable callback){
        // For any context that is not a FragmentActivity, nothing is shown and the callback never
        // runs.
        if(context instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) context;
            LanroNoJoinDialog dialog = new LanroNoJoinDialog();
            dialog.setListener(()->{
                runAndMarkShown(callback);
            });
            // showNow commits the fragment transaction synchronously.
            dialog.showNow(activity.getSupportFragmentManager(),"lanrono_join_dialog");
        }
    }

    private static void runAndMarkShown(Runnable runnable){
        // If the runnable throws, the flag is not written and the dialog stays eligible.
        runnable.run();
        markJoinShown();
    }

    private static void markJoinShown(){
        KeyValueStore.getInstance().put("wa_group_join_is_showed",Boolean.TRUE);
    }


    public static boolean shouldShowJoin(){
        // A missing key defaults to false, so this returns true until markJoinShown has run.
        return !KeyValueStore.getInstance().getBoolean("wa_group_join_is_showed",false);
    }

}
