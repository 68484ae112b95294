/*
 * Abstract base that owns the USB wiring behind UnitArmInterface. It opens an Android UsbDevice,
 * claims its first interface for bulk transfers and its second for interrupt transfers, and stores
 * their connections and endpoints in public fields for subclasses to use in the device commands.
 * unitCoreInit first tears down any earlier session through unitCoreDestroy. It then wires up the
 * given device and registers a USBMonitor whose callbacks request permission on attach, rewire on
 * connect and pass connect and disconnect events on to the ArmConnectListioner. checkConnection
 * reports whether both connections are held, and isReady and the command methods are left to
 * subclasses.
 */
package com.ralsanix.usblib.armlib;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralsanix.usblib.armlib.usb.OnDeviceConnectListener;
import com.ralsanix.usblib.armlib.usb.USBMonitor;

public abstract class UnitArmInterface_Base implements UnitArmInterface {

    private static final String TAG = "ContentValues";

    public Context mContext;
    public ArmConnectListioner mArmConnectListioner;
    public OnDeviceConnectListener mOnDeviceConnectListener;
    public USBMonitor mUSBMonitor;
    public UsbDevice mUsbDevice;
    /**
     * Set only when the first interface is claimed, and cleared by unitCoreDestroy; onConnect uses
     * a non-null value here to decide whether to report onConnected.
     */
    public UsbDeviceConnection mDeviceConnection_Bulk;
    public UsbInterface mInterface_Bulk;//01
    public UsbDeviceConnection mDeviceConnection_Interrupt;
    public UsbInterface mInterface_Interrupt;//02
    public UsbEndpoint mEndPoind_Interrupt_Out;//in out 交换位置
    public UsbEndpoint mEndPoind_Interrupt_In;
    /**
     * Request bound to the interrupt IN endpoint, created in getEndpoint_Int only when the
     * interrupt interface has a second endpoint; it is cancelled and closed before a new interrupt
     * connection replaces the old one, and in unitCoreDestroy.
     */
    public UsbRequest mUsbRequest;

    public UsbEndpoint mEndPoind_Bulk_Out;//in out 交换位置
    public UsbEndpoint mEndPoind_Bulk_In;

    /**
     * When true, each monitor callback shows a short Toast naming the event; no code here sets it.
     */
    private boolean  debug = false;

    /**
     * Counts attach events since the last unitCoreDestroy and only feeds the debug Toast text.
     */
    int deviceCount = 0;

