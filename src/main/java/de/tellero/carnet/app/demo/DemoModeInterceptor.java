package de.tellero.carnet.app.demo;

import java.io.IOException;

import de.tellero.carnet.app.ModApp;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets the demonstrator answer requests with canned responses while the app is in demo mode;
 * otherwise the request goes to the network unchanged.
 */
public class DemoModeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return Demonstrator_.getInstance_(ModApp.getAppContext()).process(chain);
    }
}
