/*
 * Declares the empty PagePrefs interface for this package.
 */
package com.alnorix.reader.ui.read.page.load;

public interface PagePrefs {
}
