/*
 * Binds to MediaStoreScannerService while the fragment is started and registers the fragment as
 * its scan listener once connected. onStart binds and onStop unbinds, and isBound stops an unbind
 * when no bind was made. On connection a cancelable "Loading..." dialog replaces any that is still
 * showing, and onDestroy dismisses it.
 */
package com.brinedor.photoselector.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.brinedor.photoselector.MediaStoreScannerService;

public abstract class BasicMediaStorePhotoFragment extends Fragment implements MediaStoreScannerService.ScanListener {


    /**
     * This is set when bindService is called, not on connection, so onStop unbinds even if
     * onServiceConnected never ran.
     */
    private boolean isBound;


    /**
     * This is null until onServiceConnected and again after onServiceDisconnected, so check it
     * before use.
     */
    MediaStoreScannerService scannerService = null;

    protected ProgressDialog progressDialog;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast succeeds only if the bound service returns a ScannerBinder.
            MediaStoreScannerService.ScannerBinder binder = (MediaStoreScannerService.ScannerBinder) service;
            scannerService = binder.getService();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
            progressDialog.setCancelable(true);

            // The fragment is registered here because the service reference exists only after the
            // binder arrives.
            scannerService.addScanListener(BasicMediaStorePhotoFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            scannerService = null;
        }
    };

    @Override
    public void onStop() {
        super.onStop();

        // Unbind from the service
        unbindScannerService();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Bind to the scanner Service
        bindScannerService();
    }



    private void bindScannerService() {
        Intent intent = new Intent(getActivity(), MediaStoreScannerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    private void unbindScannerService() {
        if (isBound) {
            getActivity().unbindService(serviceConnection);
            isBound = false;
        }
    }



}
