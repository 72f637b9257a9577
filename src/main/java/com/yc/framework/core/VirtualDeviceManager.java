/*
 * Manages a virtual phone overlay by loading device properties from a file, creating a
 * DefaultVirtualDevice, attaching itself as key and touch listener on the surface view supplied by
 * DeviceManager, and sending UI events on to static listener lists. Key, touch, trackball and
 * gesture events go through their list in order, and dispatch stops at the first listener that
 * returns true. Layers are drawn in the order they were added. The lists, virtualDevice and the
 * singleton's view and sensor manager are shared static state. loadVirtualDevice must run before
 * sensor listeners are added or removed, and recycle clears the lists and detaches this object
 * from the view.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.plugin.VirtualDevice;
import com.yc.framework.plugin.VirtualDevice.KeyEventListener;
import com.yc.framework.plugin.VirtualDevice.Layer;
import com.yc.framework.plugin.VirtualDevice.MotionEventListener;
import com.yc.framework.plugin.VirtualDevice.SensorChangeEventListener;
import com.yc.framework.plugin.VirtualDevice.SimpleGestureEventListener;
import com.yc.framework.plugin.VirtualDevice.TrackballEventListener;
import com.yc.framework.plugin.vd.DefaultVirtualDevice;
import com.yc.framework.util.ResourceUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 这个类负责管理虚拟手机，包括绘图层的叠加和UI事件的分发。
 * 
 */
public final class VirtualDeviceManager implements View.OnKeyListener, View.OnTouchListener {
	public static String DEFAULTVD = "DefaultVirtualDevice";

	/** 日志标志 */
	public static final String LOG_TAG = "VDManager";

	/** 本类的唯一实例 */
	private static final VirtualDeviceManager instance = new VirtualDeviceManager();

	/**
	 * Inserting at index 0 means the most recently added key listener sees events first. Adding
	 * the same listener twice is not checked, so it would then be called twice.
	 */
	public static final void addKeyEventListener(KeyEventListener listener) {
		keyEventListeners.add(0, listener);
	}

	/**
	 * Layers are appended, so a layer added later is drawn on top of earlier ones in onDraw.
	 */
	public static final void addLayer(Layer layer) {
		layers.add(layer);
	}

	public static final void addMotionEventListener(MotionEventListener listener) {
		motionEventListeners.add(0, listener);
	}

