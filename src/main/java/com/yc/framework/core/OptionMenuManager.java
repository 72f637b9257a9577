/*
 * Builds the Android options menu from two sources and routes selections back to them.
 * onPrepareOptionsMenu first lists the current Displayable's Commands with ids from 100. It then
 * lists each registered option item the filter does not exclude, with ids from 0, and records
 * those items in a second list in the same order. onOptionsItemSelected turns an id back into a
 * Command or an item by position, so it relies on the list rebuilt by the latest
 * onPrepareOptionsMenu.
 */
package com.yc.framework.core;

import android.view.Menu;
import android.view.MenuItem;

import com.yc.framework.util.OptionMenuItem;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class OptionMenuManager {
    public static final int OPTION_MENU_ITEM_ABOUT = 64160;
    public static final int OPTION_MENU_ITEM_EXIT = 64161;
    public static final int OPTION_MENU_ITEM_SMOOTHSCALE = 64162;
    public static final int OPTION_MENU_ITEM_VIRTUALKEYBOARD = 64163;
    public static final int OPTION_MENU_ITEM_ACCELEROMETERS = 64164;

    /**
     * Item ids to hide; null hides nothing.
     */
    private static int[] filters;

    private static final Vector OPTION_MENU_ITEMS = new Vector();

    private static final Vector FILTERED_OPTION_MENU_ITEMS = new Vector();

    /**
     * 
     * @param item
     *            要添加的<code>OptionMenuItem</code>
     */
    public static void addOptionMenuItem(final OptionMenuItem item) {
        if (!OPTION_MENU_ITEMS.contains(item)) {
            // New items go to the front, so the menu shows them newest first; an item already
            // present by equals is not added again.
            OPTION_MENU_ITEMS.insertElementAt(item, 0);
        }
    }

    public static boolean isEmpty() {
        return OPTION_MENU_ITEMS.isEmpty();
    }

    public static void onDestory() {
        OPTION_MENU_ITEMS.removeAllElements();
        FILTERED_OPTION_MENU_ITEMS.removeAllElements();
    }

    public static void onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Below 100 the id is the item's index in the filtered list; otherwise id minus 100 is the
        // Command's index in the current Displayable.
        if (id < 100) {
            ((OptionMenuItem) FILTERED_OPTION_MENU_ITEMS.get(id)).onSelect();
        } else if (DeviceManager.device.getCurrentDisplayable() != null) {
            DeviceManager.device.commandAction((Command) DeviceManager.device
                    .getCurrentDisplayable().getCommands().get(id - 100));
        }
    }

    public static void onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
        FILTERED_OPTION_MENU_ITEMS.removeAllElements();

        // order runs across both groups so that items follow the commands, while id counts only
        // the items shown.
        int order = 0, id = 0;

        Displayable d = DeviceManager.device.getCurrentDisplayable();
        if (d != null) {
            List cmdList = DeviceManager.device.getCurrentDisplayable()
                    .getCommands();
            if (d != null && !cmdList.isEmpty()) {
                for (int i = 0; i < cmdList.size(); i++) {
                    // For example, commands Back and OK get ids 100 and 101 at orders 0 and 1, and
                    // the next unfiltered item gets id 0 at order 2.
                    menu.add(Menu.CATEGORY_ALTERNATIVE, i + 100, order,
                            ((Command) cmdList.get(i)).getLabel());
                    order++;
                }
            }
        }

        boolean filtered;
        for (Enumeration<?> e = OPTION_MENU_ITEMS.elements(); e
                .hasMoreElements();) {
            OptionMenuItem item = (OptionMenuItem) e.nextElement();
            if (filters != null) {
                filtered = false;
                // An item is hidden when its id appears anywhere in filters.
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == item.getId()) {
                        filtered = true;
                    }
                }
            } else {
                filtered = false;
            }

            if (!filtered) {
                FILTERED_OPTION_MENU_ITEMS.add(item);
                menu.add(Menu.CATEGORY_SYSTEM, id, order, item.getString());
                id++;
                order++;
            }
        }
    }

    public static void removeOptionMenuItem(final OptionMenuItem item) {
        OPTION_MENU_ITEMS.remove(item);
    }

    /**
     * 过滤特定id的Option Menu Item
     * 
     * @param ids
     *            OptionMenuItem唯一ID 数组
     */
    public static void setOptionMenuFilter(final int[] ids) {
        // The array itself is stored, not a copy, and it takes effect at the next
        // onPrepareOptionsMenu.
        filters = ids;
    }

    /**
     * Option Menu项目总数
     */
    public static int size() {
        return OPTION_MENU_ITEMS.size();
    }
}
