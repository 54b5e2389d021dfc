/*
 * Platform-neutral multiplayer link: device discovery by name, hosting a server, connecting,
 * sending MultiplayerMessage objects and querying connection state.
 */
package pl.talvolor.racehero.hub;

import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

public interface MultiplayerController {

    void startDiscovery();

    void startServer();

    void reset();

    void cancelDiscovery();

    boolean isServerStarted();

    void send(MultiplayerMessage message);

    boolean isConnected();

    String getRemoteDeviceName();

    void stop();

    boolean isDiscovering();

    String[] getDiscoveredDevices();

    void connect(String deviceName);
}
