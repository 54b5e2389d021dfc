/*
 * Shares state among the render thread calling the controller methods, the main thread delivering
 * discovery broadcasts, a server or client thread that becomes the reader, and whoever calls stop.
 * Locking on this guards serverSocket, socket and serverStarted; writeLock guards out; the
 * volatile flags let the render thread poll. Identity checks against socket decide which thread
 * still owns a connection, so a socket that stop cleared is closed quietly, with no toast and no
 * onReset. The usual order is start, then startServer on one phone, startDiscovery,
 * getDiscoveredDevices and connect on the other, then send until stop.
 */
package pl.talvolor.racehero.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pl.talvolor.racehero.hub.MultiplayerController;
import pl.talvolor.racehero.multiplayer.MultiplayerListener;
import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

/**
 * The Bluetooth link between two phones, one server and one client. The server listens on an RFCOMM
 * socket and takes the first client; the client discovers devices, keeps them in entries by their
 * displayed name and connects to one by that name. Each message travels as one libGDX Json frame
 * (writeUTF); the thread that opened the connection then reads the frames and hands each message
 * to the listener. A lost connection is reported to the listener and as a toast through the
 * handler's "toast" key. start() registers the discovery receiver that onDestroy unregisters.
 */
public final class MultiplayerManager implements MultiplayerController {

    static final String SERVICE_NAME = "RaceHero";
    /**
     * Both phones must use this same UUID: the server registers it and the client connects to it.
     */
    static final UUID SERVICE_UUID = UUID.fromString("5c2b7a0e-8d3f-4b61-9e4a-52a1f0c3d7b9");

    final Context context;
    final Handler toastHandler;
    final MultiplayerListener listener;
    final BluetoothAdapter adapter;
    final BroadcastReceiver receiver;
    /** Discovered devices by displayed name, in the order they were found. */
    Map<String, BluetoothDevice> entries = Collections.synchronizedMap(new LinkedHashMap<String, BluetoothDevice>());

    /**
     * The volatile flags are written by the Bluetooth threads and the receiver and read by the
     * render thread as it polls.
     */
    private volatile boolean discovering;
    private volatile boolean serverStarted;
    private volatile boolean connected;
    private volatile String remoteDeviceName;

    /** Listening for a client; null once one is taken. */
    BluetoothServerSocket serverSocket;
    /** The connection, or the client's connection attempt. */
    BluetoothSocket socket;
    private DataOutputStream out;

    /** Guards out and json: send is called from the render thread and the reader thread. */
    private final Object writeLock = new Object();
    private final Json json = new Json(JsonWriter.OutputType.minimal);

