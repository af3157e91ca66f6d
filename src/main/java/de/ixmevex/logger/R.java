package de.ixmevex.logger;

public final class R {

    private R() {
    }

}
