/*
 * Sets up an account for the system sync framework so that the app's content authority is synced
 * periodically. setupSyncAccount creates the account and then configures syncability, automatic
 * sync and a periodic interval. It reads the authority, interval and enabled flag from the helpers
 * above.
 */
package app.events;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.style.personal.R;

import core.AppContext;

public class SyncAccountHelper {
    public static String getAuthority() {
        Context context = AppContext.getContext();
        // This fallback is used if reading the authority string resource throws for any reason.
        String authority = "com.memeandsticker.provider";
        try {
            authority = context.getString(R.string.content_authority);
        } catch (Exception e) {
        }
        return authority;
    }
    
    public static boolean isSyncEnabled(Context context) {
        return true;
    }
    
    public static long getSyncInterval(Context context) {
        // The interval is in seconds, as addPeriodicSync expects: 40 × 60 = 2400, a sync about
        // every 40 minutes.
        return 40 * 60;
    }
    
    @SuppressLint("MissingPermission")
    public static void setupSyncAccount(Context context) {
        // Any exception anywhere in setup is swallowed, and the steps that already ran stay in
        // place.
        try {
            String accountName = context.getString(R.string.sync_account);
            String accountType = context.getString(R.string.account_type);
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account account = new Account(accountName, accountType);
            if (accountManager == null) {
                return;
            }
            // The return value is ignored. When the account already exists this returns false, and
            // setup goes on with the existing account.
            accountManager.addAccountExplicitly(account, null, null);
            String authority = getAuthority();
            long syncSeconds = getSyncInterval(context);
            boolean syncEnable = isSyncEnabled(context);
            
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, syncEnable);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), syncSeconds);

            // With sync disabled the account is removed again, but only on API 22 and later. Since
            // isSyncEnabled returns true, this branch does not run.
            if (!syncEnable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    accountManager.removeAccountExplicitly(account);
                }
            }
        } catch (Exception e) {
        }
    }
}
