/*
 * Keeps one HeadlessApplication for the whole JVM: start builds it on the first call and returns
 * at once on every later call. Each GameDriver restart therefore reuses the same application and
 * resets state through reloadPreferences and setStatic. The application's own listener does
 * nothing; GameDriver renders the game itself. Gdx.gl is installed once here, together with the
 * application.
 */
package pl.talvolor.racehero;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * One headless libGDX application for the whole test run. Preferences live in a temp folder, and
 * Gdx.gl is a do-nothing GL20 whose glGet* calls answer 1, so SpriteBatch, Stage, fonts and
 * textures can be built without a display.
 */
public final class HeadlessGdx {

    /**
     * Null until the first start; it is never replaced after that.
     */
    private static HeadlessApplication app;

    private HeadlessGdx() {
    }

    /**
     * synchronized, so that two threads calling start together cannot build two applications.
     */
    public static synchronized void start() throws IOException {
        if (app != null) {
            return;
        }
        Path prefs = Files.createTempDirectory("racehero-prefs");
        // Deletes the preference files and then the folder when the JVM exits; only files directly
        // inside the folder are removed.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (File file : prefs.toFile().listFiles()) {
                file.delete();
            }
            prefs.toFile().delete();
        }));
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Headless preferences are "external" files, resolved against the user's home folder.
        config.preferencesDirectory = Paths.get(HeadlessFiles.externalPath).relativize(prefs) + "/";
        // No loop thread: tests run the posted runnables and frames themselves (GameDriver).
        config.updatesPerSecond = -1;
        // An empty listener is enough, because with no loop thread it is never driven.
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
                new Class<?>[] {GL20.class}, (proxy, method, args) -> {
                    // Object methods answer by identity, so the proxy equals only itself and can
                    // be used as a map key.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "GL20 stand-in";
                    }
                    // For any glGet* call, writes 1 at the current position of the last IntBuffer
                    // argument without moving that position, so a queried size or status reads 1.
                    if (method.getName().startsWith("glGet") && args != null) {
                        for (int i = args.length - 1; i >= 0; i--) {
                            if (args[i] instanceof IntBuffer) {
                                IntBuffer buffer = (IntBuffer) args[i];
                                buffer.put(buffer.position(), 1);
                                break;
                            }
                        }
                    }
                    // Returning complete keeps framebuffer setup going when it checks the status.
                    if (method.getName().equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    // Every other call answers a default: int 1, so generated and created GL ids
                    // are non-zero; boolean true; String empty; float 1; and null for void and all
                    // other types.
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 1 : type == boolean.class ? (Object) true
                            : type == String.class ? "" : type == float.class ? (Object) 1f : null;
                });
    }

    /** Forgets the cached Preferences, so the next getPreferences reads the files as after a restart. */
    public static void reloadPreferences() throws ReflectiveOperationException {
        // Reads HeadlessApplication's private "preferences" cache by name.
        Field cache = HeadlessApplication.class.getDeclaredField("preferences");
        cache.setAccessible(true);
        ((ObjectMap<?, ?>) cache.get(app)).clear();
    }

    /** Sets a static field, e.g. a singleton's instance, so the next getInstance() builds a fresh one. */
    public static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField searches only the given class, not its superclasses; field.set with a
        // null owner works for static fields only.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