    public MultiplayerManager(Context context, Handler toastHandler, MultiplayerListener listener) {
        this.context = context;
        this.toastHandler = toastHandler;
        this.listener = listener;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && entries != null) {
                        // Runs on the main thread for each device that discovery reports; a device
                        // found again replaces the entry under its name.
                        entries.put(displayName(device), device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                    discovering = false;
                }
            }
        };
    }

    /** Registers the discovery receiver; once only, since onDestroy unregisters it. */
    public void start() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // From API 33 the overload with an explicit export flag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private boolean bluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    static String displayName(BluetoothDevice device) {
        String name = device.getName();
        // Falls back to the hardware address when the device reports no name.
        return name != null ? name : device.getAddress();
    }

    /** Does nothing when Bluetooth is off or a server is already started: isServerStarted() tells. */
    @Override
    public void startServer() {
        final BluetoothServerSocket server;
        // The check and the set of serverStarted share one lock, so two quick calls cannot both
        // open a listener.
        synchronized (this) {
            if (!bluetoothOn() || serverStarted) {
                return;
            }
            try {
                server = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (IOException e) {
                // serverStarted stays false on failure, so a later call can try again.
                return;
            }
            serverSocket = server;
            serverStarted = true;
        }
        // Lets the client phone find this one.
        Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(discoverable);

        startThread("Bluetooth server", new Runnable() {
            @Override
            public void run() {
                BluetoothSocket accepted;
                try {
                    // Blocks until a client connects or the listening socket is closed.
                    accepted = server.accept();
                } catch (IOException e) {
                    // closed by stop()
                    return;
                }
                synchronized (MultiplayerManager.this) {
                    // If stop cleared serverSocket while accept was waiting, the late client is
                    // dropped, so no stale connection comes up.
                    if (serverSocket != server) {
                        close(accepted);
                        return;
                    }
                    serverSocket = null;
                    socket = accepted;
                }
                // Two players only: no further clients.
                close(server);
                // This thread now becomes the reader for the whole connection.
                communicate(accepted, accepted.getRemoteDevice());
            }
        });
    }

    @Override
    public boolean isServerStarted() {
        return serverStarted;
    }

    @Override
    public void startDiscovery() {
        if (!bluetoothOn()) {
            return;
        }
        // Paired devices are offered too: they connect even when not discoverable.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Bonded devices enter the map before discovery starts, so they come first in
            // getDiscoveredDevices.
            entries.put(displayName(device), device);
        }
        // startDiscovery returns false when discovery cannot start, and then isDiscovering is
        // false at once.
        discovering = adapter.startDiscovery();
    }

    @Override
    public void cancelDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        discovering = false;
    }

    /** Cleared by ACTION_DISCOVERY_FINISHED, so the screen's polling ends. */
    @Override
    public boolean isDiscovering() {
        return discovering;
    }

    @Override
    public String[] getDiscoveredDevices() {
        // A snapshot of the names in the order they were found; it is the list that connect's
        // argument is looked up in.
        return entries.keySet().toArray(new String[0]);
    }

    /** Connects on a thread of its own; the caller polls isConnected(). */
    @Override
    public void connect(String deviceName) {
        final BluetoothDevice device = entries.get(deviceName);
        // Discovery is cancelled even when the name is unknown.
        cancelDiscovery();
        if (device == null) {
            toast("Unable to connect device");
            return;
        }
        startThread("Bluetooth client", new Runnable() {
            @Override
            public void run() {
                BluetoothSocket attempt = null;
                try {
                    attempt = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
                    synchronized (MultiplayerManager.this) {
                        // Published before connect so stop can close the attempt, which unblocks
                        // connect with an IOException.
                        socket = attempt;
                    }
                    attempt.connect();
                } catch (IOException e) {
                    boolean current;
                    synchronized (MultiplayerManager.this) {
                        // current is false when stop or a newer attempt has taken over; then the
                        // failure stays silent.
                        current = socket == attempt;
                        if (current) {
                            socket = null;
                        }
                    }
                    close(attempt);
                    if (current) {
                        toast("Unable to connect device");
                    }
                    return;
                }
                // This client thread now becomes the reader.
                communicate(attempt, device);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public String getRemoteDeviceName() {
        return remoteDeviceName;
    }

    /** Written at once, so the caller may refill the message right after. Dropped when not connected. */
    @Override
    public void send(MultiplayerMessage message) {
        synchronized (writeLock) {
            if (out == null) {
                return;
            }
            try {
                // Each message is one writeUTF frame: a two-byte length and then modified UTF-8.
                // JSON longer than 65535 encoded bytes throws UTFDataFormatException, which is an
                // IOException and closes the socket.
                out.writeUTF(json.toJson(message, MultiplayerMessage.class));
                out.flush();
            } catch (IOException e) {
                // The reader thread then fails too and reports the loss.
                close(socket);
            }
        }
    }

    /** Forgets the discovered devices; an established connection stays. */
    @Override
    public void reset() {
        cancelDiscovery();
        entries.clear();
    }

    /** Closes the server, the connection and any connection attempt, without reporting a loss. */
    @Override
    public void stop() {
        cancelDiscovery();
        BluetoothServerSocket server;
        BluetoothSocket connection;
        synchronized (this) {
            server = serverSocket;
            connection = socket;
            serverSocket = null;
            socket = null;
            serverStarted = false;
        }
        // out is cleared first so send drops messages, and socket is already null, so the reader's
        // lost call returns early without a toast.
        disconnected();
        close(server);
        close(connection);
    }

    /** Runs on the thread that made the connection: reads frames until the connection ends. */
    private void communicate(BluetoothSocket connection, BluetoothDevice remote) {
        DataInputStream in;
        try {
            in = new DataInputStream(connection.getInputStream());
            synchronized (writeLock) {
                // Assigned under writeLock so send sees either no stream or a complete one.
                out = new DataOutputStream(connection.getOutputStream());
            }
        } catch (IOException e) {
            lost(connection);
            return;
        }
        // The name is set before connected, so a poller that sees connected true also finds the
        // name.
        remoteDeviceName = displayName(remote);
        connected = true;

        Json reader = new Json();
        try {
            while (true) {
                // Each frame is decoded and handed to the listener on this thread. The loop ends
                // only when readUTF throws, which happens when the peer leaves or stop closes the
                // socket.
                listener.onMessage(reader.fromJson(MultiplayerMessage.class, in.readUTF()));
            }
        } catch (IOException e) {
            lost(connection);
        }
    }

    /** A connection that stop() did not close has ended. */
    private void lost(BluetoothSocket connection) {
        synchronized (this) {
            // Only the thread whose socket is still current reports the loss, so stop and a second
            // failure never report twice.
            if (socket != connection) {
                return;
            }
            socket = null;
            // serverStarted returns to false so startServer may be called again.
            serverStarted = false;
        }
        disconnected();
        close(connection);
        toast("Device connection was lost");
        listener.onReset();
    }

    private void disconnected() {
        synchronized (writeLock) {
            out = null;
        }
        connected = false;
        remoteDeviceName = null;
    }

    private void toast(String text) {
        // The handler's receiver reads the text under the "toast" key.
        Message msg = toastHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("toast", text);
        msg.setData(data);
        toastHandler.sendMessage(msg);
    }

    private static void startThread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        // Daemon threads, so a blocked accept or read never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is ignored.
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
