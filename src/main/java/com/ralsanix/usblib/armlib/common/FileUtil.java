/*
 * Empty class with no fields or methods.
 */
package com.ralsanix.usblib.armlib.common;

public class FileUtil {
}
