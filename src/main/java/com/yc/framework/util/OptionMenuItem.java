package com.yc.framework.util;

/**
 * An item of the options menu; OptionMenuManager filters items by their id.
 */
public interface OptionMenuItem {

	int getId();

	String getString();

	void onSelect();
}
