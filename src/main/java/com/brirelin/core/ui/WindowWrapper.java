/*
 * WindowWrapper holds either a Window or a JInternalFrame, chosen by the constructor, and lets
 * callers attach either kind of listener to it. When the listener kind matches the held component,
 * the call goes straight through. Otherwise the listener is wrapped in an inner delegate that
 * turns each event into a new event of the other kind. The delegate is stored in a Hashtable keyed
 * by the original listener, so the matching remove call can find and detach it. The public add and
 * remove methods are synchronized on the wrapper.
 */
package com.brirelin.core.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Helper class to allow event listening on a <code>java.awt.Window</code> and
 * <code>javax.swing.JInternalFrame</code> in the same way.
 */
public class WindowWrapper {

	/**
	 * Set only by the Window constructor; when non-null, window listeners attach directly and
	 * internal frame listeners attach through a WindowEventDelegate.
	 */
	private Window _windowHolder;

	/**
	 * Set only by the JInternalFrame constructor; when non-null, internal frame listeners attach
	 * directly and window listeners attach through an InternalFrameEventDelegate.
	 */
	private JInternalFrame _IFrameHolder;

	/**
	 * Maps each WindowListener added to a wrapped internal frame to its delegate; created lazily
	 * by getIFrameDelegates.
	 */
	Hashtable _iFrameDelegates;

	/**
	 * Maps each InternalFrameListener added to a wrapped window to its delegate; created lazily by
	 * getWindowDelegates.
	 */
	Hashtable _windowDelegate;

	/**
	 * Adapts a WindowListener to an internal frame: each internal frame callback builds a new
	 * WindowEvent of the matching type for the frame's window and passes it on, rather than
	 * forwarding the original event.
	 */
	class InternalFrameEventDelegate implements InternalFrameListener {
		/**
		 * Receives the translated window events.
		 */
		WindowListener _windowListener;

		public InternalFrameEventDelegate(WindowListener windowListener) {
			_windowListener = windowListener;
		}

		/**
		 * The window the internal frame lies in, kept from earlier events for when the closed
		 * frame has already left it.
		 */
		Window _window;

		/**
		 * The wrapper holds no window here, so the events name the window of the internal frame.
		 */
		private Window window() {
			// getWindowAncestor gives null once the frame is outside any window hierarchy, so the
			// last non-null ancestor is returned instead; if none has been seen yet, the result is
			// null.
			Window window = SwingUtilities.getWindowAncestor(_IFrameHolder);
			if (window != null) {
				_window = window;
			}
			return _window;
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			_windowListener.windowActivated(new WindowEvent(window(), WindowEvent.WINDOW_ACTIVATED));
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			_windowListener.windowClosed(new WindowEvent(window(), WindowEvent.WINDOW_CLOSED));
		}

		public void internalFrameClosing(InternalFrameEvent e) {
			_windowListener.windowClosing(new WindowEvent(window(), WindowEvent.WINDOW_CLOSING));
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			_windowListener.windowDeactivated(new WindowEvent(window(), WindowEvent.WINDOW_DEACTIVATED));
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			_windowListener.windowDeiconified(new WindowEvent(window(), WindowEvent.WINDOW_DEICONIFIED));
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			_windowListener.windowIconified(new WindowEvent(window(), WindowEvent.WINDOW_ICONIFIED));
		}

		public void internalFrameOpened(InternalFrameEvent e) {
			_windowListener.windowOpened(new WindowEvent(window(), WindowEvent.WINDOW_OPENED));
		}

	}

	/**
	 * Adapts an InternalFrameListener to a window: each window callback builds a new
	 * InternalFrameEvent of the matching type rather than forwarding the window event.
	 */
	class WindowEventDelegate implements WindowListener {
		InternalFrameListener _IFrameListener;

		public WindowEventDelegate(InternalFrameListener iFrameListener) {
			_IFrameListener = iFrameListener;
		}

		public void windowActivated(WindowEvent e) {
			_IFrameListener.internalFrameActivated(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_ACTIVATED));
		}

