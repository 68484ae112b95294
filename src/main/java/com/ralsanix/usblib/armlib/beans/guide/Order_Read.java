/*
 * Concrete BaseOrder adding nothing; UpdateThread builds every command with it.
 */
package com.ralsanix.usblib.armlib.beans.guide;

import com.ralsanix.usblib.armlib.beans.BaseOrder;

public class Order_Read extends BaseOrder {
}
