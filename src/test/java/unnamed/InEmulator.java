package unnamed;

import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.classloader.MIDletClassLoader;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class inside MicroEmulator: the emulator is started once, headless, with the game's
 * MIDlet, whose frame loop is then stopped; the test class is loaded again through the MIDlet's
 * class loader, so that the game's classes find their resources as they do in the running game.
 */
public final class InEmulator extends BlockJUnit4ClassRunner {
    private static MIDlet midlet;

    public InEmulator(Class<?> testClass) throws Exception {
        super(load(testClass));
    }

    /** The game's MIDlet, loaded by the emulator. */
    public static synchronized MIDlet midlet() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "unnamed.GameMIDlet"});
            midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
            Method stop = midlet.getClass().getDeclaredMethod("destroyApp", boolean.class);
            stop.setAccessible(true);
            stop.invoke(midlet, true);
            Thread.sleep(300);
        }
        return midlet;
    }

    /** JUnit's annotations and this runner stay the test runner's own classes. */
    private static final String[] SHARED = {"org.junit.Test", "org.junit.Before", "org.junit.After",
        "org.junit.BeforeClass", "org.junit.AfterClass", "org.junit.runner.RunWith", "unnamed.InEmulator"};

    private static Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            MIDletClassLoader loader = (MIDletClassLoader) midlet().getClass().getClassLoader();
            for (int i = 0; i < SHARED.length; i++) {
                loader.disableClassPreporcessing(SHARED[i]);
            }
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
