/* Stand-in for the reading engine's application core (org.geometerplus): the one running instance, the
   view it repaints after a change, and the actions its menus run. */
package org.geometerplus.zlibrary.core.application;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    /** The view that shows the open book. */
    public interface ViewWidget {
        void repaint();
    }

    private ViewWidget myViewWidget;

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void setViewWidget(ViewWidget widget) {
        myViewWidget = widget;
    }

    public final void repaint() {
        if (myViewWidget != null) {
            myViewWidget.repaint();
        }
    }

    public static abstract class ZLAction {
        public boolean isVisible() {
            return true;
        }

        public boolean isEnabled() {
            return isVisible();
        }

        /** Runs the action only while it is enabled. */
        public final void checkAndRun() {
            if (isEnabled()) {
                run();
            }
        }

        /**
         * Unlike the engine's run, which takes run arguments, this takes none.
         */
        protected abstract void run();
    }
}
