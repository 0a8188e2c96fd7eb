package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode. Its classes live in MicroEmulator's
 * loader, so the game is reached by reflection.
 */
public final class Emulator {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static MIDlet midlet;
    public static Object game;

    private Emulator() {
    }

    public static void start() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath",
                "target/classes", "Container.GameMIDlet"});
        until("the game is created", () -> MIDletBridge.getCurrentMIDlet() != null
                && get(MIDletBridge.getCurrentMIDlet(), "game") != null, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        game = get(midlet, "game");
    }

    /** Starts the MIDlet and skips the splash screens with a key, up to the main menu. */
    public static void startToMenu() throws Exception {
        start();
        until("the logo", () -> i("state") == 110, 5000);
        key(FIRE);
        until("the second splash", () -> i("state") == 150, 2000);
        key(FIRE);
        until("the menu", () -> i("state") == 1 && i("menuSlide") == 0, 10000);
    }

    /** Moves the menu to the item, waiting for each slide to settle before the next key. */
    public static void select(int item) throws Exception {
        until("the menu settles", () -> i("menuSlide") == 0, 2000);
        while (i("menuItem") != item) {
            key(LEFT);
            until("the menu settles", () -> i("menuSlide") == 0, 2000);
        }
    }

    /** From the menu: opens the level list, moves the cursor down to the level and starts it. */
    public static void startLevel(int level) throws Exception {
        select(0);
        key(FIRE);
        until("the level list", () -> i("state") == 113, 2000);
        // The cursor stays where it was left; it stops at the top.
        for (int idx = 0; idx < 6; ++idx) {
            key(UP);
        }

        for (int idx = 0; idx < level; ++idx) {
            key(DOWN);
        }

        assertEquals(level, i("levelCursor"));

        key(FIRE);
        until("the intro", () -> i("state") == 111, 5000);
        key(SOFT_RIGHT);
        until("the race", () -> i("state") == 102 || i("state") == 112, 2000);
    }

    /** Closes every script dialog until the script turns the race on. */
    public static void toRace() throws Exception {
        until("the race is on", () -> {
            if (i("state") == 112) {
                key(SOFT_RIGHT);
            }

            if (!bool("raceOn")) {
                set("scriptRows", 200);
            }

            return i("state") == 102 && bool("raceOn");
        }, 20000);
    }

    /** How long (ms) the player stays in the air after a ramp; negative once it has landed. */
    public static long airLeft() throws Exception {
        return ((Number) get("player.airUntil")).longValue() - ((Number) get("now")).longValue();
    }

    /** Waits during the race, closing the script's dialogs as they open. */
    public static void race(String what, Callable<Boolean> condition, long ms) throws Exception {
        until(what, () -> {
            if (i("state") == 112) {
                key(SOFT_RIGHT);
            }

            return condition.call();
        }, ms);
    }

    /** Shifts up or down to the gear. */
    public static void shiftTo(int gear) throws Exception {
        race("gear " + gear, () -> {
            if (i("player.gear") != gear && i("state") == 102) {
                key(i("player.gear") < gear ? UP : DOWN);
            }

            return i("player.gear") == gear;
        }, 5000);
    }

    /**
     * Level 1: the marked car comes once the distance passes markedCarDistance, while the player
     * passes the traffic, here in top gear between the lanes, where it touches no car.
     */
    public static void markedCarComes() throws Exception {
        set("player.x", 108);
        set("player.targetX", 108);
        shiftTo(5);
        set("distance", i("markedCarDistance") + 1);
        race("the marked car", () -> bool("markedCarCame"), 15000);
    }

    /** Puts a lane car just ahead of the player, overlapping it by 4 px, so the next tick collides. */
    public static void placeAhead(Object car) throws Exception {
        set(car, "x", i("player.x"));
        set(car, "targetX", i("player.x"));
        set(car, "y", i("player.boxY") - i(car, "height") + 4);
    }

    /** After a won or lost run: waits for the player to leave the top, then presses fire. */
    public static void fireAfterRun() throws Exception {
        until("the run ends", () -> i("runState") == 2, 8000);
        until("the player leaves the top", () -> i("player.y") < 0, 8000);
        key(FIRE);
    }

    public static int i(Object from, String path) throws Exception {
        return ((Number) get(from, path)).intValue();
    }

    public static Field field(Class type, String name) throws NoSuchFieldException {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }

        throw new NoSuchFieldException(name);
    }

    /** Reads a dotted path of fields, such as "player.y", from the object. */
    public static Object get(Object from, String path) throws Exception {
        for (String name : path.split("\\.")) {
            from = field(from.getClass(), name).get(from);
        }

        return from;
    }

    public static Object get(String path) throws Exception {
        return get(game, path);
    }

    public static int i(String path) throws Exception {
        return ((Number) get(path)).intValue();
    }

    public static boolean bool(String path) throws Exception {
        return bool(game, path);
    }

    public static boolean bool(Object from, String path) throws Exception {
        return (Boolean) get(from, path);
    }

    public static void set(Object on, String path, Object value) throws Exception {
        int dot = path.lastIndexOf('.');
        Object owner = dot < 0 ? on : get(on, path.substring(0, dot));
        Field field = field(owner.getClass(), path.substring(dot + 1));
        if (field.getType() == long.class) {
            field.setLong(owner, ((Number) value).longValue());
        } else {
            field.set(owner, value);
        }
    }

    public static void set(String path, Object value) throws Exception {
        set(game, path, value);
    }

    public static Object call(Object on, String name, Object... args) throws Exception {
        for (Class c = on.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    Class[] types = method.getParameterTypes();
                    boolean fits = true;
                    for (int idx = 0; idx < args.length; ++idx) {
                        fits &= types[idx].isPrimitive() ? args[idx] instanceof Number || args[idx] instanceof Boolean
                                : args[idx] == null || types[idx].isInstance(args[idx]);
                    }

                    if (fits) {
                        method.setAccessible(true);
                        return method.invoke(on, args);
                    }
                }
            }
        }

        throw new NoSuchMethodException(name);
    }

    /** Creates an object of one of the game's classes, in the game's loader. */
    public static Object create(String className, Object... args) throws Exception {
        for (java.lang.reflect.Constructor constructor : game.getClass().getClassLoader().loadClass(className).getConstructors()) {
            if (constructor.getParameterCount() == args.length) {
                return constructor.newInstance(args);
            }
        }

        throw new NoSuchMethodException(className);
    }

    /** Presses and releases a key, held long enough for a game tick to see it. */
    public static void key(int code) throws Exception {
        call(game, "keyPressed", code);
        Thread.sleep(200);
        call(game, "keyReleased", code);
        Thread.sleep(80);
    }

    public static void until(String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }

            Thread.sleep(20);
        }
    }
}