    /**
     * Failures here are only printed, not rethrown, so the caller cannot tell from this method
     * whether the device was wired; checkConnection or isReady must be queried afterwards.
     */
    @Override
    public void unitCoreInit(Context context, ArmConnectListioner mArmConnectListioner, UsbDevice mUsbDevice) {
        try {
            // Destroying first releases any earlier monitor, request and claimed interfaces, so
            // calling init again with a new device does not leave the old connections open.
            unitCoreDestroy(context);
            this.mContext = context;
            this.mArmConnectListioner = mArmConnectListioner;
            this.mUsbDevice = mUsbDevice;
            // With a null device only the monitor is set up, and the endpoints are found later
            // when onConnect runs findInterfaceAndEpt.
            if (this.mUsbDevice != null) {
                /**
                 * 查找并检查权限
                 * */
                findInterfaceAndEpt(mUsbDevice);

                try {
                    // onConnected is reported here only if the subclass's isReady returns true; an
                    // exception from it is printed and the monitor below is still registered.
                    if (isReady()) {
                        if (this.mArmConnectListioner != null) {
                            this.mArmConnectListioner.onConnected();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The listener lets onConnect rerun findInterfaceAndEpt for the device the monitor
            // hands over, for example after a replug or a later permission grant.
            mOnDeviceConnectListener = new OnDeviceConnectListener() {

                @Override
                public void onAttach(UsbDevice device) {
                    if(debug){
                        String str  = "USB_DEVICE_ATTACHED_"+deviceCount+"_"+device.getDeviceName();
                        Toast.makeText(mContext, str,Toast.LENGTH_SHORT ).show();
                    }
                    // Attach only asks for permission; the interfaces and endpoints are looked up
                    // later in onConnect.
                    mUSBMonitor.requestPermission(device);
                    deviceCount ++;
                }

                @Override
                public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                    if(debug){
                        Toast.makeText(mContext, "onConnect",Toast.LENGTH_SHORT ).show();
                    }
                    // Only the bulk connection is checked afterwards, so onConnected can be
                    // reported even when the interrupt interface could not be claimed.
                    findInterfaceAndEpt(device);
                    if (mDeviceConnection_Bulk != null) {
                        if (UnitArmInterface_Base.this.mArmConnectListioner != null) {
                            UnitArmInterface_Base.this.mArmConnectListioner.onConnected();

                        }
                    }
                }

                @Override
                public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                    if(debug){
                        Toast.makeText(mContext, "onDisconnect_"+device.getDeviceName(),Toast.LENGTH_SHORT ).show();
                    }
                    // Disconnect and detach both report onDisConnected but neither releases the
                    // connections; that is left to unitCoreDestroy or the next successful
                    // findInterfaceAndEpt.
                    if (UnitArmInterface_Base.this.mArmConnectListioner != null) {
                        UnitArmInterface_Base.this.mArmConnectListioner.onDisConnected();
                    }
                }

                @Override
                public void onDettach(UsbDevice device) {
                    if(debug){
                        Toast.makeText(mContext, "USB_DEVICE_DETACHED",Toast.LENGTH_SHORT ).show();
                    }
                    if (UnitArmInterface_Base.this.mArmConnectListioner != null) {
                        UnitArmInterface_Base.this.mArmConnectListioner.onDisConnected();

                    }
                }

                // onCancel only shows the debug Toast; the ArmConnectListioner is not told.
                @Override
                public void onCancel(UsbDevice device) {
                    if(debug){
                        Toast.makeText(mContext, "onCancel",Toast.LENGTH_SHORT ).show();
                    }
                }
            };
            // This monitor instance is the one unitCoreDestroy later unregisters and destroys.
            mUSBMonitor = new USBMonitor(context, mOnDeviceConnectListener);
            mUSBMonitor.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void unitCoreDestroy(Context context) {
        // Each resource is released in its own try block so that a failure in one step does not
        // skip the rest; the order is monitor, pending request, bulk connection, then interrupt
        // connection.
        deviceCount = 0;
        try {
            if (mUSBMonitor != null) {
                mUSBMonitor.unregister();
                mUSBMonitor.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mUsbRequest != null) {
                mUsbRequest.cancel();
                mUsbRequest.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mDeviceConnection_Bulk != null) {
                // Releasing the claimed interface before close mirrors claimInterface in
                // findInterfaceAndEpt; setting the field to null is what makes checkConnection
                // return false afterwards.
                mDeviceConnection_Bulk.releaseInterface(mInterface_Bulk);
                mDeviceConnection_Bulk.close();
                mDeviceConnection_Bulk = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mDeviceConnection_Interrupt != null) {
                mDeviceConnection_Interrupt.releaseInterface(mInterface_Interrupt);
                mDeviceConnection_Interrupt.close();
                mDeviceConnection_Interrupt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * 检查权限并且连接获得设备参数 interface
     *
     * @param device
     */
    private void findInterfaceAndEpt(UsbDevice device) {
        // Expects mContext to be set already, because it is read below to obtain the UsbManager.
        if (device == null) {
            Log.i(TAG, "没有找到设备");
        } else {
            UsbInterface intf = null;
            Log.e(TAG, " >>>>>>>getInterfaceCount>>>>");
            // Interface 0 becomes the bulk interface and interface 1 the interrupt interface, by
            // position alone and without checking endpoint types; any further interfaces are
            // logged and ignored. With a single-interface device, mInterface_Interrupt keeps
            // whatever value it held before.
            for (int i = 0; i<device.getInterfaceCount(); i++) {//一定是两个接口，一个是bulk，一个interrupt，如果都没有则失败
                intf = device.getInterface(i);
                Log.e(TAG, i + " >>>>>>>UsbInterface>>>>" + intf.getId());
                if (i == 0) {//分两次操作，避免两个都为空
                    mInterface_Bulk = intf;
                } else if (i == 1) {
                    mInterface_Interrupt = intf;
                }
            }
            /**
             * find interface Bulk
             * */
            if (mInterface_Bulk != null) {
                final UsbManager usbmanager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                // Without permission nothing is opened; onAttach requests permission so that a
                // later onConnect can succeed.
                if (usbmanager.hasPermission(device)) {
                    UsbDeviceConnection connection = null;
                    // Each interface gets its own openDevice call, so once both claims succeed two
                    // UsbDeviceConnection handles are open on the same device.
                    connection = usbmanager.openDevice(device);
                    // A null connection returns from the whole method, so the interrupt interface
                    // below is skipped too.
                    if (connection == null) {
                        return;
                    }
                    // claimInterface with force set to true detaches a kernel driver holding the
                    // interface; if the claim fails, the fresh connection is closed and any
                    // earlier bulk connection stays in place.
                    if (connection.claimInterface(mInterface_Bulk, true)) {
                        Log.e(TAG, "找到接口");
                        // The old connection is closed only after the new claim succeeds, so the
                        // field never points at a connection that was closed here.
                        if (mDeviceConnection_Bulk != null) {
                            mDeviceConnection_Bulk.close();
                        }
                        mDeviceConnection_Bulk = connection;
                        getEndpoint_Bulk(mDeviceConnection_Bulk, mInterface_Bulk);
                    } else {
                        connection.close();
                    }
                } else {
                    Log.i(TAG, "没有权限");
                }
            } else {
                Log.i(TAG, "没有找到接口");
            }
            /**
             * find interface Interrupt
             * */
            if (mInterface_Interrupt != null) {
                final UsbManager usbmanager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

                if (usbmanager.hasPermission(device)) {
                    UsbDeviceConnection connection = null;
                    connection = usbmanager.openDevice(device);
                    if (connection == null) {
                        return;
                    }
                    if (connection.claimInterface(mInterface_Interrupt, true)) {
                        Log.e(TAG, "找到接口");
                        // The old request is bound to the old interrupt connection, so it is
                        // cancelled and closed before that connection is closed and replaced.
                        if (mUsbRequest != null) {
                            mUsbRequest.cancel();
                            mUsbRequest.close();
                            mUsbRequest = null;
                        }
                        if (mDeviceConnection_Interrupt != null) {
                            mDeviceConnection_Interrupt.close();
                        }
                        mDeviceConnection_Interrupt = connection;
                        getEndpoint_Int(mDeviceConnection_Interrupt, mInterface_Interrupt);
                    } else {
                        connection.close();
                    }

                } else {
                    Log.i(TAG, "没有权限");
                }
            } else {
                Log.i(TAG, "没有找到接口");
            }
        }
    }

    /**
     * 获取interrupt接口的端点，第一个为out，第二个为in
     *
     * @param intf
     */
    private void getEndpoint_Int(UsbDeviceConnection connection, UsbInterface intf) {
        UsbEndpoint endpoint = null;
        int numberEndpoints = 0;
        // 获取的接口不为空，并且端点个数不为0
        try {
            // An interface without endpoints returns early, so the endpoint fields keep their
            // earlier values and no UsbRequest is created.
            if (intf != null && intf.getEndpointCount() != 0) {
                // 获取该接口的端点个数
                numberEndpoints = intf.getEndpointCount();
                Log.e("getEndpointCount", "<<<<<<>>>>>>>>>>>" + numberEndpoints);
            } else {
                Log.e(TAG, "intf null");
                return;
            }
            for (int index = 0; index < numberEndpoints; index++) {
                endpoint = intf.getEndpoint(index);
                int i = endpoint.getEndpointNumber();
                int d = endpoint.getDirection();
                int s = endpoint.getMaxPacketSize();
                Log.e("number", "<<<<<<>>>>>>>>>>>" + i + "_" + d + "_" + s);
                // Endpoints are assigned by position and not by getDirection: index 0 is used as
                // OUT and index 1 as IN, and any further ones are only logged.
                if (index == 0) {
                    Log.e("mEndPoind_Interrupt_Out", "<<<<<<>>>>>>>>>>>" + i + "_" + d + "_" + s);
                    mEndPoind_Interrupt_Out = endpoint;
                } else if (index == 1) {
                    mEndPoind_Interrupt_In = endpoint;
                    // The request is initialised on the IN endpoint of this connection; it is the
                    // same request that is cancelled and closed when the connection is replaced or
                    // destroyed.
                    mUsbRequest = new UsbRequest();
                    mUsbRequest.initialize(connection, mEndPoind_Interrupt_In);
                    Log.e("mEndPoind_Interrupt_In", "<<<<<<>>>>>>>>>>>" + i + "_" + d + "_" + s);
                }else{
                    Log.e("mEndPoind_Interrupt_XXX", "<<<<<<>>>>>>>>>>>" + i + "_" + d + "_" + s);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and any fields assigned before the failure stay set.
            e.printStackTrace();
        }
    }

    /**
     * 获取bulk接口的端点，第一个为out，其余为in
     *
     * @param intf
     */
    private void getEndpoint_Bulk(UsbDeviceConnection connection, UsbInterface intf) {
        int numberEndpoints = 0;
        // 获取的接口不为空，并且端点个数不为0
        try {
            if (intf != null && intf.getEndpointCount() != 0) {
                // 获取该接口的端点个数
                numberEndpoints = intf.getEndpointCount();
                Log.e("getEndpointCount", "<<<<<<>>>>>>>>>>>" + numberEndpoints);
            } else {
                Log.e(TAG, "intf null");
                return;
            }
            UsbEndpoint endpoint = null;
            for (int index = 0; index < numberEndpoints; index++) {
                endpoint = intf.getEndpoint(index);
                int i = endpoint.getEndpointNumber();
                int d = endpoint.getDirection();
                int s = endpoint.getMaxPacketSize();
                Log.e("number", "<<<<<<>>>>>>>>>>>" + i + "_" + d + "_" + s);
                // Index 0 is taken as OUT, and every later index overwrites mEndPoind_Bulk_In;
                // with three endpoints, for example, the third one ends up as IN.
                if (index == 0) {
                    mEndPoind_Bulk_Out = endpoint;
                } else {
                    mEndPoind_Bulk_In = endpoint;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only null checks are made, so a connection whose device has since been unplugged still
     * counts as present until unitCoreDestroy or a replacement clears it.
     */
    public boolean checkConnection() {
        try {
            if (mDeviceConnection_Bulk == null) {
                Log.e(TAG, ">>>>>>>>checkConnection>>>>>>>>mDeviceConnection_Bulk NULL！！");
                return false;
            }
            if (mDeviceConnection_Interrupt == null) {
                Log.e(TAG, ">>>>>>>>checkConnection>>>>>>>>mDeviceConnection_Interrupt NULL！！");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows a long Toast placed at the top of the screen, offset 200 pixels down; mContext must
     * already have been set by unitCoreInit.
     */
    public void DisplayToast(CharSequence str) {
        Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }

}
