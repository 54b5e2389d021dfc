/*
 * Kinds of multiplayer message, stored in MultiplayerMessage.t and switched on by
 * MultiplayerManager.
 */
package pl.talvolor.racehero.multiplayer;

public enum MessageType {
    SERVER_READY, CLIENT_LOADED_AND_READY, RACE_START, RACE_CANCELED, CLIENT_CANCELED, CLIENT_RACE_PARAMS, CLIENT_FINISHED
}
