package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCMediaDeviceVideoCanvas (SDK not served): a video render; none is ever made, as no video flows here. */
public class JCMediaDeviceVideoCanvas {
}
