package com.mitezo.uti120_mob.thermalmodule;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.ralsanix.usblib.armlib.common.Crc32Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the UTI120 thermal module itself (test scope, under Robolectric): a USB device
 * (product id 4609..4612) with interface 0 = [bulk OUT 0x01, bulk IN 0x81] and interface 1 =
 * [interrupt OUT 0x02, interrupt IN 0x82], answering the armlib's register protocol:
 * <ul>
 * <li>Interrupt OUT carries [fn][offset][n][4n big-endian value bytes]. A read (fn 5 system,
 * 0x0B sensor, no payload) is answered on interrupt IN with [fn][4n][values]; a write (fn 4, 8,
 * 9 with payload, 0x0A) with the echo [fn][offset][n], or, refused, with [fn|0x80][offset][code]
 * (2 unknown or read-only register, 3 bad value, length or CRC, 4 wrong state). Shutter writes
 * (0x0A 03) get no answer. A new command drops an unread answer. The single byte 0x81 asks for
 * one frame, which is served on bulk IN only in run status 2 (image).</li>
 * <li>Parameter packages (run status 3): 0x09 00 [address][length] starts the upload of the
 * high (0x100000) or low (0x132000) range package; each chunk of up to 4096 bytes on bulk IN
 * waits for 0x09 02 [CRC32][length], the whole for 0x09 04 [CRC32], checked with the armlib's
 * Crc32Util.</li>
 * <li>Firmware (run status 1): 0x08 00 [0x08090000][length], packets on bulk OUT each confirmed by
 * 0x08 02 [CRC32][length], then 0x08 04 [CRC32]; the image's first 4 bytes become the software
 * version.</li>
 * </ul>
 * Each frame (25600 bytes, the layout GuideSdkMitezo reads) is made from the {@link ThermalScene}
 * through the sensor's response: a signal 1000 * ((T + 273.15) / 300)^4 per object temperature,
 * after emissivity, surroundings and atmosphere, compared with the focal plane's, times the
 * range's responsivity and a per-pixel gain, plus a per-pixel offset; with the shutter closed
 * every pixel sees the shutter. The packages carry that calibration (curve, responsivity,
 * per-pixel gains, the range's sensor settings). After a range change the module takes three
 * shutter frames of its own.
 *
 * Use: {@code ThermalModule m = ThermalModule.attach(context);} (needs the shadows
 * ShadowThermalUsbManager, ShadowThermalUsbDeviceConnection, ShadowThermalUsbRequest in
 * {@code @Config(shadows = ...)}), then set the scene, {@code m.unplug()}, {@code m.plugIn(true)}.
 */
public class ThermalModule {

    public static final int PRODUCT_ID = 4609;
    public static final int VENDOR_ID = 0x2BDF;
    public static final int EP_BULK_OUT = 0x01;
    public static final int EP_BULK_IN = 0x81;
    public static final int EP_INT_OUT = 0x02;
    public static final int EP_INT_IN = 0x82;

    public static final int FRAME_BYTES = 25600;
    static final int WIDTH = 120;
    static final int HEIGHT = 90;
    static final int ADC_MAX = 16383;
    static final int ADC_MID = 8192;
    static final int PACKAGE_HIGH_ADDRESS = 0x100 * 4096;
    static final int PACKAGE_LOW_ADDRESS = 0x132 * 4096;
    static final int FIRMWARE_ADDRESS = 0x08090000;
    static final int CHUNK = 4096;
    static final double ATMOSPHERE_PER_METRE = 0.01;

    /** Sensor settings [gain, int, res] and responsivity (counts per signal unit) per range. */
    static final byte[][] RANGE_SETTINGS = {{2, 0x28, 0x03}, {0, 0x14, 0x01}};
    static final double[] RESPONSIVITY = {2.0, 0.24};

    private static final Map<String, ThermalModule> byDeviceName = new HashMap<>();
    private static Context registryContext;
    private static int deviceCounter;

    private final ThermalScene scene = new ThermalScene();
    private final int[] offsets = new int[WIDTH * HEIGHT];
    private final int[] gains = new int[WIDTH * HEIGHT];
    private final byte[][] packages = new byte[2][];

    private Context context;
    private UsbDevice device;
    private boolean plugged;
    private int plugGeneration;

    // registers (values as the wire carries them, big-endian ints)
    private final Map<Integer, Integer> sysRegs = new HashMap<>();
    private final Map<Integer, Integer> sensorRegs = new HashMap<>();
    private int runStatus;
    private int range;
    private boolean shutterClosed;
    private int selfShutterFrames;
    private int nucFrames;
    private int frameId;

    // pipes
    private byte[] interruptReply;
    private byte[] bulkIn = new byte[0];
    private int bulkInPos;
    private byte[] lastCommand = new byte[0];

    // package upload
    private byte[] uploadData;
    private int uploadSent;
    private byte[] uploadChunk;
    private boolean damageNextChunk;
    private boolean bulkOutFailing;

    // firmware download
    private ByteArrayOutputStream firmwarePacket;
    private ByteArrayOutputStream firmwareImage;
    private int firmwareLength;

    // what happened, for tests
    private int shutterCloses;
    private int framesServed;
    private int refusedWrites;

    public ThermalModule() {
        Random random = new Random(120);
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = random.nextInt(601) - 300;
            gains[i] = 9700 + random.nextInt(601);
        }
        sysRegs.put(0x00, 0);              // vendor: UTi120
        sysRegs.put(0x01, 0);              // product: UTi120
        sysRegs.put(0x02, 0x00010002);     // hardware version
        sysRegs.put(0x03, 0x01010005);     // software version "1.0.5" build 1
        setSerialNumber("TM120-000001");
        for (int i = 0x11; i <= 0x24; i++) {
            sysRegs.put(i, 0);
        }
        for (int i = 0x31; i <= 0x38; i += 2) {
            sysRegs.put(i, 10000);         // k = 1.0000
            sysRegs.put(i + 1, 0);         // b = 0
        }
        sysRegs.put(0xF2, 1);              // init status: ready
        packages[0] = makePackage(0);
        packages[1] = makePackage(1);
        sysRegs.put(0x0C, packages[1].length);
        sysRegs.put(0x0D, packages[0].length);
        sensorRegs.put(0x00, 95);          // emissivity x100
        sensorRegs.put(0x01, 2200);        // reflected temperature x100
        sensorRegs.put(0x02, 60);          // distance cm
        sensorRegs.put(0x09, rangeWord(0));
        sensorRegs.put(0x0A, 0);
    }

    // ------------------------------------------------------------------ API

    /**
     * A new module plugged in with permission granted (as Android grants it to the activity
     * that the device filter starts).
     */
    public static ThermalModule attach(Context context) {
        ThermalModule module = new ThermalModule();
        module.plugIn(context, true);
        return module;
    }

    /**
     * Plugs the module in: it appears in UsbManager's device list (with or without permission) and
     * ACTION_USB_DEVICE_ATTACHED is broadcast. Each plug-in is a new UsbDevice.
     */
    public synchronized void plugIn(Context context, boolean permissionGranted) {
        if (plugged) {
            return;
        }
        forgetOtherRuns();
        this.context = context.getApplicationContext();
        deviceCounter++;
        device = buildDevice("/dev/bus/usb/001/" + String.format("%03d", deviceCounter + 1));
        plugGeneration++;
        plugged = true;
        runStatus = 0;
        shutterClosed = false;
        interruptReply = null;
        bulkIn = new byte[0];
        bulkInPos = 0;
        synchronized (ThermalModule.class) {
            byDeviceName.put(device.getDeviceName(), this);
        }
        usbShadow().addOrUpdateUsbDevice(device, permissionGranted);
        this.context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Plugs the module in again after {@link #unplug()}, with permission granted. */
    public void plugIn(boolean permissionGranted) {
        plugIn(context, permissionGranted);
    }

    /**
     * Pulls the cable: every transfer fails from now on, the device leaves UsbManager's list and
     * ACTION_USB_DEVICE_DETACHED is broadcast.
     */
    public void unplug() {
        UsbDevice gone;
        synchronized (this) {
            if (!plugged) {
                return;
            }
            plugged = false;
            gone = device;
            notifyAll();
        }
        usbShadow().removeUsbDevice(gone);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, gone));
    }

    /** The intent Android sends the device-filter activity when the module is plugged in. */
    public Intent attachIntent() {
        return new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device);
    }

    public synchronized UsbDevice getUsbDevice() {
        return device;
    }

    /** The 9 x 9 patch at the picture's centre (45, 60); null removes it. */
    public ThermalModule setCentre(Float celsius) {
        synchronized (scene) {
            scene.centre = celsius;
        }
        return this;
    }

    /** Hot spot peaking at (x, y) of the shown picture (0..89, 0..119); x < 0 removes it. */
    public ThermalModule setHotSpot(int x, int y, float celsius) {
        synchronized (scene) {
            scene.hotX = x;
            scene.hotY = y;
            scene.hot = celsius;
        }
        return this;
    }

    /** Cold spot lowest at (x, y) of the shown picture; x < 0 removes it. */
    public ThermalModule setColdSpot(int x, int y, float celsius) {
        synchronized (scene) {
            scene.coldX = x;
            scene.coldY = y;
            scene.cold = celsius;
        }
        return this;
    }

    public synchronized void setInitStatus(int status) {
        sysRegs.put(0xF2, status);
    }

    public synchronized void setSoftwareVersion(int versionWord) {
        sysRegs.put(0x03, versionWord);
    }

    public synchronized int getSoftwareVersion() {
        return sysRegs.get(0x03);
    }

    public synchronized void setSerialNumber(String serial) {
        byte[] ascii = serial.getBytes();
        byte[] field = new byte[20];
        System.arraycopy(ascii, 0, field, 0, Math.min(20, ascii.length));
        for (int i = 0; i < 5; i++) {
            sysRegs.put(0x07 + i, readInt(field, i * 4));
        }
    }

    public synchronized String getSerialNumber() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int v = sysRegs.get(0x07 + i);
            for (int s = 24; s >= 0; s -= 8) {
                int c = (v >> s) & 0xFF;
                if (c != 0) {
                    sb.append((char) c);
                }
            }
        }
        return sb.toString();
    }

    /** A system register (function 4/5 space), e.g. 0x11..0x24 calibration points x10000. */
    public synchronized int getRegister(int offset) {
        Integer v = sysRegs.get(offset);
        return v == null ? 0 : v;
    }

    public synchronized void setRegister(int offset, int value) {
        sysRegs.put(offset, value);
    }

    /** 0 low range (-20..150 °C), 1 high range (up to 450 °C). */
    public synchronized int getRange() {
        return range;
    }

    /** 0 idle, 1 firmware download, 2 image, 3 package upload. */
    public synchronized int getRunStatus() {
        return runStatus;
    }

    public synchronized boolean isShutterClosed() {
        return shutterClosed;
    }

    public synchronized int getShutterCloses() {
        return shutterCloses;
    }

    public synchronized int getFramesServed() {
        return framesServed;
    }

    public synchronized int getRefusedWrites() {
        return refusedWrites;
    }

    /** The package the module uploads for mode 0 (low range) or 1 (high range). */
    public synchronized byte[] getPackage(int mode) {
        return packages[mode].clone();
    }

    /** From now on every write to bulk OUT fails. */
    public synchronized void failBulkWrites() {
        bulkOutFailing = true;
    }

    /** One byte of the next package chunk sent on bulk IN gets damaged on the way. */
    public synchronized void damageNextPackageChunk() {
        damageNextChunk = true;
    }

    /** The last interrupt OUT command, as on the wire. */
    public synchronized byte[] getLastCommand() {
        return lastCommand.clone();
    }

    // ------------------------------------------------------------------ USB side (shadows)

    static synchronized ThermalModule forDevice(UsbDevice device) {
        return device == null ? null : byDeviceName.get(device.getDeviceName());
    }

    synchronized int generation() {
        return plugGeneration;
    }

    synchronized boolean isLive(int generation) {
        return plugged && generation == plugGeneration;
    }

    synchronized boolean ownsPermission(UsbDevice d) {
        return plugged && device != null && device.getDeviceName().equals(d.getDeviceName());
    }

    /** A transfer on one of the endpoints; returns the byte count or -1. */
    int transfer(int generation, int address, byte[] buffer, int offset, int length, int timeout) {
        if (address == EP_INT_OUT) {
            synchronized (this) {
                if (!isLive(generation)) {
                    return -1;
                }
                byte[] cmd = new byte[length];
                System.arraycopy(buffer, offset, cmd, 0, length);
                onCommand(cmd);
                return length;
            }
        } else if (address == EP_BULK_OUT) {
            synchronized (this) {
                if (!isLive(generation) || bulkOutFailing) {
                    return -1;
                }
                if (runStatus == 1 && firmwarePacket != null) {
                    firmwarePacket.write(buffer, offset, length);
                }
                return length;
            }
        } else if (address == EP_BULK_IN) {
            return readBulk(generation, buffer, offset, length, timeout);
        }
        return -1;
    }

    /** The answer waiting on interrupt IN (null: none), taken by requestWait. */
    synchronized byte[] takeInterruptReply(int generation) {
        if (!isLive(generation)) {
            return null;
        }
        byte[] reply = interruptReply;
        interruptReply = null;
        return reply;
    }

    private int readBulk(int generation, byte[] buffer, int offset, int length, int timeout) {
        synchronized (this) {
            long end = System.currentTimeMillis() + Math.max(1, timeout);
            while (isLive(generation) && bulkInPos >= bulkIn.length) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return -1;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            if (!isLive(generation)) {
                return -1;
            }
            int n = Math.min(length, bulkIn.length - bulkInPos);
            System.arraycopy(bulkIn, bulkInPos, buffer, offset, n);
            bulkInPos += n;
            return n;
        }
    }

    private void sendBulk(byte[] data) {
        bulkIn = data;
        bulkInPos = 0;
        notifyAll();
    }

    // ------------------------------------------------------------------ protocol

    private void onCommand(byte[] cmd) {
        lastCommand = cmd.clone();
        interruptReply = null;
        if (cmd.length == 1 && (cmd[0] & 0xFF) == 0x81) {
            if (runStatus == 2) {
                sendBulk(makeFrame());
            }
            return;
        }
        if (cmd.length < 3) {
            return;
        }
        int fn = cmd[0] & 0xFF;
        int off = cmd[1] & 0xFF;
        int n = cmd[2] & 0xFF;
        int payload = cmd.length - 3;
        boolean write = payload > 0 || fn == 4 || fn == 8 || fn == 0x0A;
        if (!write) {
            if (fn == 5 || fn == 0x0B) {
                byte[] reply = new byte[2 + 4 * n];
                reply[0] = (byte) fn;
                reply[1] = (byte) (4 * n);
                for (int i = 0; i < n; i++) {
                    Integer v = fn == 5 ? sysRegs.get(off + i) : sensorRead(off + i);
                    putInt(reply, 2 + 4 * i, v == null ? 0 : v);
                }
                interruptReply = reply;
            } else {
                refuse(cmd, 2);
            }
            return;
        }
        if (payload != 4 * n || n == 0) {
            refuse(cmd, 3);
            return;
        }
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = readInt(cmd, 3 + 4 * i);
        }
        int code;
        if (fn == 4) {
            code = writeSystem(off, values);
        } else if (fn == 0x0A) {
            code = writeSensor(off, values);
            if (code == 0 && off == 0x03) {
                return; // shutter writes are not answered
            }
        } else if (fn == 8) {
            code = writeFirmware(off, values);
        } else if (fn == 9) {
            code = writeUpload(off, values);
        } else {
            code = 2;
        }
        if (code != 0) {
            refuse(cmd, code);
        } else {
            interruptReply = new byte[]{cmd[0], cmd[1], cmd[2]};
        }
    }

    private void refuse(byte[] cmd, int code) {
        refusedWrites++;
        interruptReply = new byte[]{(byte) (cmd[0] | 0x80), cmd[1], (byte) code};
    }

    private Integer sensorRead(int off) {
        switch (off) {
            case 0x03:
                return shutterClosed ? 1 : 0;
            case 0x04:
                return nucFrames > 0 ? 1 : 0;
            case 0x05:
            case 0x08:
                return 2950;
            case 0x06:
                return 2800;
            case 0x07:
                return 3000;
            default:
                return sensorRegs.get(off);
        }
    }

    private int writeSystem(int off, int[] values) {
        for (int i = 0; i < values.length; i++) {
            int reg = off + i;
            boolean writable = (reg >= 0x07 && reg <= 0x0B) || (reg >= 0x11 && reg <= 0x24)
                    || (reg >= 0x31 && reg <= 0x38) || reg == 0xF0 || reg == 0xF2 || reg == 0xE0;
            if (!writable) {
                return 2;
            }
        }
        if (off == 0xF0) {
            if (values[0] < 0 || values[0] > 3) {
                return 3;
            }
            runStatus = values[0];
            if (runStatus != 3) {
                uploadData = null;
            }
            if (runStatus == 1) {
                firmwareImage = null;
            }
            return 0;
        }
        if (off == 0xE0) {
            if (values[0] != 1) {
                return 3;
            }
            runStatus = 0;
            shutterClosed = false;
            return 0;
        }
        for (int i = 0; i < values.length; i++) {
            sysRegs.put(off + i, values[i]);
        }
        return 0;
    }

    private int writeSensor(int off, int[] values) {
        int v = values[0];
        switch (off) {
            case 0x00:
            case 0x01:
            case 0x02:
            case 0x0A:
                sensorRegs.put(off, v);
                return 0;
            case 0x03:
                if (v != 0 && v != 1) {
                    return 3;
                }
                if (v == 1 && !shutterClosed) {
                    shutterCloses++;
                }
                shutterClosed = v == 1;
                return 0;
            case 0x04:
                if (v != 1) {
                    return 3;
                }
                nucFrames = 2;
                return 0;
            case 0x09:
                for (int r = 0; r < 2; r++) {
                    if (v == rangeWord(r)) {
                        if (r != range) {
                            range = r;
                            selfShutterFrames = 3;
                        }
                        sensorRegs.put(0x09, v);
                        return 0;
                    }
                }
                return 3;
            default:
                return 2;
        }
    }

    private int writeUpload(int off, int[] values) {
        if (runStatus != 3) {
            return 4;
        }
        if (off == 0x00 && values.length == 2) {
            byte[] pkg = values[0] == PACKAGE_HIGH_ADDRESS ? packages[1]
                    : values[0] == PACKAGE_LOW_ADDRESS ? packages[0] : null;
            if (pkg == null || values[1] != pkg.length) {
                return 3;
            }
            uploadData = pkg;
            uploadSent = 0;
            sendChunk();
            return 0;
        }
        if (uploadData == null) {
            return 4;
        }
        if (off == 0x02 && values.length == 2) {
            if (uploadChunk == null || values[1] != uploadChunk.length
                    || values[0] != Crc32Util.getCRC32(uploadChunk)) {
                uploadData = null;
                return 3;
            }
            uploadSent += uploadChunk.length;
            uploadChunk = null;
            if (uploadSent < uploadData.length) {
                sendChunk();
            }
            return 0;
        }
        if (off == 0x04 && values.length == 1) {
            if (uploadSent != uploadData.length || values[0] != Crc32Util.getCRC32(uploadData)) {
                return 3;
            }
            uploadData = null;
            return 0;
        }
        return 2;
    }

    private void sendChunk() {
        int n = Math.min(CHUNK, uploadData.length - uploadSent);
        uploadChunk = new byte[n];
        System.arraycopy(uploadData, uploadSent, uploadChunk, 0, n);
        byte[] wire = uploadChunk.clone();
        if (damageNextChunk) {
            damageNextChunk = false;
            wire[n / 2] ^= 0x5A;
        }
        sendBulk(wire);
    }

    private int writeFirmware(int off, int[] values) {
        if (runStatus != 1) {
            return 4;
        }
        if (off == 0x00 && values.length == 2) {
            if (values[0] != FIRMWARE_ADDRESS || values[1] <= 0) {
                return 3;
            }
            firmwareLength = values[1];
            firmwareImage = new ByteArrayOutputStream();
            firmwarePacket = new ByteArrayOutputStream();
            return 0;
        }
        if (firmwareImage == null) {
            return 4;
        }
        if (off == 0x02 && values.length == 2) {
            byte[] packet = firmwarePacket.toByteArray();
            firmwarePacket.reset();
            if (values[1] != packet.length || values[0] != Crc32Util.getCRC32(packet)) {
                return 3;
            }
            firmwareImage.write(packet, 0, packet.length);
            return 0;
        }
        if (off == 0x04 && values.length == 1) {
            byte[] image = firmwareImage.toByteArray();
            firmwareImage = null;
            if (image.length != firmwareLength || image.length < 4 || values[0] != Crc32Util.getCRC32(image)) {
                return 3;
            }
            sysRegs.put(0x03, readInt(image, 0));
            return 0;
        }
        return 2;
    }

    // ------------------------------------------------------------------ sensor

    /** The sensor's signal for a black body at t °C. */
    static double signal(double t) {
        double k = (t + 273.15) / 300.0;
        return 1000.0 * k * k * k * k;
    }

    private byte[] makeFrame() {
        byte[] frame = new byte[FRAME_BYTES];
        frameId = (frameId + 1) & 0xFFFF;
        boolean closed = shutterClosed || selfShutterFrames > 0;
        putShortLE(frame, 0, 0x55AA);
        putShortLE(frame, 2, frameId);
        putShortLE(frame, 16, 2950);
        putShortLE(frame, 18, 2950);
        putShortLE(frame, 20, 2800);
        putShortLE(frame, 22, 3000);
        putShortLE(frame, 24, closed ? 1 : 0);
        putShortLE(frame, 26, nucFrames > 0 ? 1 : 0);
        double fpa = signal(30.0);
        double shutter = signal(29.5);
        double gain = RESPONSIVITY[range];
        float emissivity, ambient, distance;
        float[] temps = new float[WIDTH * HEIGHT];
        synchronized (scene) {
            emissivity = scene.emissivity;
            ambient = scene.ambient;
            distance = scene.distance;
            for (int sy = 0; sy < HEIGHT; sy++) {
                for (int sx = 0; sx < WIDTH; sx++) {
                    // the sensor is mounted a quarter turn from the shown picture
                    temps[sy * WIDTH + sx] = scene.temperatureAt(sy, WIDTH - 1 - sx);
                }
            }
        }
        double tau = Math.exp(-ATMOSPHERE_PER_METRE * distance);
        double surroundings = signal(ambient);
        for (int sy = 0; sy < HEIGHT; sy++) {
            int line = (sy + 1) * 256;
            for (int sx = 0; sx < WIDTH; sx++) {
                int i = sy * WIDTH + sx;
                double s;
                if (closed) {
                    s = shutter;
                } else {
                    s = tau * (emissivity * signal(temps[i]) + (1 - emissivity) * surroundings)
                            + (1 - tau) * surroundings;
                }
                long raw = Math.round(ADC_MID + offsets[i] + gains[i] / 10000.0 * gain * (s - fpa));
                int value = (int) Math.max(0, Math.min(ADC_MAX, raw));
                putShortLE(frame, line + sx * 2, value);
            }
        }
        if (selfShutterFrames > 0) {
            selfShutterFrames--;
        }
        if (nucFrames > 0) {
            nucFrames--;
        }
        framesServed++;
        return frame;
    }

    private byte[] makePackage(int mode) {
        int n = 129;
        byte[] pkg = new byte[28 + 4 * n + 2 * WIDTH * HEIGHT];
        pkg[0] = 'G';
        pkg[1] = 'P';
        pkg[2] = 'K';
        pkg[3] = 'G';
        pkg[4] = 1;
        pkg[5] = (byte) mode;
        pkg[6] = RANGE_SETTINGS[mode][0];
        pkg[7] = RANGE_SETTINGS[mode][1];
        pkg[8] = RANGE_SETTINGS[mode][2];
        putInt(pkg, 12, (int) Math.round(RESPONSIVITY[mode] * 10000));
        putInt(pkg, 16, -4000);
        putInt(pkg, 20, 500);
        putInt(pkg, 24, n);
        int pos = 28;
        for (int i = 0; i < n; i++, pos += 4) {
            putInt(pkg, pos, (int) Math.round(signal(-40 + 5 * i) * 100));
        }
        for (int i = 0; i < gains.length; i++, pos += 2) {
            pkg[pos] = (byte) (gains[i] >> 8);
            pkg[pos + 1] = (byte) gains[i];
        }
        return pkg;
    }

    /** The range register word [0, res, int, gain]. */
    private static int rangeWord(int r) {
        byte[] s = RANGE_SETTINGS[r];
        return ((s[2] & 0xFF) << 16) | ((s[1] & 0xFF) << 8) | (s[0] & 0xFF);
    }

    // ------------------------------------------------------------------ plumbing

    private UsbDevice buildDevice(String name) {
        UsbEndpoint bulkOut = new UsbEndpoint(EP_BULK_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint bulkIn = new UsbEndpoint(EP_BULK_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint intOut = new UsbEndpoint(EP_INT_OUT, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbEndpoint intIn = new UsbEndpoint(EP_INT_IN, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbInterface bulk = new UsbInterface(0, 0, "bulk", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        bulk.setEndpoints(new Parcelable[]{bulkOut, bulkIn});
        UsbInterface interrupt = new UsbInterface(1, 0, "interrupt", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        interrupt.setEndpoints(new Parcelable[]{intOut, intIn});
        UsbConfiguration configuration = new UsbConfiguration(1, "thermal", 0x80, 250);
        configuration.setInterfaces(new Parcelable[]{bulk, interrupt});
        return new UsbDevice.Builder(name, VENDOR_ID, PRODUCT_ID, 0, 0, 0, "UNI-T", "Thermal", "1.0",
                new UsbConfiguration[]{configuration}, "TM120-000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "TM120-000001";
                    }
                });
    }

    private ShadowThermalUsbManager usbShadow() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return Shadow.extract(manager);
    }

    /** Modules of an earlier test (another Application) are gone. */
    private static synchronized void forgetOtherRuns() {
        Context now = RuntimeEnvironment.getApplication();
        if (registryContext != now) {
            for (ThermalModule m : byDeviceName.values()) {
                synchronized (m) {
                    m.plugged = false;
                    m.notifyAll();
                }
            }
            byDeviceName.clear();
            registryContext = now;
        }
    }

    static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    static void putInt(byte[] b, int pos, int v) {
        b[pos] = (byte) (v >> 24);
        b[pos + 1] = (byte) (v >> 16);
        b[pos + 2] = (byte) (v >> 8);
        b[pos + 3] = (byte) v;
    }

    private static void putShortLE(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
    }
}
