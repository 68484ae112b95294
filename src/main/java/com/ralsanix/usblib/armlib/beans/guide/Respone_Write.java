/*
 * Empty class with no fields or methods.
 */
package com.ralsanix.usblib.armlib.beans.guide;

public class Respone_Write {
}
