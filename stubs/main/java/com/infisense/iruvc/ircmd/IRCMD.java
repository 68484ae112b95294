package com.infisense.iruvc.ircmd;

import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.uvc.UVCCamera;

/**
 * Stand-in for the thermal camera SDK's command object: each call becomes a control sent to the
 * open UVCCamera (control names in UVCTransport). Returns 0 on success, negative on failure.
 */
public class IRCMD {

    private final UVCCamera uvcCamera;

    public IRCMD(UVCCamera uvcCamera) {
        this.uvcCamera = uvcCamera;
    }

    public int setPropImageParams(CommonParams.PropImageParams param,
                                  CommonParams.PropImageParamsValue.MirrorFlipType value) {
        return uvcCamera.setControl(param.name(), value.getValue());
    }

    public int setPropAutoShutterParameter(CommonParams.PropAutoShutterParameter param,
                                           CommonParams.PropAutoShutterParameterValue.StatusSwith value) {
        return uvcCamera.setControl(param.name(), value.getValue());
    }

    public int setPropTPDParams(CommonParams.PropTPDParams param, CommonParams.PropTPDParamsValue value) {
        return uvcCamera.setControl(param.name(), value.getValue());
    }

    /** value[0] gets the parameter's current value. */
    public int getPropTPDParams(CommonParams.PropTPDParams param, int[] value) {
        byte[] buf = new byte[4];
        int ret = uvcCamera.getControl(param.name(), buf);
        if (ret == 0) {
            value[0] = (buf[0] & 0xFF) | (buf[1] & 0xFF) << 8 | (buf[2] & 0xFF) << 16 | (buf[3] & 0xFF) << 24;
        }
        return ret;
    }

    public int updateOOCOrB(CommonParams.UpdateOOCOrBType type) {
        return uvcCamera.setControl(type.name(), 1);
    }

    public int getDeviceInfo(CommonParams.DeviceInfoType type, byte[] data) {
        return uvcCamera.getControl(type.name(), data);
    }

    public int restoreDefaultConfig(CommonParams.DefaultConfigType type) {
        return uvcCamera.setControl(type.name(), 1);
    }

    /** temperature: the target of this calibration point in °C. */
    public int setTPDKtBtRecalPoint(CommonParams.TPDKtBtRecalPointType type, int temperature) {
        return uvcCamera.setControl(type.name(), temperature);
    }

    public int rmCoverStsSwitch(CommonParams.RMCoverStsSwitchStatus status) {
        return uvcCamera.setControl("RMCOVER_STS_SWITCH", status.getValue());
    }

    public int rmCoverAutoCalc(CommonParams.RMCoverAutoCalcType type) {
        return uvcCamera.setControl("RMCOVER_AUTO_CALC", 1);
    }
}
