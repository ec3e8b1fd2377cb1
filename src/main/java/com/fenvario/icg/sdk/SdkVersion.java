/*
 * Holds the SDK's version name as a compile-time string constant.
 */
package com.fenvario.icg.sdk;

public final class SdkVersion
{
	public static final String VERSION_NAME = "1.2.3";
}
