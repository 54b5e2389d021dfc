/*
 * A libGDX menu screen lets the player host a multiplayer game or discover and join one, then
 * moves on to car selection. Button listeners start background threads that poll
 * Analytics.multiplayerConnection once a second and report progress. Every widget change from
 * those threads goes through setStage, setStatus, setDevices or clearDevices, which post a
 * Runnable to the render thread with Gdx.app.postRunnable. setStage rebuilds contentTable for a
 * StageType and records networkRole, which the next button reads to choose a server or client
 * SelectCarScreen. The volatile flags serverStopped and aborted are shared with the polling
 * threads to end their loops.
 */
package pl.talvolor.racehero.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.Analytics;
import pl.talvolor.racehero.RaceHeroGame;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.NetworkRole;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;
import pl.talvolor.racehero.screen.transition.FadeTransition;

public class MultiplayerScreen extends AbstractReturnableMenuScreen {
    private static final String TAG = MultiplayerScreen.class.getName();

    /**
     * Passes the fixed title key "titleMultiplayer" to the base screen and hands the app to
     * MultiplayerManager; a non-null headerText is shown once above the start-or-join prompt and
     * is then cleared by setStage.
     */
    public MultiplayerScreen(final RaceHeroGame app, final GameMode gameMode, final String headerText) {
        super(app, gameMode, "titleMultiplayer");
        MultiplayerManager.setApp(app);
        this.headerText = headerText;
    }

    /**
     * With no header text the start-or-join stage shows only its standard prompt.
     */
    public MultiplayerScreen(final RaceHeroGame app, final GameMode gameMode) {
        this(app, gameMode, null);
    }

    @Override
    public final void hide() {
        // The shared connection object is reset each time this screen is hidden, before the base
        // class runs its own hide logic.
        Analytics.multiplayerConnection.reset();
        super.hide();
    }

    /**
     * Emptied and refilled by setStage for every stage change, so widgets added here elsewhere do
     * not survive a stage switch.
     */
    Table contentTable;
    Label statusLabel;
    Button startServerButton, joinGameButton;
    TextButton connectButton, refreshButton;
    Label deviceLabel;
    List<String> deviceList;
    HorizontalGroup buttonRow;
    private Button nextButton;
    /**
     * Volatile because these are written by listeners and goToMainMenu but read by the polling
     * threads; serverStopped ends the server status loop and aborted ends the client connect loop.
     */
    volatile boolean serverStopped = false, aborted = false;
    String headerText = null;
    /**
     * Set by every setStage case except the default and the unhandled NOT_DISCOVERED; the next
     * button acts on it.
     */
    NetworkRole networkRole = NetworkRole.NONE;