		public void windowClosed(WindowEvent e) {
			_IFrameListener.internalFrameClosed(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_CLOSED));
		}

		public void windowClosing(WindowEvent e) {
			_IFrameListener.internalFrameClosing(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_CLOSING));
		}

		public void windowDeactivated(WindowEvent e) {
			_IFrameListener.internalFrameDeactivated(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_DEACTIVATED));
		}

		public void windowDeiconified(WindowEvent e) {
			_IFrameListener.internalFrameDeiconified(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_DEICONIFIED));
		}

		public void windowIconified(WindowEvent e) {
			_IFrameListener.internalFrameIconified(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_ICONIFIED));
		}

		public void windowOpened(WindowEvent e) {
			_IFrameListener.internalFrameOpened(new InternalFrameEvent(_IFrameHolder, InternalFrameEvent.INTERNAL_FRAME_OPENED));
		}

	}

	/**
	 * Constructor.
	 * 
	 * @param iFrame
	 */
	public WindowWrapper(JInternalFrame iFrame) {
		// The window holder stays null, so every add and remove method takes its internal frame
		// branch.
		_IFrameHolder = iFrame;
	}

	/**
	 * Constructor.
	 * 
	 * @param window
	 */
	public WindowWrapper(Window window) {
		// The internal frame holder stays null, so every add and remove method takes its window
		// branch.
		_windowHolder = window;
	}

	/**
	 * @param l
	 * @see java.awt.Window#removeWindowListener(java.awt.event.WindowListener)
	 */
	public synchronized void removeWindowListener(WindowListener l) {
		// A null listener is ignored rather than passed on.
		if (l == null) {
			return;
		}
		if (_windowHolder != null) {
			_windowHolder.removeWindowListener(l);
		} else if (_IFrameHolder != null) {
			// Only listeners added through addWindowListener have a delegate; any other listener
			// is ignored. The delegate, not l, is what is registered on the frame, so the delegate
			// is what must be removed.
			if (getIFrameDelegates().get(l) != null) {
				InternalFrameEventDelegate iFrameDelegate = (InternalFrameEventDelegate) getIFrameDelegates().get(l);
				getIFrameDelegates().remove(l);
				_IFrameHolder.removeInternalFrameListener(iFrameDelegate);
			}
		}
	}

	/**
	 * @param l
	 * @see java.awt.Window#addWindowListener(java.awt.event.WindowListener)
	 */
	public synchronized void addWindowListener(WindowListener l) {
		if (l == null) {
			return;
		}
		if (_windowHolder != null) {
			_windowHolder.addWindowListener(l);
		} else if (_IFrameHolder != null) {
			// The frame never sees l itself, so the map keeps this delegate for
			// removeWindowListener to find by l.
			InternalFrameEventDelegate iFrameDelegate = new InternalFrameEventDelegate(l);
			getIFrameDelegates().put(l, iFrameDelegate);
			_IFrameHolder.addInternalFrameListener(iFrameDelegate);
		}
	}

	/**
	 * @param l
	 * @see javax.swing.JInternalFrame#removeInternalFrameListener(javax.swing.event.InternalFrameListener)
	 */
	public synchronized void removeInteralFrameListener(InternalFrameListener l) {
		if (l == null) {
			return;
		}
		if (_IFrameHolder != null) {
			_IFrameHolder.removeInternalFrameListener(l);
		} else if (_windowHolder != null) {
			// Mirrors removeWindowListener: the delegate looked up by l is what the window holds.
			if (getWindowDelegates().get(l) != null) {
				WindowEventDelegate windowDelegate = (WindowEventDelegate) getWindowDelegates().get(l);
				getWindowDelegates().remove(l);
				_windowHolder.removeWindowListener(windowDelegate);
			}
		}
	}

	/**
	 * @param l
	 * @see javax.swing.JInternalFrame#addInternalFrameListener(javax.swing.event.InternalFrameListener)
	 */
	public synchronized void addInternalFrameListener(InternalFrameListener l) {
		if (l == null) {
			return;
		}
		if (_IFrameHolder != null) {
			_IFrameHolder.addInternalFrameListener(l);
		} else if (_windowHolder != null) {
			// The window never sees l itself, so the delegate is kept in the map, keyed by l, for
			// later removal.
			WindowEventDelegate windowDelegate = new WindowEventDelegate(l);
			getWindowDelegates().put(l, windowDelegate);
			_windowHolder.addWindowListener(windowDelegate);
		}
	}

	private Hashtable getIFrameDelegates() {
		if (_iFrameDelegates == null) {
			// Starts with room for five entries; the Hashtable grows as listeners are added.
			_iFrameDelegates = new Hashtable(5);
		}
		return _iFrameDelegates;
	}

	private Hashtable getWindowDelegates() {
		if (_windowDelegate == null) {
			_windowDelegate = new Hashtable(5);
		}
		return _windowDelegate;
	}

	/**
	 * Returns the wrapped internal frame, or the wrapped window if there is no internal frame.
	 */
	public Component getHolder() {
		// The internal frame is checked first; since each constructor sets only one holder, this
		// returns whichever one was given.
		if (_IFrameHolder != null) {
			return _IFrameHolder;
		}
		return _windowHolder;
	}
}
