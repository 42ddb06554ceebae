import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import com.sun.net.httpserver.HttpServer;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs each test method against the real MIDlet, started headless in MicroEmulator as
 * org.microemu.app.Headless starts it, with its record stores in memory. The test class is loaded
 * through the MIDlet's own class loader, so it uses the same classes as the running program.
 */
public class MidletHarness extends BlockJUnit4ClassRunner {

	private static Common emulator;

	private static HttpServer scoreServer;

	public MidletHarness(Class testClass) throws InitializationError {
		super(testClass);
	}

	/** The test itself is made in the MIDlet's class loader, when its method runs. */
	protected Object createTest() {
		return null;
	}

	protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
		return new Statement() {
			public void evaluate() throws Throwable {
				emulator = null; // new record stores for each test
				try {
					run(method.getDeclaringClass().getName(), method.getName());
				} finally {
					Phone.stopScoreServer();
					MIDletBridge.getMIDletAccess().destroyApp(true);
				}
			}
		};
	}

	private static void run(String className, String methodName) throws Throwable {
		MIDlet midlet = start();
		MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
		loader.disableClassPreporcessing(MidletHarness.class);
		loader.disableClassPreporcessing(Phone.class);
		Class testClass = loader.loadClass(className);
		Method method = testClass.getMethod(methodName, new Class[0]);
		try {
			method.invoke(testClass.newInstance(), new Object[0]);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static MIDlet start() throws Exception {
		MIDlet previous = MIDletBridge.getCurrentMIDlet();
		if (emulator == null) {
			emulator = new Common(new HeadlessContext());
			List params = new ArrayList();
			params.add("--rms");
			params.add("memory");
			params.add("--appclasspath");
			params.add(new File(MidletHarness.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
			params.add("WordTrixMIDlet");
			emulator.initParams(params, new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		emulator.initMIDlet(true);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		if (midlet == null || midlet == previous) {
			throw new IllegalStateException("the MIDlet did not start");
		}
		return midlet;
	}

	/**
	 * The phone's keys and screen, for the tests to extend. The MIDlet's class loader leaves this
	 * class to the test's own, so it reaches the running emulator.
	 */
	public static class Phone {

		public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5;
		public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

		/** Starts the MIDlet again on the same record stores and runs the named method of the test. */
		public static void restart(Object test, String methodName) throws Throwable {
			run(test.getClass().getName(), methodName);
		}

		/** Starts the score server stand-in on a free loopback port and points the HTTP proxy at it. */
		public static void startScoreServer() throws IOException {
			scoreServer = ScoreServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + scoreServer.getAddress().getPort());
		}

		public static void stopScoreServer() {
			if (scoreServer != null) {
				scoreServer.stop(0);
				scoreServer = null;
			}
		}

		public static MIDlet midlet() {
			return MIDletBridge.getCurrentMIDlet();
		}

		/** What the phone shows now, once the events before this call are handled. */
		public static Displayable current() {
			settle();
			return access().getCurrent();
		}

		private static DisplayAccess access() {
			return MIDletBridge.getMIDletAccess().getDisplayAccess();
		}

		/** Presses and releases the phone's keys one after another. */
		public static void press(int[] keys) {
			for (int i = 0; i < keys.length; i++) {
				// the same display for both: a key that ends the MIDlet leaves none to ask for
				DisplayAccess display = access();
				display.keyPressed(keys[i]);
				display.keyReleased(keys[i]);
				settle();
			}
		}

		public static void press(int key) {
			press(new int[] {key});
		}

		/** Types text into the current TextBox. */
		public static void type(String text) {
			((TextBox) current()).setString(text);
		}

		/** Runs the command with this label on the current screen. */
		public static void command(String label) throws Exception {
			Displayable screen = current();
			Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
			commands.setAccessible(true);
			Vector list = (Vector) commands.invoke(screen, new Object[0]);
			for (int i = 0; i < list.size(); i++) {
				Command command = (Command) list.elementAt(i);
				if (command.getLabel().equals(label)) {
					access().commandAction(command, screen);
					settle();
					return;
				}
			}
			throw new IllegalArgumentException("no command " + label + " on " + screen);
		}

		/** Waits until the phone's event thread has handled every event put before this call. */
		public static void settle() {
			if (MIDletBridge.getMIDletContext(MIDletBridge.getCurrentMIDlet()) == null) {
				return; // a key ended the MIDlet: its event thread is gone
			}
			final Object done = new Object();
			final boolean[] ran = new boolean[1];
			synchronized (done) {
				Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
					public void run() {
						synchronized (done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				});
				long end = System.currentTimeMillis() + 5000;
				while (!ran[0] && System.currentTimeMillis() < end) {
					try {
						done.wait(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		/** Waits up to ms milliseconds for the screen to become one of the given class. */
		public static Displayable waitFor(Class screen, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (!screen.isInstance(current()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			return current();
		}
	}

	/** The context of org.microemu.app.Headless: no window, the default device's parts. */
	static class HeadlessContext implements EmulatorContext {
		private DisplayComponent displayComponent = new NoUiDisplayComponent();
		private InputMethod inputMethod = new J2SEInputMethod();
		private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
		private FontManager fontManager = new J2SEFontManager();

		public DisplayComponent getDisplayComponent() { return displayComponent; }
		public InputMethod getDeviceInputMethod() { return inputMethod; }
		public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
		public FontManager getDeviceFontManager() { return fontManager; }
		public InputStream getResourceAsStream(String name) {
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
		}
		public boolean platformRequest(String url) { return false; }
	}
}
