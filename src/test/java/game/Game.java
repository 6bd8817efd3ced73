package game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator as its host does, and reaches its state through the MIDlet's own
 * class loader.
 */
public final class Game {

    final ClassLoader loader;
    final Object midlet;

    private Game(Object midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
        await("the first scene", () -> get("MainCanvas", "currentScene") != null, 10000);
    }

    /** Starts the emulator with the game, as the host does. */
    public static Game start() {
        Headless.main(new String[] { "--resizableDevice", "240", "273", "--appclasspath", "target/classes", "auer.GMidlet",
                "--propertiesjad", "target/QARabbit.jad" });
        return new Game(awaitMidlet());
    }

    /** Starts the game again in the same emulator, with the record stores it has. */
    public Game restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return new Game(awaitMidlet());
    }

    private static Object awaitMidlet() {
        for (int i = 0; i < 200; i++) {
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m != null && m.getClass().getName().equals("auer.GMidlet")) {
                return m;
            }
            sleep(50);
        }
        throw new AssertionError("the game did not start");
    }

    public Object canvas() {
        return field(midlet, "game");
    }

    /** A static field of a class of the game's package auer. */
    public Object get(String cls, String name) {
        try {
            Field f = loader.loadClass("auer." + cls).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void set(String cls, String name, Object value) {
        try {
            Field f = loader.loadClass("auer." + cls).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static void setField(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object call(Object o, String name, Object... args) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(o, args);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    public Object scene() {
        return get("MainCanvas", "currentScene");
    }

    public String sceneName() {
        Object s = scene();
        return s == null ? "none" : s.getClass().getSimpleName();
    }

    public int level() {
        return (Integer) get("MainCanvas", "level");
    }

    public int volume() {
        return (Integer) get("MainCanvas", "savedSetting");
    }

    /** Presses Up, Down, Left, Right, Fire or SoftRight, as MainCanvas.keyPressed maps them. */
    public void key(String name) {
        await("the loop", () -> Boolean.TRUE.equals(get("MainCanvas", "running")), 5000);
        int code = (Integer) get("MainCanvas", "key" + name);
        call(canvas(), "keyPressed", code);
        sleep(60);
    }

    /**
     * Opens a scene as the game does. The loop is held for a few frames first, so that it is not
     * painting the scene that setScene drops.
     */
    public void setScene(int scene) {
        set("MainCanvas", "running", false);
        sleep(150);
        call(canvas(), "setScene", (byte) scene);
    }

    public void awaitScene(String name, long ms) {
        await(name, () -> sceneName().equals(name), ms);
    }

    public void await(String what, BooleanSupplier check, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + "; scene " + sceneName());
            }
            sleep(20);
        }
    }

    /** A pixel of what the game has drawn, as 0xRRGGBB. */
    public int pixel(int x, int y) {
        Image image = (Image) field(canvas(), "offscreenBuffer");
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    public boolean loopAlive() {
        return ((Thread) get("MainCanvas", "loopThread")).isAlive();
    }

    public boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Ends the game through its own quit, unless it has ended, so that its loop stops. */
    public void stop() {
        if (!ended()) {
            call(canvas(), "quit");
            await("the end of the game", this::ended, 5000);
        }
    }

    /** The music player's MIDP player, or null. */
    public Player player() {
        return (Player) field(field(canvas(), "soundPlayer"), "player");
    }

    public String tune() {
        return (String) field(field(canvas(), "soundPlayer"), "currentUrl");
    }

    /** What the host printed while the action ran, where it logs the addresses handed to it. */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A test class whose every test starts the game and ends it. */
    public abstract static class Started {

        protected Game g;

        @Before
        public void start() {
            g = Game.start();
        }

        @After
        public void stop() {
            g.stop();
        }
    }
}
