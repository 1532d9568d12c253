package com.selnetro.wristband.common;

import com.selnetro.wristband.utils.RequestCommand;

import java.util.Calendar;

/**
 * Sends the app's request codes ("10000" to "10011", see RequestCommand) to the wristband, each as
 * a BloodProtocol frame written by BloodTestService. One instance lives as long as the service, so
 * screens may keep it across reconnects.
 */
public class BloodCommands {

    private final BloodTestService mService;

    BloodCommands(BloodTestService service) {
        this.mService = service;
    }

    public boolean requestCommand(String code) {
        return requestCommand(code, new byte[0]);
    }

    /**
     * False when the code is unknown or the frame could not be written. 10004 carries the phone's
     * current time, whatever data is given.
     */
    public boolean requestCommand(String code, byte[] data) {
        if (RequestCommand.SETTING_DEVICE_TIME.equals(code)) {
            data = BloodProtocol.time(Calendar.getInstance());
        }
        byte[] frame = BloodProtocol.request(code, data);
        return frame != null && mService.write(code, frame);
    }
}
