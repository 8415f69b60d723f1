/*
 * Fetches the text at one URL on a background thread while a progress dialog is shown, then hands
 * the result to an OnWebDataRequestListener. On execute, onPreExecute shows the dialog and
 * doInBackground calls Tools.GetHttpData for the first URL only. Then onPostExecute or onCancelled
 * dismisses the dialog and reports to the listener.
 */
package com.weltanor.common.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weltanor.common.Tools;

import java.net.URL;

public class WebDataAcquireAsyncTask extends AsyncTask<URL, Integer, String>{

    ProgressDialog _currentProgressDialog;
    OnWebDataRequestListener _webDataListener;

    public WebDataAcquireAsyncTask(Context parentContext, OnWebDataRequestListener webDataListener, String dialogMessage) {
        super();

        _currentProgressDialog = new ProgressDialog(parentContext);
        _currentProgressDialog.setMessage(dialogMessage);

        _currentProgressDialog.setIndeterminate(false);
        _currentProgressDialog.setMax(100);
        _currentProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        _currentProgressDialog.setCancelable(true);
        // Back on the dialog cancels the download too.
        _currentProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker thread, and AsyncTask then runs onCancelled
                // instead of onPostExecute.
                cancel(true);
            }
        });

        _webDataListener = webDataListener;
    }

    @Override
    protected String doInBackground(URL... urls) {
        publishProgress(30);
        // Further URLs are ignored and an empty array throws. A non-200 status gives null, which
        // the listener receives as a success.
        return Tools.GetHttpData(urls[0].toString());
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        _currentProgressDialog.dismiss();
        _webDataListener.OnWebDataRequestCancelled("Cancelled!");
    }

    @Override
    protected void onPostExecute(String result) {
        publishProgress(100);
        _currentProgressDialog.dismiss();
        _webDataListener.OnWebDataReceivedSuccessfull(result);

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        _currentProgressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        _currentProgressDialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

}
