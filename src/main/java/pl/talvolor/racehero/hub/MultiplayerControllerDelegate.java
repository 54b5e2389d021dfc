/*
 * Forwards each MultiplayerController call to a wrapped controller set at construction. With a
 * null controller, commands do nothing and queries return fixed defaults, so callers can run
 * without a multiplayer back end.
 */
package pl.talvolor.racehero.hub;

import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

public final class MultiplayerControllerDelegate implements MultiplayerController {

    private MultiplayerController delegate;

    public MultiplayerControllerDelegate(MultiplayerController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isConnected() {
        // With no delegate this reports false, as isServerStarted and isDiscovering also do.
        return (delegate != null ? delegate.isConnected() : false);
    }

    @Override
    public final String getRemoteDeviceName() {
        // With no delegate this returns null, so callers must handle a missing remote name.
        return (delegate != null ? delegate.getRemoteDeviceName() : null);
    }

    @Override
    public final void stop() {
        if(delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public final void startDiscovery() {
        if(delegate != null) {
            delegate.startDiscovery();
        }
    }

    @Override
    public final void startServer() {
        if(delegate != null) {
            delegate.startServer();
        }
    }

    @Override
    public final void reset() {
        if(delegate != null) {
            delegate.reset();
        }
    }

    @Override
    public final void cancelDiscovery() {
        if(delegate != null) {
            delegate.cancelDiscovery();
        }
    }

    @Override
    public final boolean isServerStarted() {
        return (delegate != null ? delegate.isServerStarted() : false);
    }

    @Override
    public final boolean isDiscovering() {
        return (delegate != null ? delegate.isDiscovering() : false);
    }

    @Override
    public final void send(MultiplayerMessage message) {
        if(delegate != null) {
            delegate.send(message);
        }
    }

    @Override
    public final void connect(String deviceName) {
        if(delegate != null) {
            delegate.connect(deviceName);
        }
    }

    @Override
    public final String[] getDiscoveredDevices() {
        // With no delegate this returns a new empty array rather than null, so callers can loop
        // over the result directly.
        return (delegate != null ? delegate.getDiscoveredDevices() : new String[] {});
    }
}
