package com.sydalix.webrtc.socket;

/**
 * Sends the call engine's signalling through the SocketManager: creating the room, the
 * offer/answer and candidates addressed to one peer, and leaving.
 */
public class VoipEvent {

    public void createRoom(String room, int roomSize, String modelVer) {
        SocketManager.getInstance().send("__create", "room", room, "roomSize", roomSize,
                "userID", SocketManager.getInstance().getUserId(), "model_ver", modelVer);
    }

    public void sendOffer(String userId, String sdp) {
        SocketManager.getInstance().send("__offer", "userID", userId,
                "fromID", SocketManager.getInstance().getUserId(), "sdp", sdp);
    }

    public void sendAnswer(String userId, String sdp) {
        SocketManager.getInstance().send("__answer", "userID", userId,
                "fromID", SocketManager.getInstance().getUserId(), "sdp", sdp);
    }

    public void sendIceCandidate(String userId, String id, int label, String candidate) {
        SocketManager.getInstance().send("__ice_candidate", "userID", userId,
                "fromID", SocketManager.getInstance().getUserId(), "id", id, "label", label, "candidate", candidate);
    }

    public void sendLeave(String room, String userId) {
        SocketManager.getInstance().send("__leave", "room", room, "fromID", userId);
    }
}
