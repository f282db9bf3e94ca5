/*
 * Callback contract through which the picker reports each newly chosen colour int.
 */
package com.elletor.idm.download.pref;

public interface ColorChangeListener {
	public void onColorChanged(int newColor);
}