	public static final void addSensorChangeEventListener(SensorChangeEventListener listener) {
		// Registers for the default accelerometer at game rate. sensorManager is only set by
		// loadVirtualDevice, so that call must come first.
		instance.sensorManager.registerListener(listener, instance.sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static final void addSimpleGestureEventListener(SimpleGestureEventListener listener) {
		simpleGestureEventListeners.add(0, listener);
	}

	public static final void addTrackballEventListener(TrackballEventListener listener) {
		trackballEventListeners.add(0, listener);
	}

	/**
	 * 根据屏幕分辨率查找对应的虚拟手机资源ID，找不到时返回0。
	 * 
	 * @param activity
	 */
	private static int detectVirtualDeviceResolution(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int rawId = 0;
		int width = display.getWidth();
		int height = display.getHeight();
		// Taking min and max makes the match independent of orientation. For example, a landscape
		// 800x480 display gives min 480 and max 800, which selects device_wvga.
		int min = Math.min(width, height);
		int max = Math.max(width, height);
		String resourceName = null;
		if (min == 480 && max == 854) {
			resourceName = "device_fwvga";
		} else if (min == 480 && max == 800) {
			resourceName = "device_wvga";
		} else if (min == 360 && max == 640) {
			resourceName = "device_nhd";
		} else if (min == 320 && max == 480) {
			resourceName = "device_hvga";
		} else if (min == 240 && max == 320) {
			resourceName = "device_qvga";
		} else if (min == 240 && max == 400) {
			resourceName = "device_wqvga";
		} else if (min == 480 && max == 640) {
			resourceName = "device_vga";
		} else if (min == 600 && max == 800) {
			resourceName = "device_svga";
		} else if (min == 600 && max == 1024) {
			resourceName = "device_wsvga";
		} else if (min == 640 && max == 960) {
			resourceName = "device_qhd10";
		} else if (min == 540 && max == 960) {
			resourceName = "device_qhd9";
		} else if (min == 800 && max == 1280) {
			resourceName = "device_wxga";
		}
		// An unlisted resolution leaves resourceName null and returns 0. An IOException from the
		// lookup also returns 0.
		if (resourceName != null) {
			try {
				rawId = ResourceUtils.getRawId(resourceName);
			} catch (IOException e) {
			}
		}
		return rawId;
	}

	/**
	 * 创建并初始化虚拟手机。配置中的虚拟手机类会被读取，但始终使用默认虚拟手机。
	 * 
	 * @param activity
	 * @param device
	 */
	private static final void initVirtualDevice(Activity activity, Properties device) {
		// If newInstance fails, virtualDevice keeps its previous value, which is null on first
		// use, so the dispatch methods that check it ignore events. If onCreate throws, the
		// instance is already assigned.
		try {
			// 检测有没有为虚拟手机类设定路径
			if (!device.isEmpty() && device.containsKey("virtualdevice.class")) {
				device.getProperty("virtualdevice.class");
			}
			virtualDevice = DefaultVirtualDevice.class.newInstance();
			virtualDevice.onCreate(device);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载虚拟手机配置并创建虚拟手机。
	 * 
	 * @param activity
	 *            activity
	 */
	public static VirtualDevice loadVirtualDevice(Activity activity) {
		Properties device = new Properties();
		// 从配置文件中加载虚拟手机的属性。
		if (activity != null) {
			try {
				// A missing or unreadable file is ignored, and initVirtualDevice still runs with
				// empty properties.
				String path = YiCaiGameActivity.RES_PATH + "/res/raw/device.properties";
				FileInputStream fis = new FileInputStream(path);
				device.load(fis);
				fis.close();
			} catch (IOException e) {
			}
		}
		initVirtualDevice(activity, device);

		// The view to bind comes from the surface updater, and a null view skips all listener
		// binding.
		instance.currentView = DeviceManager.device.getSurfaceUpdater().getSurfaceView();
		// 绑定监听器到UI组件上

		if (instance.currentView != null) {
			instance.currentView.setOnKeyListener(instance);
			instance.currentView.setOnTouchListener(instance);
			// The gesture detector forwards raw touches to SimpleGestureListener, which fans out
			// to simpleGestureEventListeners.
			instance.simpleGestureListener = new SimpleGestureListener();
			instance.gestureDetector = new GestureDetector(activity, instance.simpleGestureListener);
			// With long press disabled, only the down, fling and scroll callbacks overridden below
			// can reach the listeners.
			instance.gestureDetector.setIsLongpressEnabled(false);
			// This is the only place sensorManager is assigned, and only when a view was found.
			instance.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		}
		return virtualDevice;
	}

	/**
	 * 在画布上依次绘制每个绘图层。
	 */
	public static void onDraw(Canvas canvas, Rect screenRegion) {
		// Drawing is skipped entirely until a virtual device exists.
		if (layers.isEmpty() || virtualDevice == null) {
			return;
		}
		for (Layer layer : layers) {
			layer.onDraw(canvas, screenRegion);
		}
	}

	/**
	 * 接收游戏的按键事件，并处理。
	 * 
	 * @param keyCode
	 *            参照 {@link android.view.KeyEvent}。
	 * @param event
	 *            事件对象。
	 * @return 返回是否被处理。
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyEventListeners.isEmpty() || virtualDevice == null) {
			return false;
		}
		for (KeyEventListener listener : keyEventListeners) {
			// Only this loop skips null entries. The motion, trackball and gesture loops would
			// call a null listener.
			if (listener == null) {
				continue;
			}
			if (listener.onKey(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击事件回调函数，将事件交给虚拟手机处理。
	 * 
	 * @param event
	 *            触笔事件对象。
	 * @return 返回是否被处理。
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Every touch reaches the gesture detector first, even if a motion listener later consumes
		// it. Unlike the other dispatchers, this method does not require virtualDevice to be
		// non-null.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		if (motionEventListeners.isEmpty()) {
			return false;
		}
		for (MotionEventListener listener : motionEventListeners) {
			if (listener.onTouch(event)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Not bound to any view here, so callers must forward trackball events themselves. Dispatch
	 * follows the same first-consumer-wins rule as keys.
	 */
	public static boolean onTrackballEvent(MotionEvent event) {
		if (trackballEventListeners.isEmpty() || virtualDevice == null) {
			return false;
		}
		for (TrackballEventListener listener : trackballEventListeners) {
			if (listener.onTrackballEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/** 清空所有绘图层和监听器，并解除视图上的监听 */
	public static final void recycle() {
		// Sensor listeners and virtualDevice are left as they are, so sensor registrations must be
		// removed with removeSensorChangeEventListener.
		layers.clear();
		simpleGestureEventListeners.clear();
		motionEventListeners.clear();
		trackballEventListeners.clear();
		keyEventListeners.clear();
		if (instance.currentView != null) {
			instance.currentView.setOnKeyListener(null);
			instance.currentView.setOnTouchListener(null);
		}
	}

	/**
	 * 手势监听器。
	 */
	static final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning false from onDown when nothing handles it is passed back by
		 * GestureDetector.onTouchEvent. Its return value is not used by onTouch, though.
		 */
		@Override
		public final boolean onDown(MotionEvent e) {
			// The gesture listener list is package-visible and static, so every instance of this
			// class reads the same list.
			if (simpleGestureEventListeners.isEmpty() || virtualDevice == null) {
				return false;
			}
			for (SimpleGestureEventListener listener : simpleGestureEventListeners) {
				if (listener.onDown(e)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (simpleGestureEventListeners.isEmpty() || virtualDevice == null) {
				return false;
			}
			for (SimpleGestureEventListener listener : simpleGestureEventListeners) {
				if (listener.onFling(e1, e2, velocityX, velocityY)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (simpleGestureEventListeners.isEmpty() || virtualDevice == null) {
				return false;
			}
			for (SimpleGestureEventListener listener : simpleGestureEventListeners) {
				if (listener.onScroll(e1, e2, distanceX, distanceY)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Removes only the first equal entry, so a listener added twice needs two removals.
	 */
	public static final void removeKeyEventListener(KeyEventListener listener) {
		keyEventListeners.remove(listener);
	}

	public static final void removeLayer(Layer layer) {
		layers.remove(layer);
	}

	public static final void removeMotionEventListener(MotionEventListener listener) {
		motionEventListeners.remove(listener);
	}

	public static final void removeSensorChangeEventListener(SensorChangeEventListener listener) {
		// Requires loadVirtualDevice to have set sensorManager, like the add method.
		instance.sensorManager.unregisterListener(listener);
	}

	public static final void removeSimpleGestureEventListener(SimpleGestureEventListener listener) {
		simpleGestureEventListeners.remove(listener);
	}

	public static final void removeTrackballEventListener(TrackballEventListener listener) {
		trackballEventListeners.remove(listener);
	}
	
	public static void setTargetVirtualDevice(String vdName) {
		DEFAULTVD = vdName;
	}

	/** 虚拟手机类的实例对象 */
	public static VirtualDevice virtualDevice;

	/** 按键事件监听器列表 */
	private static final ArrayList<KeyEventListener> keyEventListeners = new ArrayList<KeyEventListener>();
	/** 触笔事件监听器列表 */
	private static final ArrayList<MotionEventListener> motionEventListeners = new ArrayList<MotionEventListener>();
	/**
	 * Trackball listener list. Entries are inserted at the front, so the newest listener sees
	 * events first.
	 */
	private static final ArrayList<TrackballEventListener> trackballEventListeners = new ArrayList<TrackballEventListener>();
	/** 手势事件监听器列表 */
	static final ArrayList<SimpleGestureEventListener> simpleGestureEventListeners = new ArrayList<SimpleGestureEventListener>();
	/** 绘图层列表 */
	private static final ArrayList<Layer> layers = new ArrayList<Layer>();

	/**
	 * 手势检测器，对屏幕的MotionEvent进行处理，触发更高级的手势事件。
	 * 
	 * @see GestureDetector
	 */
	private GestureDetector gestureDetector;

	/** 手势监听器 */
	private SimpleGestureListener simpleGestureListener;

	/** 传感器管理器 */
	private SensorManager sensorManager;

	/**
	 * The view this manager attached itself to, kept so recycle can clear the key and touch
	 * listeners.
	 */
	private View currentView;
}
