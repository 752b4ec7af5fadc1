/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager). Its only served build, in
 * play-services-analytics 8.4.0, calls members of the Play services basement of its own time that the current
 * basement no longer has, so it fails to load here. A plain local replacement with the members the app calls: the
 * data layer records each push to the log, and the container is the default one bundled with the app (a raw JSON
 * resource), since there is neither a saved container nor Google's service here. No tags are fired.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class TagManager {
    static final String TAG = "GoogleTagManager";
    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();
    private Context context;
    private boolean verbose;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verbose = enable;
    }

    /**
     * Opens the container: no saved or network one exists here, so the default container bundled with the app
     * (its resource's "version") is the one loaded. The result reaches the callback on the main thread.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Container container = null;
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            JSONObject resource = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("resource");
            container = new Container(resource.optString("version"));
            status = Status.RESULT_SUCCESS;
        } catch (Exception e) {
            status = new Status(CommonStatusCodes.ERROR, "default container not read: " + e);
        }
        if (verbose || !status.isSuccess()) {
            Log.i(TAG, "container " + containerId + ": " + (container != null ? "default version " + container.getVersion() : status.getStatusMessage()));
        }
        return PendingResults.immediatePendingResult(new Holder(container, status));
    }

    /** The loaded container; no newer one ever becomes available here, so a listener for one is not kept. */
    private static final class Holder implements ContainerHolder {
        private final Container container;
        private final Status status;

        Holder(Container container, Status status) {
            this.container = container;
            this.status = status;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
        }
    }
}
