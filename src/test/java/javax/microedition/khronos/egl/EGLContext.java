// Test-only stand-in for the device's EGLContext: the test host has no EGL, so getEGL() answers with a proxy whose eglChooseConfig finds one config.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    /**
     * Built once for the whole run from EGL10's methods; it keeps no state, so every caller of
     * getEGL gets the same object and the same answers.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    // eglChooseConfig takes its count array last; writing 1 there tells a caller
                    // that at least one config matched, so it goes on.
                    int[] numConfig = (int[]) args[args.length - 1];
                    if (numConfig != null) {
                        numConfig[0] = 1;
                    }
                    return true;
                }
                // Every other call succeeds: boolean results are true, int results 0, and object
                // results such as displays, contexts or surfaces come back null.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return true;
                }
                if (type == int.class) {
                    return 0;
                }
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
