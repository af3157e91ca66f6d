package de.ixmevex.license;

public final class R {

    private R() {
    }

}
