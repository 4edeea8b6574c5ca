package com.dalmenia.betdroid_lib.login;

/**
 * A player's POS API session: the session and user tokens that the POS API requests carry.
 */
public class PosSession {

    private final PosTokens posTokens;

    public PosSession(String sessionToken, String userToken) {
        posTokens = new PosTokens(sessionToken, userToken);
    }

    public PosTokens getPosTokens() {
        return posTokens;
    }

    public static class PosTokens {

        private final String sessionToken;
        private final String userToken;

        public PosTokens(String sessionToken, String userToken) {
            this.sessionToken = sessionToken;
            this.userToken = userToken;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getUserToken() {
            return userToken;
        }
    }
}
