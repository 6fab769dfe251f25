/*
 * Gives fragments shared support for runtime permission requests, for progress display on the
 * hosting activity and for saving preferences on pause. A permission request drops the permissions
 * already held. It stores the success and failure callbacks under a fresh request code, and
 * onRequestPermissionsResult looks that code up to run one of them. The handler that subclasses
 * post to is created in onViewCreated, so it is null before the view exists. The progress methods
 * forward only when the host is a MainActivity.
 */
package com.zaldanix.clchat.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldanix.clchat.App;
import com.zaldanix.clchat.MainActivity;
import com.zaldanix.clchat.helpers.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragment extends Fragment {
    /**
     * The constructor replaces this with the runtime class's simple name, so each subclass logs
     * under its own name.
     */
    protected String TAG = "BaseFragment";
    protected Handler m_handler = null;

    /**
     * Next request code. The post-increment in requestPermission gives the first request 5000000
     * and the next 5000001, so pending requests get distinct keys.
     */
    private int m_iPermissionCallbackID = 5000000;
    /**
     * Holds callbacks by request code so onRequestPermissionsResult can find which pair to run.
     */
    private HashMap<Integer, PermissionInfo> m_hashPermissionCallbacks = new HashMap<>();

    private static class PermissionInfo {
        public int CallbackID = 0;
        public Runnable OnSuccess = null;
        public Runnable OnFailure = null;
    }

    public BaseFragment() {
        super();
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A Handler built with no arguments binds to the looper of the calling thread, which here
        // is the main thread, so posted runnables run on the UI thread.
        m_handler = new Handler();
    }

    protected boolean hasPermission(String sPermission) {
        return App.hasPermission(getContext(), sPermission);
    }

    protected boolean hasPermission(String[] sPermissions) {
        return App.hasPermission(getContext(), sPermissions);
    }

    protected void requestPermission(ArrayList<String> sPermissions, Runnable onSuccess) {
        requestPermission(sPermissions, onSuccess, null);
    }

    protected void requestPermission(ArrayList<String> sPermissions, Runnable onSuccess, Runnable onFailure) {
        // A null or empty list goes on as a null array, which makes the array overload run
        // onSuccess at once.
        if (sPermissions != null && sPermissions.size() != 0)
            requestPermission(sPermissions.toArray(new String[sPermissions.size()]), onSuccess, onFailure);
        else
            requestPermission((String[])null, onSuccess, onFailure);
    }

    protected void requestPermission(String sPermission, Runnable onSuccess) {
        requestPermission(sPermission, onSuccess, null);
    }

    protected void requestPermission(String sPermission, Runnable onSuccess, Runnable onFailure) {
        requestPermission(new String[] {sPermission}, onSuccess, onFailure);
    }

    protected void requestPermission(String[] sPermissions, Runnable onSuccess) {
        requestPermission(sPermissions, onSuccess, null);
    }

    /**
     * Every overload ends here, and onSuccess runs synchronously, with no dialog, when there is
     * nothing to ask for.
     */
    protected void requestPermission(String[] sPermissions, Runnable onSuccess, Runnable onFailure) {
        if (sPermissions == null || sPermissions.length == 0) {
            if (onSuccess != null)
                onSuccess.run();
            return;
        }

        ArrayList<String> sPermissionsRequest = new ArrayList<>();

        // Only missing permissions are requested. For example, if two are passed and one is
        // already held, the dialog asks for one.
        for (String sPermission : sPermissions) {
            if (!App.hasPermission(getContext(), sPermission))
                sPermissionsRequest.add(sPermission);
        }

        if (sPermissionsRequest.size() == 0) {
            if (onSuccess != null)
                onSuccess.run();
            return;
        }

        PermissionInfo pi = new PermissionInfo();
        pi.CallbackID = m_iPermissionCallbackID++;
        pi.OnSuccess = onSuccess;
        pi.OnFailure = onFailure;

        // The callbacks are stored before the request is launched, so a result can always be
        // matched to its entry.
        if (m_hashPermissionCallbacks != null)
            m_hashPermissionCallbacks.put(pi.CallbackID, pi);

        // If launching throws, onFailure runs immediately instead of waiting for a result.
        try {
            App.requestPermission(getActivity(), sPermissionsRequest.toArray(new String[sPermissionsRequest.size()]), pi.CallbackID);
        } catch (Exception ex) {
            Log.e(TAG, "requestPermission()", ex);
            if (onFailure != null)
                onFailure.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for request codes that this fragment did not issue are ignored.
        if (m_hashPermissionCallbacks == null || !m_hashPermissionCallbacks.containsKey(requestCode))
            return;

        PermissionInfo pi = m_hashPermissionCallbacks.get(requestCode);
        if (pi == null)
            return;

        // An empty or null grantResults counts as failure. With results {GRANTED, DENIED}, the
        // loop stops at the second value and OnFailure runs.
        boolean bAllPermissionsGranted = false;

        if (grantResults != null && grantResults.length > 0) {
            bAllPermissionsGranted = true;

            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    bAllPermissionsGranted = false;
                    break;
                }
            }
        }

        if (bAllPermissionsGranted && pi.OnSuccess != null)
            pi.OnSuccess.run();
        else if (!bAllPermissionsGranted && pi.OnFailure != null)
            pi.OnFailure.run();
    }

    /**
     * Each progress helper does nothing while the fragment is detached or hosted by another
     * activity; isProgressVisible then returns false.
     */
    protected void showProgress() {
        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).showProgress();
    }

    protected void showProgress(int iProgress, int iMax) {
        showProgress(iProgress, iMax, null);
    }

    protected void showProgress(int iProgress, int iMax, String sText) {
        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).showProgress(iProgress, iMax, sText);
    }

    protected void hideProgress() {
        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).hideProgress();
    }

    protected boolean isProgressVisible() {
        if (getActivity() != null && getActivity() instanceof MainActivity)
            return ((MainActivity)getActivity()).isProgressVisibile();
        return false;
    }

    protected void closeFragment() {
        getActivity().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preferences are written every time the fragment pauses.
        App.Prefs.save();
    }
}
