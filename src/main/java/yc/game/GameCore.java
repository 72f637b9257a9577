/*
 * A canvas that draws the money, the first player's life and the game state, and saves and loads
 * progress as one record in the store named "save". The record holds the money as an int, then the
 * purchased flag, then one boolean per weapon slot. saveData and loadData must keep the same order
 * and the same slot count. Building a GameCore creates one player at 100 of 100 life, loads the
 * saved data into the static fields, and makes this canvas the one that setState repaints.
 */
package yc.game;

import android.util.Log;

import app.billing.ItemShop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's screen. It shows the money, the player's life and the game state.
 */
public class GameCore extends Canvas {

	private static final String STORE = "save";

	public static int money;

	public static Actor[] players;

	/** 1: a release goes to the second pointer */
	public static int touchReleaseMode;
	public static int touchReleaseState;

	/** 0: drags move the first pointer, 1: the second one when two are down */
	public static int dragMode;

	public static byte state;

	private static GameCore current;

	public GameCore() {
		Actor player = new Actor();
		player.properties[2] = player.properties[3] = 100;
		players = new Actor[] { player };
		loadData();
		// current is set last, so calling setState before any GameCore exists only stores the
		// state.
		current = this;
	}

	public static void setState(byte s) {
		state = s;
		if (current != null) {
			current.repaint();
		}
	}

	public static void log(String text) {
		Log.d("GameCore", text);
	}

	/**
	 * Keeps the money and what was bought.
	 */
	public static void saveData() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(money);
			out.writeBoolean(ItemShop.purchasedFlag);
			for (int i = 0; i < Inventory.weaponOwned.length; i++) {
				out.writeBoolean(Inventory.weaponOwned[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// The first save adds record 1 and later saves replace it, so this code keeps a single
			// record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			log("saveData: " + e);
		}
	}

	private static void loadData() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// An empty store leaves the money, the flag and the weapons as they are.
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				money = in.readInt();
				ItemShop.purchasedFlag = in.readBoolean();
				for (int i = 0; i < Inventory.weaponOwned.length; i++) {
					Inventory.weaponOwned[i] = in.readBoolean();
				}
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			log("loadData: " + e);
		} catch (IOException e) {
			log("loadData: " + e);
		}
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		Actor player = players[0];
		g.setColor(0x000000);
		g.fillRect(0, 0, w, getHeight());
		g.setColor(0xFFFFFF);
		g.drawString("金钱 " + money, 4, 4, Graphics.TOP | Graphics.LEFT);
		g.drawString("生命 " + player.properties[2] + "/" + player.properties[3], 4, 30,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("状态 " + state, 4, 56, Graphics.TOP | Graphics.LEFT);
		// 生命条
		g.setColor(0x404040);
		g.fillRect(4, 84, w - 8, 12);
		g.setColor(0xE53935);
		// The bar width scales by life over full life. With a width of 240 and 50 of 100 life, it
		// fills 232 * 50 / 100 = 116 pixels. Math.max keeps a full life of zero from dividing by
		// zero.
		g.fillRect(4, 84, (w - 8) * player.properties[2] / Math.max(1, player.properties[3]), 12);
	}
}
