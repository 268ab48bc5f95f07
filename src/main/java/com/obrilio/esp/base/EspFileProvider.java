/*
 * Reuses the androidx FileProvider unchanged under its own class name.
 */
package com.obrilio.esp.base;

import androidx.core.content.FileProvider;

public class EspFileProvider extends FileProvider {
}
