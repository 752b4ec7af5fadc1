/*
 * AsyncTask that posts a multipart form in the background: each key and value from the list
 * becomes a form field, and the image bytes, if any, become a file part under the given key. The
 * first line of the server reply goes to the listener on the main thread. An upload exception is
 * logged and yields null, which the listener also receives.
 */
package com.zalmefen.connect.comunicationutils;

import android.os.AsyncTask;
import android.os.Build;

import com.zalmefen.connect.models.UrlConnectionFromField;
import com.zalmefen.connect.utils.ELog;

import java.util.List;

public class UploadImageThread extends AsyncTask<Void, Void, String> {
	private OnThreadCompleted activityListener = null;
	private  byte[] selectedImageBytes=null;
	public UploadImageThread(final OnThreadCompleted listener, String urlToReq,
			byte[] selectedImageBytes,final String imageKeyToSend,final List<UrlConnectionFromField> valuesList) {
		this.activityListener = listener;
		this.urlToReq = urlToReq;
		this.valuesList=valuesList;
		this.selectedImageBytes=selectedImageBytes;
		this.imageName=imageKeyToSend;
	}

	public void runThread() {
		// From Honeycomb on, plain execute runs AsyncTasks one at a time on a serial executor; the
		// thread pool lets this upload run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			execute((Void[]) null);
	}
	private String urlToReq;
	private final String imageName;
	private final List<UrlConnectionFromField> valuesList;
	@Override
	protected String doInBackground(Void... params) {
		try {
			MultipartUtility utility = new MultipartUtility(urlToReq, "UTF-8");
			if (valuesList != null) {
				for (UrlConnectionFromField lookUp : valuesList) {
					utility.addFormField(lookUp.getKey(), lookUp.getValues());
				}
			}
			if(selectedImageBytes!=null){
				utility.addFilePart(imageName,selectedImageBytes);
			}
			// Only the first response line is returned
			List<String> responseStringList = utility.finish();
			for (String responseLine : responseStringList) {
				return responseLine;
			}
		} catch (Exception ex) {
			ELog.logError("Ex Upload:", ex.getMessage());
		}
		// Reached after an exception or when the server reply has no lines.
		return null;
	}

	@Override
	protected void onPostExecute(String responce) {
		// Listener exceptions are caught here so a failing callback cannot crash the main thread.
		try {
			if (activityListener != null) {
				activityListener.onThreadCompleted(responce,-1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onPostExecute(responce);
	}
}
