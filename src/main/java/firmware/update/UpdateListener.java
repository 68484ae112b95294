/*
 * Handles device events for one update session held in an UpdateSession. startUpdate marks the
 * session as updating and shows the loading view. It then runs FirmwareUpdater synchronously on
 * the caller's thread, and only when that reports status 0 (no firmware update needed) does it
 * start an UpdateWorker on a new thread. The worker's progress is forwarded to the session's
 * listeners and callback. cancelUpdate clears and resets the session. Both paths schedule handler
 * message 5 on the activity. owner.callback must be a MainActivity.FirmwareCallback, otherwise the
 * casts throw.
 */
package firmware.update;

import android.util.Log;

import com.mitezo.uti120_mob.MainActivity;

import ui.widget.LoadingView;
import usb.sdk.device.core.DeviceListener;

/**
 * Listener for a single update session.
 */
public class UpdateListener implements DeviceListener {

    public final UpdateSession owner;

    public UpdateListener(UpdateSession owner) {
        this.owner = owner;
    }

    @Override
    public void startUpdate() {
        owner.updating = true;
        if (owner.callback != null) {
            LoadingView p = ((MainActivity.FirmwareCallback) owner.callback).activity.loadingView;
            if (p != null) p.show(true);
        }
        FirmwareUpdater upgrade = new FirmwareUpdater(owner.context, owner.usbDevice);
        upgrade.performUpdate();
        int updateStatus = upgrade.updateStatus;
        Log.d("updateSoft", ">>>>>>>>updateSoft status>>>>>>>>>>>>"
                + updateStatus + upgrade.statusMessage);

        // Any status other than 0 stops here, including 2 after a successful flash. In that case
        // the result is reported as false along with the updater's message, and no worker is
        // started.
        if (updateStatus != 0) {
            if (owner.callback != null) {
                ((MainActivity.FirmwareCallback) owner.callback).onUpdateResult(false, upgrade.statusMessage);
            }
            return;
        }
        UpdateWorker worker = new UpdateWorker(owner.usbDevice,
            new UpdateWorker.ProgressCallback() {
                @Override public void updateDataIndex(int index) {
                    if (owner.dataIndexListener != null) owner.dataIndexListener.updateDataIndex(index);
                }
                @Override public void updateProcess(int process) {
                    if (owner.callback != null) owner.callback.updateProcess(process);
                }
                @Override public void noticeMessage(String message) {
                    if (owner.callback != null) owner.callback.noticeMessage(message);
                }
                @Override public void downloadFailedShowView(boolean isFailed) {
                    if (owner.callback != null) owner.callback.downloadFailedShowView(isFailed);
                }
                // On failure the updating flag is cleared before the result is reported; on
                // success it stays set.
                @Override public void onUpdateSoftDone(boolean success) {
                    if (!success) {
                        owner.updating = false;
                        if (owner.callback != null) {
                            ((MainActivity.FirmwareCallback) owner.callback).onUpdateResult(success, "");
                        }
                    }
                    // Removing pending messages first leaves only one message 5 queued, due 1000
                    // ms after completion, whatever the outcome.
                    if (owner.callback != null) {
                        ((MainActivity.FirmwareCallback) owner.callback).activity.handler.removeMessages(5);
                        ((MainActivity.FirmwareCallback) owner.callback).activity.handler.sendEmptyMessageDelayed(5, 1000);
                    }
                }
            });
        // The worker continues from the session's stored data index.
        worker.dataIndex = owner.dataIndex;
        new Thread(worker).start();
    }

    @Override
    public void cancelUpdate() {
        owner.updating = false;
        owner.reset();
        if (owner.callback != null) {
            UpdateCallback vd = owner.callback;
            MainActivity.FirmwareCallback usbvd = (MainActivity.FirmwareCallback) vd;
            LoadingView p = usbvd.activity.loadingView;
            if (p != null) p.hide();
            try {
                usbvd.activity.handler.removeMessages(5);
                // Cancellation uses a 100 ms delay, shorter than the 1000 ms used after the worker
                // finishes.
                usbvd.activity.handler.sendEmptyMessageDelayed(5, 100);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
