/*
 * Runs a two-phone Bluetooth session inside one JVM. The launcher's own manager is the client, and
 * a second MultiplayerManager, built on the launcher's toast handler with a Peer listener, is the
 * server. connect() starts the server and fakes discovery with an ACTION_FOUND broadcast. It then
 * pairs the two Robolectric sockets by hand with carry threads and waits until both ends report
 * connected. Messages travel on background threads, so every check goes through await(), which
 * polls for up to 5 s. The game side's static multiplayer state is reset in start() and read
 * afterwards to see what the client handed on.
 */
package pl.talvolor.racehero.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.enums.TrackType;
import pl.talvolor.racehero.multiplayer.MessageType;
import pl.talvolor.racehero.multiplayer.MultiplayerListener;
import pl.talvolor.racehero.multiplayer.MultiplayerMessage;

/**
 * The launcher's Bluetooth service is the client; a second MultiplayerManager plays the other
 * phone, the server. Robolectric's sockets are not joined to each other, so the test carries the
 * bytes across.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerManagerTest {

    private AndroidLauncher launcher;
    private MultiplayerManager server;
    private MultiplayerManager client;
    /**
     * Collects what the server receives; its list is written on a reader thread and polled by the
     * test.
     */
    private final Peer peer = new Peer();
    /**
     * Kept so a test can close the client's input feeder and make the link drop.
     */
    private ShadowBluetoothSocket clientEnd;

    @Before
    public void start() {
        // Bluetooth is enabled before the activity is built, so the launcher and the server
        // manager are set up against an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        client = launcher.multiplayerManager;
        // The server reports to peer rather than to the game side, so client-to-server messages
        // can be checked in peer.received.
        server = new MultiplayerManager(launcher, launcher.multiplayerManager.toastHandler, peer);
        server.start();
        // Clears static game-side fields such as ready, trackType and lapsCount, so values set by
        // an earlier test cannot satisfy this test's awaits.
        pl.talvolor.racehero.multiplayer.MultiplayerManager.reset();
    }

    /** Closed quietly, so no reader thread reports a loss into a later test. */
    @After
    public void stop() {
        client.stop();
        server.stop();
    }

    /** Server started, client discovers it, connects by name; both ends joined by the test. */
    private void connect() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Two devices with distinct addresses; their names are what discovery lists, what
        // connect() matches and what each end reports as its remote device.
        BluetoothDevice serverPhone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(serverPhone).setName("Server phone");
        BluetoothDevice clientPhone = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(clientPhone).setName("Client phone");

        // The server must be listening before its serverSocket is extracted below.
        server.startServer();
        assertTrue(server.isServerStarted());

        client.startDiscovery();
        assertTrue(client.isDiscovering());
        launcher.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, serverPhone));
        // Runs the broadcast receiver on the main looper, so the discovered-device list is filled
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] {"Server phone"}, client.getDiscoveredDevices());

        ShadowBluetoothServerSocket listening = Shadow.extract(server.serverSocket);
        // deviceConnected yields the server's accepted socket for the client phone; the client's
        // socket is created on the server phone with the service UUID.
        ShadowBluetoothSocket serverEnd = Shadow.extract(listening.deviceConnected(clientPhone));
        clientEnd = Shadow.extract(serverPhone.createRfcommSocketToServiceRecord(MultiplayerManager.SERVICE_UUID));
        // Two carry threads cross the streams: whatever one end writes is fed into the other end's
        // input.
        carry(serverEnd.getOutputStreamSink(), clientEnd.getInputStreamFeeder());
        carry(clientEnd.getOutputStreamSink(), serverEnd.getInputStreamFeeder());

        client.connect("Server phone");
        // The connection completes off the test thread, so both flags are polled rather than read
        // once.
        await(() -> client.isConnected() && server.isConnected());
        assertEquals("Server phone", client.getRemoteDeviceName());
        assertEquals("Client phone", server.getRemoteDeviceName());
    }

    @Test
    public void serverAcceptsAClientThatConnectsByNameAndMessagesGoBothWays() throws Exception {
        connect();

        // The launcher hands what it receives to the game side.
        MultiplayerMessage ready = new MultiplayerMessage().reset(MessageType.SERVER_READY);
        ready.trackType = TrackType.values()[1];
        ready.lapsCount = 3;
        // The client passes a SERVER_READY message on to the game side, which sets ready and
        // copies the track type and lap count into its static fields.
        server.send(ready);
        await(() -> pl.talvolor.racehero.multiplayer.MultiplayerManager.ready);
        assertEquals(TrackType.values()[1], pl.talvolor.racehero.multiplayer.MultiplayerManager.trackType);
        assertEquals(3, pl.talvolor.racehero.multiplayer.MultiplayerManager.lapsCount);

        MultiplayerMessage params = new MultiplayerMessage().reset(MessageType.CLIENT_RACE_PARAMS);
        params.setRaceParams(new Vector2(7f, 8f), 90f, 12f, 1000L);
        client.send(params);
        // Exactly one message is expected, which also shows that nothing else reached the server
        // during the exchange.
        await(() -> peer.received.size() == 1);
        MultiplayerMessage got = peer.received.get(0);
        assertEquals(MessageType.CLIENT_RACE_PARAMS, got.t);
        assertEquals(8f, got.c.p.y, 0f);
        assertEquals(1000L, got.c.t);
    }

    @Test
    public void aLostConnectionReachesTheGameSide() throws Exception {
        connect();
        // The game side needs the running game so that it has somewhere to post its
        // connection-lost task.
        pl.talvolor.racehero.multiplayer.MultiplayerManager.setApp((RaceHeroGame) launcher.getApplicationListener());

        // The other phone goes away; the game side posts its way back to the lobby.
        clientEnd.getInputStreamFeeder().close();
        // The loss is noticed on the client's reader thread, so the test waits for the posted task
        // and then runs the main looper to show the toasts.
        await(this::connectionLostTaskPosted);
        ShadowLooper.idleMainLooper();

        assertFalse(client.isConnected());
        assertTrue(ShadowToast.showedToast("Device connection was lost"));
        assertTrue(ShadowToast.showedToast("Connection was lost..."));
    }

    private boolean connectionLostTaskPosted() {
        // The list is locked while it is walked, so a task posted from another thread cannot
        // change it during the loop.
        synchronized (launcher.getRunnables()) {
            for (Runnable runnable : launcher.getRunnables()) {
                // Matched by simple class name only, so any posted runnable class with that name
                // counts.
                if (runnable.getClass().getSimpleName().equals("ConnectionLostTask")) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Peer implements MultiplayerListener {
        /**
         * Copy-on-write because onMessage runs on the server's reader thread while await() reads
         * size() from the test thread.
         */
        final List<MultiplayerMessage> received = new CopyOnWriteArrayList<MultiplayerMessage>();

        @Override
        public void onReset() {
        }

        @Override
        public void onMessage(MultiplayerMessage message) {
            received.add(message);
        }
    }

    /**
     * Pumps bytes on a daemon thread until read() returns -1. It then closes the target, so an end
     * of stream on one side reaches the other. An IOException ends the thread quietly once the
     * sockets are closed in stop().
     */
    private static void carry(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[256];
            try {
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
                to.close();
            } catch (IOException e) {
                // the test ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition a 5000 ms deadline and rechecks it every 10 ms; a condition that is
        // already true returns before any sleep.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
