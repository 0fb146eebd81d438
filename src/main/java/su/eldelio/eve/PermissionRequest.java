/*
 * Finds which permissions from a fixed list are dangerous and still denied, requests them, and
 * after each result shows a dialog explaining any that remain. The dialog's confirm button either
 * reopens the system request or, when the system will no longer prompt for some permission, opens
 * the app's settings screen. Its cancel button sets a static flag that blocks further requests.
 * The request-code counter and the cancel flag are static, so they are shared by every instance in
 * the process.
 */
package su.eldelio.eve;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PermissionRequest {
    /**
     * Incremented before each request, so only the result of the latest request matches in
     * onRequestPermissionsResult.
     */
    static private int nPermissionRequest = 4096;
    private Activity mActivity;
    static private boolean mPermissionsCanceled; // set when the user declined; suppresses further requests
    /**
     * Entries that the device's platform does not know are skipped by getRequiredPermissions.
     */
    static private String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.INTERNET,
            Manifest.permission.FOREGROUND_SERVICE
    };

    /**
     * Returns true only on API 23+, for a permission the platform knows, whose base protection
     * level is dangerous and which is currently denied; every other case returns false.
     */
    public static boolean isPermissionGrantRequired(Context ctx, String permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false; // Pre-Marshmallow doesn't allow revoking of permissions

        PackageManager pkgman = ctx.getPackageManager();
        PermissionInfo permInfo;
        try {
            permInfo = pkgman.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false; // probably no such permission for current Android version
        }
        // The mask strips flag bits so that only the base protection type is compared.
        int type = permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
        if (type == PermissionInfo.PROTECTION_DANGEROUS) {
            if (ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    public PermissionRequest(Activity a){
        mActivity = a;
    }

    /**
     * Builds a new list on each call with the same tests as isPermissionGrantRequired, keeping the
     * order of requiredPermissions.
     */
    public List<String> getRequiredPermissions(){
        List<String> result = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return result; // Pre-Marshmallow doesn't allow revoking of permissions
        for(String perm : requiredPermissions) {
            PackageManager pkgman = mActivity.getPackageManager();
            PermissionInfo permInfo;
            try {
                permInfo = pkgman.getPermissionInfo(perm, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue; // probably no such permission for current Android version
            }
            int type = permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
            if (type == PermissionInfo.PROTECTION_DANGEROUS) {
                if (mActivity.checkSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
                    result.add(perm);
                }
            }
        }
        return result;
    }

    public void requestRequiredPermissions() {
        List<String> reqperms = getRequiredPermissions();
        if(reqperms.isEmpty()) return;
        // After the user cancels the dialog, nothing is requested until
        // showAppropriateRequestPermissionMethod clears the flag.
        if(mPermissionsCanceled) return;
        nPermissionRequest++;
        ActivityCompat.requestPermissions(mActivity, reqperms.toArray(new String[0]), nPermissionRequest);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        // Results for older or foreign request codes are ignored.
        if(nPermissionRequest == requestCode) showPermissionRequestDialogIfNeeded();
    }

    public void showPermissionRequestDialogIfNeeded(){
        List<String> permlist = getRequiredPermissions();
        if(permlist.isEmpty()) return;
        showPermissionDialog(permlist);
    }

    public void showAppropriateRequestPermissionMethod(){
        List<String> permlist = getRequiredPermissions();
        if(permlist.isEmpty()) return;
        int nCountBarredPermissions = 0;
        // Counts permissions for which the platform reports that no rationale should be shown. If
        // any is found, the settings path below is taken instead of a new request.
        for(String x : permlist)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if(!mActivity.shouldShowRequestPermissionRationale(x)) nCountBarredPermissions++;
        if(nCountBarredPermissions > 0){
            // system dialog won't be shown anymore, open app settings instead
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            mActivity.startActivity(intent);
        } else {
            // An explicit choice from the dialog lifts the block set by its cancel button.
            mPermissionsCanceled = false;
            requestRequiredPermissions();
        }
    }

    private SpannableStringBuilder getDialogBody(List<String> requiredPermissions){
        langDriver ld = langDriver.F();
        // Sorts the passed list in place by plain string order; here it is always the fresh list
        // from getRequiredPermissions.
        Collections.sort(requiredPermissions, new Comparator<String>(){
            @Override
            public int compare(String p1, String p2){
                return p1.compareTo(p2);
            }
        });

        SpannableStringBuilder resultText = new SpannableStringBuilder();
        resultText.append(
            ld.T("permissions-required-alert-prolog")
        );
        for(String x : requiredPermissions){
            // Appends the permission label in bold (span flags 0), then a space and its
            // explanation, under keys built from the permission name.
            resultText.append(
                ld.T(
                    String.format("permission:%s", x)
                ),
                new StyleSpan(Typeface.BOLD),
                0
            );
            resultText.append(" ");
            resultText.append(
                ld.T(
                    String.format("request-info:%s", x)
                )
            );
        }
        resultText.append(
            ld.T("permissions-required-alert-epilog")
        );

        return resultText;
    }

    private void showPermissionDialog(List<String> requiredPermissions){
        langDriver ld = langDriver.F();

        SpannedString resultText = SpannedString.valueOf(getDialogBody(requiredPermissions));

        // Confirming goes back through showAppropriateRequestPermissionMethod. Cancelling only
        // sets the static flag, so the dialog can reappear through
        // showPermissionRequestDialogIfNeeded while requests stay blocked.
        new AlertDialog.Builder(mActivity)
            .setTitle(
                ld.T("permissions-required-alert-title")
            )
            .setMessage(resultText)
            .setPositiveButton(
                ld.T("permissions-required-alert-ok"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // just trigger "permission request" button
                        showAppropriateRequestPermissionMethod();
                    } // onClick()
                } // DialogInterface.onClickListener
            ) // setPositiveButton()
            .setNegativeButton(
                ld.T("permissions-required-alert-cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // just "block" request
                        // until app will be restarted/minimized etc
                        mPermissionsCanceled = true;
                    } // onClick()
                } // DialogInterface.onClickListener
            ) // setNegativeButton()
            .show();
        ;

    }
}
