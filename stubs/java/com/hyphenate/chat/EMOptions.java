// Stand-in for the Hyphenate IM SDK's EMOptions.
package com.hyphenate.chat;

public class EMOptions {
    String restServer;

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }
}