    @Override
    protected final void buildLayout() {
        super.buildLayout();

        contentTable = new Table();
        statusLabel = new Label("", GameAssets.INSTANCE.skin);
        startServerButton = new Button(GameAssets.INSTANCE.skin, "startServer");
        startServerButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // The server view is shown only if isServerStarted reports success right after
                // startServer; otherwise only the status text changes.
                Analytics.multiplayerConnection.startServer();
                if (Analytics.multiplayerConnection.isServerStarted()) {
                    setStage(StageType.SERVER_WAITING);
                    // Polls once per second, and dots counts the passes, so after three seconds
                    // without a client the status reads "Waiting for clients... 3".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // ends a pending client connection attempt
                            aborted = true;
                            // Cleared here so that an earlier stop from the next button or
                            // goToMainMenu does not end this loop at once; the do-while still runs
                            // at least one pass.
                            serverStopped = false;
                            int dots = 0;
                            do {
                                ++dots;
                                // The loop keeps running after a client connects and refreshes the
                                // status and device name each second until serverStopped is set.
                                if (Analytics.multiplayerConnection.isConnected()) {
                                    setStatus("Server started. Client connected.");
                                    setDevices("Conected device:", new String[]{Analytics.multiplayerConnection.getRemoteDeviceName()});
                                } else {
                                    setStatus("Server started.  \nWaiting for clients... " + dots);
                                }
                                GameUtils.sleep(1000);
                            } while (!serverStopped);
                        }
                    }).start();
                } else {
                    setStatus("Server not created. Enable bluetooth and \ntry again or join existing game.");
                }
            }
        });
        joinGameButton = new Button(GameAssets.INSTANCE.skin, "joinGame");
        joinGameButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Joining and refreshing share startDiscovery, so both restart discovery from an
                // empty list.
                startDiscovery();
            }
        });
        // The newlines and spaces in the label set the button's size through its text.
        refreshButton = new TextButton("\n      Refresh      \n\n", GameAssets.INSTANCE.skin);
        deviceLabel = new Label("", GameAssets.INSTANCE.skin);
        deviceList = new List<String>(GameAssets.INSTANCE.skin);
        connectButton = new TextButton("\n      Connect      \n\n", GameAssets.INSTANCE.skin);
        connectButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                connectButton.setDisabled(true);
                // Discovery is cancelled before connecting, and the CONNECTING stage drops the
                // connect and refresh buttons from the layout.
                Analytics.multiplayerConnection.cancelDiscovery();

                setStage(StageType.CONNECTING);
                setStatus("Connecting to device... ");

                new Thread(new Runnable() {
                    public void run() {
                        connectButton.setDisabled(false);
                        // Connects to the name currently selected in deviceList, which setDevices
                        // fills with discovered device names.
                        Analytics.multiplayerConnection.connect(deviceList.getSelected());
                        int dots = 0;
                        // Allows at most 15 one-second waits: if nothing connects, dots reaches 15
                        // after about 15 seconds and the loop ends; an abort ends it at its next
                        // check.
                        do {
                            GameUtils.sleep(1000);
                            ++dots;
                            if (Analytics.multiplayerConnection.isConnected()) {
                                setStage(StageType.CLIENT_CONECTED);
                                setStatus("Connected to the server!\n");
                                setDevices("Server device:", new String[]{Analytics.multiplayerConnection.getRemoteDeviceName()});
                                // Leaving here skips the failure branch below because the
                                // connection is already up.
                                break;
                            } else {
                                setStatus("Connecting to the server... " + dots);
                            }
                        } while (!Analytics.multiplayerConnection.isConnected() && dots < 15 && !aborted);

                        // Reached on timeout or abort; the screen returns to the start-or-join
                        // choice.
                        if (!Analytics.multiplayerConnection.isConnected()) {
                            setStage(StageType.START_OR_JOIN);
                            setStatus("Connection error.  \nCreate server or join existing game.");
                        }
                    }
                }).start();
            }
        });
        refreshButton.addListener(new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                startDiscovery();
            }
        });

        buttonRow = new HorizontalGroup();
        // rootStack comes from the base screen; contentTable and buttonTable are stacked, and
        // buttonTable holds only the next button in the bottom-right corner.
        rootStack.add(contentTable);

        Table buttonTable = new Table();
        rootStack.add(buttonTable);
        buttonTable.bottom().right().padRight(2).padBottom(2);

        nextButton = new Button(GameAssets.INSTANCE.skin, "next");
        buttonTable.add(nextButton);
        nextButton.addListener(new ChangeListener() {
            public void changed(final ChangeEvent event, final Actor actor) {
                // With no role, or with a role but no connection, a modal dialog explains what is
                // missing; Enter returns true, Escape returns false, and the dialog cannot be
                // dragged.
                switch (networkRole) {
                    case NONE:
                        Dialog dialog = new Dialog("MULTIPLAYER SETTINGS", GameAssets.INSTANCE.skin, "dialog");
                        dialog.text("\n   You have to configure multiplayer   \n   game to continue.   \n").button("      Ok      ", true).key(
                                Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).show(stage).setMovable(false);
                        break;
                    case SERVER:
                        if (!Analytics.multiplayerConnection.isConnected()) {
                            dialog = new Dialog("MULTIPLAYER SETTINGS", GameAssets.INSTANCE.skin, "dialog");
                            dialog.text("\n   You have to wait for at least   \n   one client to continue   \n").button("      Ok      ", true).key(
                                    Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).show(stage).setMovable(false);
                            break;
                        }

                        // Stops the server polling thread before leaving, so it no longer posts
                        // updates to this screen.
                        serverStopped = true;
                        game.setScreen(new SelectCarScreen(game, GameMode.MULTIPLAYER_SERVER), null);
                        break;
                    case CLIENT:
                        if (!Analytics.multiplayerConnection.isConnected()) {
                            dialog = new Dialog("MULTIPLAYER SETTINGS", GameAssets.INSTANCE.skin, "dialog");
                            dialog.text("\n   You have to connect to the   \n   game server to continue.   \n").button("      Ok      ", true).key(
                                    Input.Keys.ENTER, true).key(Input.Keys.ESCAPE, false).show(stage).setMovable(false);
                            break;
                        }
                        // A client needs no stop flag here because its polling thread ends as soon
                        // as it connects.
                        game.setScreen(new SelectCarScreen(game, GameMode.MULTIPLAYER_CLIENT), null);
                        break;
                    default:
                        break;
                }
            }
        });

        // When the screen is built while a connection already exists, the stage is rebuilt from
        // gameMode. This brings back the server or client view with the remote device name
        // instead of the initial choice.
        if (gameMode != null && Analytics.multiplayerConnection.isConnected()) {
            // Any other game mode falls back to the initial choice even though a connection
            // exists.
            switch (gameMode) {
                case MULTIPLAYER_CLIENT:
                    setStage(StageType.CLIENT_CONECTED);
                    setStatus("Connected to the server!\n");
                    setDevices("Server device:", new String[]{Analytics.multiplayerConnection.getRemoteDeviceName()});
                    break;
                case MULTIPLAYER_SERVER:
                    setStage(StageType.SERVER_WAITING);
                    setStatus("Server started. Client connected.");
                    setDevices("Conected device:", new String[]{Analytics.multiplayerConnection.getRemoteDeviceName()});
                    break;
                default:
                    setStage(StageType.START_OR_JOIN);
                    break;
            }
        } else {
            // Without a game mode or a live connection the screen always starts at the
            // start-or-join choice.
            setStage(StageType.START_OR_JOIN);
        }
    }

    /**
     * Cancels and resets any previous search before starting a new one, then empties the list and
     * shows the searching stage; the thread waits one second before its first isDiscovering check.
     */
    final void startDiscovery() {
        Analytics.multiplayerConnection.cancelDiscovery();
        Analytics.multiplayerConnection.reset();
        Analytics.multiplayerConnection.startDiscovery();
        clearDevices();
        setStage(StageType.DISCOVERING);

        new Thread(new Runnable() {
            @Override
            public void run() {
                int dots = 0;
                GameUtils.sleep(1000);
                // While discovery runs, the status counter rises each second and the list is
                // replaced with the current results whenever there are any.
                while (Analytics.multiplayerConnection.isDiscovering()) {
                    ++dots;
                    setStatus("Searching bluetooth devices... " + dots);
                    if (Analytics.multiplayerConnection.getDiscoveredDevices().length > 0) {
                        setDevices("Available devices:", Analytics.multiplayerConnection.getDiscoveredDevices());
                    }
                    GameUtils.sleep(1000);
                }

                // Once discovery ends, the outcome depends only on whether any devices were found:
                // found devices allow connecting, and an empty result returns to the start-or-join
                // choice.
                if (Analytics.multiplayerConnection.getDiscoveredDevices().length > 0) {
                    setStage(StageType.DISCOVERED);
                    setStatus("Bluetooth devices found.\nSelect one and connect.");
                    setDevices("Availiabe devices:", Analytics.multiplayerConnection.getDiscoveredDevices());
                } else {
                    setStage(StageType.START_OR_JOIN);
                    clearDevices();
                    setStatus("No Bluetooth devices found.\nTry again or create server.");
                }
            }
        }).start();
    }

    /**
     * Posted to the render thread like the other UI helpers so that it runs in order with pending
     * setStage and setStatus calls.
     */
    final void clearDevices() {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                deviceLabel.setText("");
                deviceList.setItems(new String[]{});
            }
        });
    }

    /**
     * Keeps the selected index across refreshes, so if entry 1 was selected and the list is
     * refilled, entry 1 is selected again.
     */
    private void setDevices(final String title, final String[] devices) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                deviceLabel.setText(title);
                int index = deviceList.getSelectedIndex();
                Array<String> deviceNames = new Array<String>();
                if (devices != null && devices.length > 0) {
                    for (String device : devices)
                        deviceNames.add(new String(device));
                }
                deviceList.setItems(deviceNames);
                if (index >= 0) deviceList.setSelectedIndex(index);

                // An empty device array takes the connect button out of its parent, so a stale
                // list cannot be connected to.
                if (devices.length == 0) connectButton.remove();
                if (devices.length > 0 && !connectButton.isVisible()) buttonRow.addActor(refreshButton);
            }
        });
    }

    /**
     * Pads the text so that one-line text gets two extra lines and two-line text gets one:
     * "Connecting to device... " becomes text + "\n " + "\n ", and "Server started.  \nWaiting for
     * clients... " becomes text + "\n ", so both take three lines.
     */
    private void setStatus(final String text) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                statusLabel.setText(text + "\n " + (text.contains("\n") ? "" : "\n "));
            }
        });
    }

    @Override
    protected final void goToMainMenu() {
        // Stops the connection and raises both flags so that each polling thread ends at its next
        // check, then fades to PlayMenuScreen over half a second.
        Analytics.multiplayerConnection.stop();
        serverStopped = true;
        aborted = true;
        game.setScreen(new PlayMenuScreen(game), FadeTransition.of(0.5f));
    }

    private void setStage(final StageType type) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                // Each stage starts from an empty table with only the status label on top, and
                // every optional widget is detached first, so each case adds exactly the widgets
                // it needs.
                contentTable.clear();
                contentTable.center().top().padTop(160);
                contentTable.add(statusLabel);
                contentTable.row().padTop(30);
                buttonRow.clear();
                buttonRow.remove();
                startServerButton.remove();
                joinGameButton.remove();
                deviceLabel.remove();
                deviceList.remove();
                connectButton.remove();
                refreshButton.remove();

                switch (type) {
                    case START_OR_JOIN:
                        // The header is prepended and padded the same way as in setStatus, then
                        // cleared so that later returns to this stage show only the plain prompt.
                        String text = (headerText != null ? (headerText + "\n") : "") + "Create server or join existing game.";
                        text += "\n " + (text.contains("\n") ? "" : "\n ");
                        statusLabel.setText(text);
                        headerText = null;

                        networkRole = NetworkRole.NONE;
                        contentTable.add(startServerButton);
                        contentTable.row();
                        contentTable.add(joinGameButton);
                        contentTable.row();
                        break;
                    case DISCOVERING:
                        // The searching stage shows no buttons; the discovery thread fills the
                        // list through setDevices.
                        statusLabel.setText("Searching bluetooth devices...");

                        networkRole = NetworkRole.CLIENT;
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        contentTable.row();
                        break;
                    case DISCOVERED:
                        networkRole = NetworkRole.CLIENT;
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        // Once devices are found the player can connect to the selected one or
                        // search again.
                        buttonRow.addActor(connectButton);
                        buttonRow.addActor(refreshButton);

                        contentTable.add(buttonRow);
                        contentTable.row();
                        break;
                    // Shows the list with only the connect button and sets the client role.
                    case CONNECT:
                        networkRole = NetworkRole.CLIENT;
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        buttonRow.addActor(connectButton);

                        contentTable.add(buttonRow);
                        contentTable.row();
                        break;
                    case CONNECTING:
                        networkRole = NetworkRole.CLIENT;
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        break;
                    case SERVER_WAITING:
                        networkRole = NetworkRole.SERVER;
                        // The list starts empty; the server polling thread adds the remote device
                        // name once a client connects.
                        statusLabel.setText("Server started.  \nWaiting for clients... ");
                        deviceLabel.setText("");
                        deviceList.setItems(new String[]{});
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        break;
                    case CLIENT_CONECTED:
                        networkRole = NetworkRole.CLIENT;
                        // Clears the list; the caller then fills it with the server's device name
                        // through setDevices.
                        statusLabel.setText("Connected to the server!\n");
                        deviceLabel.setText("");
                        deviceList.setItems(new String[]{});
                        contentTable.add(deviceLabel);
                        contentTable.row();
                        contentTable.add(deviceList).minWidth(190).minHeight(100);
                        contentTable.row();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * NOT_DISCOVERED has no case in setStage, so it falls to the default and leaves only the
     * status label without changing networkRole.
     */
    enum StageType {START_OR_JOIN, SERVER_WAITING, DISCOVERING, DISCOVERED, NOT_DISCOVERED, CLIENT_CONECTED, CONNECT, CONNECTING}
}
