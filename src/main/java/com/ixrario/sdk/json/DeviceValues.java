package com.ixrario.sdk.json;

import java.util.HashMap;

/**
 * JSON model for the device's values, by name.
 */
public class DeviceValues extends HashMap<String, String> {
}
