/*
 * Keeps one camera's host name, enabled and online flags, username, nickname and description, and
 * passes each real change on to registered StateListener objects. Each setter stores a value and
 * calls the matching notify method only when the value differs from the stored one; the String
 * setters also ignore null. Notifications run on the caller's thread while both the holder's
 * monitor and the lock on the listeners list are held. reset restores empty strings and false
 * flags without notifying anyone.
 */
package com.ixtaria.occm.core.camerastate;

import java.util.ArrayList;
import java.util.List;

public class CameraStateHolder {

	// ===========================================================================
	// Fields
	// ===========================================================================

	private boolean enabled;
	private boolean online;
	private String username;
	private String nickname;
	private String description;
	private String hostName;
	
	/**
	 * The notify loops iterate this list directly, so a listener must not add or remove listeners
	 * from inside its callback, or the ArrayList iterator throws ConcurrentModificationException.
	 */
	private final List<StateListener> listeners = new ArrayList<StateListener>();

	// ===========================================================================
	// Constructors
	// ===========================================================================

	public CameraStateHolder() {
		// Because reset fills the strings with "" and the setters reject null, the String fields
		// are never null.
		reset();
	}

	// ===========================================================================
	// Methods
	// ===========================================================================

 
	private void notifyHostNameChanged(String hostName) {
		// Callers already hold the holder's monitor, so locks are always taken holder first, then
		// list, the same order as in addListener and removeListener.
		synchronized (listeners) {
			for (StateListener listener : listeners)
				listener.onHostNameChanged(hostName);
		}		
	}
	
	private void notifyEnabledChanged(boolean enabled) {
		synchronized (listeners) {
			for (StateListener listener : listeners)
				listener.onEnabledChanged(enabled);
		}		
	}

    private void notifyOnlineChanged(boolean online) {
        synchronized (listeners) {
            for (StateListener listener : listeners)
                listener.onOnlineChanged(online);
        }
    }

    private void notifyUsernameChanged(String username) {
        synchronized (listeners) {
            for (StateListener listener : listeners)
                listener.onUsernameChanged(username);
        }
    }

    private void notifyNicknameChanged(String nickname) {
        synchronized (listeners) {
            for (StateListener listener : listeners)
                listener.onNicknameChanged(nickname);
        }
    }

    private void notifyDescriptionChanged(String description) {
        synchronized (listeners) {
            for (StateListener listener : listeners)
                listener.onDescriptionChanged(description);
        }
    }

    // Getters
    
    public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized boolean isOnline() {
        return online;
    }

	public synchronized String getNickname() {
		return nickname;
	}

	public synchronized String getDescription() {
		return description;
	}

	// setters
	
    public synchronized void reset() {
        // Fields are assigned directly rather than through the setters, so no listener hears of a
        // reset.
        hostName = "";
    	enabled = false;
        online = false;
        username = "";
        nickname = "";
        description = "";
    }
    
	public synchronized void setHostName(String hostName) {
		// Example: with hostName "" a call with "A" stores it and notifies once; a second call
		// with "A" or a call with null changes nothing, so null can never clear a String field and
		// only reset does.
		if ((hostName != null) && (!hostName.equals(this.hostName))) {
			this.hostName = hostName;
			notifyHostNameChanged(this.hostName);
		}
	}
	
	public synchronized void setEnabled(boolean enabled) {
		// Booleans need no null check; the comparison alone stops repeat notifications, so
		// setEnabled(true) twice notifies once.
		if (enabled != this.enabled) {
			this.enabled = enabled;
			notifyEnabledChanged(this.enabled);
		}
	}

    public synchronized void setOnline(boolean online) {
        if (online != this.online) {
            this.online = online;
            notifyOnlineChanged(this.online);
        }
    }

    public synchronized void setUsername(String username) {
        if ((username != null) && (!username.equals(this.username))) {
            this.username = username;
            notifyUsernameChanged(this.username);
        }
    }

    public synchronized void setNickname(String nickname) {
        if ((nickname != null) && (!nickname.equals(this.nickname))) {
            this.nickname = nickname;
            notifyNicknameChanged(this.nickname);
        }
    }

    public synchronized void setDescription(String description) {
        if ((description != null) && (!description.equals(this.description))) {
            this.description = description;
            notifyDescriptionChanged(this.description);
        }
    }

    // listener-utils
    
    public synchronized void addListener(StateListener listener) {
		synchronized (listeners) {
			// Duplicate registrations are ignored, so each listener receives each change at most
			// once; ArrayList.contains decides sameness with the listener's equals.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public synchronized void removeListener(StateListener listener) {
		synchronized (listeners) {
			// Removing a listener that was never added changes nothing.
			if (listeners.contains(listener))
				listeners.remove(listener);
		}
	}
	
	// ===========================================================================
	// Inner Classes
	// ===========================================================================

	public interface StateListener {
		/**
		 * Each callback receives the new value after it has been stored; callbacks run inside the
		 * holder's locks, so slow work here delays every other getter and setter.
		 */
		void onHostNameChanged(String hostName);
        void onDescriptionChanged(String description);
		void onOnlineChanged(boolean online);
		void onUsernameChanged(String username);
		void onNicknameChanged(String nickname);
		void onEnabledChanged(boolean enabled);
	}
}
