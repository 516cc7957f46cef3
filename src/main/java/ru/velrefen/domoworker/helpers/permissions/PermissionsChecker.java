/*
 * Answers runtime permission questions for a set of permission names. Grant state is checked
 * against a context held through a WeakReference, so the checker does not keep that context alive.
 * The rationale flag comes from an activity passed in on each call.
 */
package ru.velrefen.domoworker.helpers.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class PermissionsChecker {

    private final WeakReference<Context> context;

    public PermissionsChecker(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Returns true as soon as any one entry is denied; an empty array gives false.
     */
    public boolean permissionsDenied(String[] permissions) {
        for (String entry : permissions) {
            if (permissionDenied(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false if any denied permission may still show a rationale. Granted entries are
     * skipped, so an empty array or a fully granted set gives true.
     */
    public boolean clickedNeverAskAgain(Activity activity, String[] permissions) {
        for (String entry : permissions) {
            boolean permissionDenied = permissionDenied(entry);
            boolean neverAsk = clickedNeverAskAgain(activity, entry);

            if (permissionDenied && !neverAsk) return false;
        }

        return true;
    }

    private boolean permissionDenied(String entry) {
        // Once the weakly held context has been collected, every permission counts as denied.
        if (context.get() == null) return true;
        return ContextCompat.checkSelfPermission(context.get(), entry) == PackageManager.PERMISSION_DENIED;
    }

    private boolean clickedNeverAskAgain(Activity activity, String permission) {
        // Inverts the ActivityCompat rationale flag: having no rationale to show counts as
        // never-ask-again here.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

}
