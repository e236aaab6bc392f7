// Stand-in for XXPermissions (com.hjq.permissions): the headless fragment that requests runtime
// permissions for an Activity and reports the answer through the interceptor.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static int sNextRequestCode = 1;

    private List<String> mPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;
    private int mRequestCode;

    static void beginRequest(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                             OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        fragment.mRequestCode = sNextRequestCode++ & 0xff;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPermissions == null) {
            // Recreated by the system without its request: nothing left to do.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (mRequestCode > 0) {
            int requestCode = mRequestCode;
            mRequestCode = 0;
            // Every permission, special ones included, goes through the runtime permission dialog
            // here, whereas XXPermissions itself sends special permissions such as overlay or
            // all-files access to their system settings pages.
            requestPermissions(mPermissions.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (activity == null || mPermissions == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mInterceptor.grantedPermissions(activity, mPermissions, granted, true, mCallback);
            return;
        }
        boolean never = false;
        for (String permission : denied) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                never = true;
            }
        }
        mInterceptor.deniedPermissions(activity, mPermissions, denied, never, mCallback);
        if (!granted.isEmpty()) {
            mInterceptor.grantedPermissions(activity, mPermissions, granted, false, mCallback);
        }
    }
}
