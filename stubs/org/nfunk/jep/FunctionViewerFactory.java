/*
 * Stand-in for org.nfunk.jep.FunctionViewerFactory of the private JEP 2.24 fork; the served jep:jep:2.24 has no
 * such class. Written from its caller (TypeController.setDebug): it loads a function viewer, an editor tool that
 * is not part of this library, by class name.
 */
package org.nfunk.jep;

/**
 * Holds the function viewer named by init. The viewer class must have a public no-argument constructor and a
 * setVisible(boolean) method; a class that is not on the class path makes init throw.
 */
public class FunctionViewerFactory {

    private static Object _viewer;

    public static void init(String viewerClassName) throws Exception {
        _viewer = Class.forName(viewerClassName).getDeclaredConstructor().newInstance();
    }

    public static FunctionViewer getFunctionViewer() {
        return new FunctionViewer(_viewer);
    }

    /**
     * Passes setVisible on to the loaded viewer; does nothing when none was loaded.
     */
    public static class FunctionViewer {
        private final Object _impl;

        FunctionViewer(Object impl) {
            _impl = impl;
        }

        public void setVisible(boolean visible) throws Exception {
            if (_impl != null) {
                _impl.getClass().getMethod("setVisible", boolean.class).invoke(_impl, visible);
            }
        }
    }
}
