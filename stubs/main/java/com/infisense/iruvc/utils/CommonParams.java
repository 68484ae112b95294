package com.infisense.iruvc.utils;

/**
 * Stand-in for the thermal camera SDK's (com.infisense.iruvc) parameter constants: the enums and
 * values the app passes to the SDK, each with the number the SDK sends to the camera.
 */
public class CommonParams {

    /**
     * Raw temperature counts per kelvin: the camera's 16-bit temperature samples are in 1/64 K, so
     * a sample divided by this value, minus 273.15, is degrees Celsius.
     */
    public static final int ElectricVal = 64;

    /** The palettes of LibIRProcess.convertYuyvMapToARGBPseudocolor. */
    public enum PseudoColorType {
        PSEUDO_WHITE_HOT(1),
        PSEUDO_IRON_RED(3),
        PSEUDO_RAINBOW_3(6),
        PSEUDO_RED_HOT(7),
        PSEUDO_RAINBOW_4(9),
        PSEUDO_RAINBOW_5(10),
        PSEUDO_BLACK_HOT(11);

        private final int value;

        PseudoColorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Pixel format of the buffers LibIRProcess.rotateRight90 turns. */
    public enum IRPROCSRCFMTType {
        IRPROC_SRC_FMT_ARGB8888(4);

        private final int value;

        IRPROCSRCFMTType(int bytesPerPixel) {
            this.value = bytesPerPixel;
        }

        /** Bytes per pixel. */
        public int getValue() {
            return value;
        }
    }

    public enum PropImageParams {
        IMAGE_PROP_SEL_MIRROR_FLIP
    }

    public static class PropImageParamsValue {
        /** Bit 0 mirrors (left-right), bit 1 flips (up-down). */
        public enum MirrorFlipType {
            NO_MIRROR_FLIP(0),
            ONLY_FLIP(2);

            private final int value;

            MirrorFlipType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public enum PropAutoShutterParameter {
        SHUTTER_PROP_SWITCH
    }

    public static class PropAutoShutterParameterValue {
        public enum StatusSwith {
            OFF(0),
            ON(1);

            private final int value;

            StatusSwith(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    /** Temperature-measurement (TPD) parameters. */
    public enum PropTPDParams {
        TPD_PROP_DISTANCE,
        TPD_PROP_TU,
        TPD_PROP_EMS,
        TPD_PROP_GAIN_SEL
    }

    /** A value for setPropTPDParams: a number or a gain selection. */
    public interface PropTPDParamsValue {
        int getValue();

        /**
         * A number in the camera's units, given as text ("64.0"); the camera takes its integer
         * part.
         */
        class NumberType implements PropTPDParamsValue {
            private final String value;

            public NumberType(String value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return (int) Double.parseDouble(value.trim());
            }
        }

        enum GAINSELStatus implements PropTPDParamsValue {
            GAIN_SEL_HIGH(0),
            GAIN_SEL_LOW(1);

            private final int value;

            GAINSELStatus(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }
        }
    }

    /** Shutter: B_UPDATE closes the shutter and takes a new flat-field (B) table. */
    public enum UpdateOOCOrBType {
        B_UPDATE
    }

    public enum DeviceInfoType {
        DEV_INFO_PROJECT_INFO
    }

    public enum DefaultConfigType {
        DEF_CFG_TPD
    }

    /** The two points of a two-point temperature recalibration (target in °C). */
    public enum TPDKtBtRecalPointType {
        RECAL_2_POINT_FIRST,
        RECAL_2_POINT_END
    }

    /** Lens-cover (vignetting) correction on or off. */
    public enum RMCoverStsSwitchStatus {
        RMCOVER_DIS(0),
        RMCOVER_EN(1);

        private final int value;

        RMCoverStsSwitchStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Lens-cover correction computed from the current frame at the given gain. */
    public enum RMCoverAutoCalcType {
        GAIN_1
    }
}
