package com.ralsanix.usblib.armlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitezo.uti120_mob.camera.FrameParamReader;
import com.mitezo.uti120_mob.camera.UpdateThread_Model;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbDeviceConnection;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbManager;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbRequest;
import com.mitezo.uti120_mob.thermalmodule.ThermalModule;
import com.ralsanix.usblib.armlib.common.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the module link rests on (framing, byte order, CRC, refused writes), through
 * the armlib's own UnitArmInterface_ByGuide against the module stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class})
public class UnitArmInterfaceByGuideTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ThermalModule module;
    private UnitArmInterface_ByGuide unit;

    @Before
    public void connect() {
        module = ThermalModule.attach(context);
        unit = new UnitArmInterface_ByGuide();
        unit.unitCoreInit(context, null, module.getUsbDevice());
        assertTrue(unit.isReady());
    }

    @After
    public void disconnect() {
        unit.unitCoreDestroy(context);
    }

    @Test
    public void commandsRepliesAndFramesAreFramedAsTheModuleExpects() throws Exception {
        // a read: [fn][offset][n] out
        byte[] serial = unit.readRegisterValue_Common(5, 7, 5, new byte[0]);
        assertArrayEquals(new byte[]{5, 7, 5}, module.getLastCommand());
        assertEquals("TM120-000001", new String(serial, 0, 12));
        // a write: [fn][offset][n][values] out
        assertTrue(unit.setRegister_Common(4, 0x11, 1, ByteUtil.int2bytes_Big(123456)));
        assertArrayEquals(new byte[]{4, 0x11, 1, 0, 1, (byte) 0xE2, 0x40}, module.getLastCommand());
        assertEquals(123456, module.getRegister(0x11));

        // frames only in image status; the request is the single byte 0x81
        assertNull(unit.getOneFrameData());
        assertTrue(unit.setRunStatus(2));
        byte[] frame = unit.getOneFrameData();
        assertArrayEquals(new byte[]{(byte) 0x81}, module.getLastCommand());
        assertEquals(25600, frame.length);
        assertEquals(2950, FrameParamReader.getshutterTemp_Real(frame));
        assertEquals(3000, FrameParamReader.getFocalPlaneTemp(frame));
        assertEquals(0, FrameParamReader.getShuterStatus(frame));

        // a shutter write is not answered (its result reads false), and the next read gets its
        // own answer
        assertFalse(unit.shutterClose());
        assertTrue(module.isShutterClosed());
        assertEquals(1, ByteUtil.bytes2int(unit.getShutterStatus()));
        assertEquals(1, FrameParamReader.getShuterStatus(unit.getOneFrameData()));
        unit.shutterOpen();
        assertEquals(0, ByteUtil.bytes2int(unit.getShutterStatus()));
    }

    @Test
    public void anOlderModuleGetsTheShippedFirmware() throws Exception {
        // the firmware download sends its length and CRCs through int2bytes, copied in reverse:
        // the module checks them big-endian
        module.setSoftwareVersion(0x01010004);
        UpdateThread_Model update = new UpdateThread_Model(context, unit);
        assertTrue(update.updateSoft());
        assertEquals(2, update.getStatus());
        assertEquals(0x01010005, module.getSoftwareVersion());
        assertEquals(0, module.getRefusedWrites());
        // now up to date: the connection goes on
        update = new UpdateThread_Model(context, unit);
        assertTrue(update.updateSoft());
        assertEquals(0, update.getStatus());
    }

    @Test
    public void firmwarePacketsThatCannotBeWrittenFailTheUpdate() {
        module.setSoftwareVersion(0x01010004);
        module.failBulkWrites();
        UpdateThread_Model update = new UpdateThread_Model(context, unit);
        assertFalse(update.updateSoft());
        assertEquals(-1, update.getStatus());
        assertEquals(0x01010004, module.getSoftwareVersion());
        // each attempt stops at its first packet: no CRC is sent for a packet that never arrived
        assertEquals(0, module.getRefusedWrites());
    }

    @Test
    public void aChunkDamagedOnTheWayFailsTheModulesCrcCheckAndIsFetchedAgain() {
        module.damageNextPackageChunk();
        assertNull(unit.getGuiderPackage(1));
        assertEquals(1, module.getRefusedWrites());
        assertArrayEquals(module.getPackage(1), unit.getGuiderPackage(1));
        assertArrayEquals(module.getPackage(0), unit.getGuiderPackage(0));
    }

    @Test
    public void refusedWritesReadFalseAndChangeNothing() throws Exception {
        // read-only product id
        assertFalse(unit.setRegister_Common(4, 0x01, 1, ByteUtil.int2bytes_Big(7)));
        assertEquals(0, ByteUtil.bytes2int(unit.getProductId()));
        // sensor settings that belong to no range
        assertFalse(unit.setMeasureRange(new byte[]{0, 9, 9, 9}));
        assertEquals(0, module.getRange());
        // a package transfer outside upload status
        assertFalse(unit.setRegister_Common(9, 0, 2, new byte[8]));
        assertEquals(3, module.getRefusedWrites());
        // a valid write still works after them
        assertTrue(unit.setMeasureRange(new byte[]{0, 1, 0x14, 0}));
        assertEquals(1, module.getRange());
    }
}
