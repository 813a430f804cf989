/*
 * Prepares the Robolectric host that the wallpaper tests rely on. prepare makes the shadow
 * ActivityManager report GL ES 2.0 and grants storage and camera permissions. serve starts a
 * loopback HTTP server over a path-to-bytes map, and url builds links to it from the port the
 * server was given. idleUntil lets background threads finish while main-looper callbacks run. The
 * server looks up the map on every request, so a caller can change the map after serve returns,
 * and the caller is the one who stops the server.
 */
package com.talritro.shivashankarwall;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the start and the tests: a GL ES 2.0 device, granted permissions, local servers. */
public final class Host {
    private Host() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor version in the
        // low 16 bits, so 0x20000 is version 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return app;
    }

    /** Serves each path's bytes on 127.0.0.1; an unknown path answers 404. */
    public static HttpServer serve(Map<String, byte[]> files) throws Exception {
        // Port 0 lets the system pick a free port, which url reads back through getAddress; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The map is read on each request, so an entry removed after serve makes later
            // requests for that path answer 404.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpExchange that no body follows the 404; a 200 declares the
            // exact byte count before the write.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange on both branches, including the 404 where no response stream was
            // opened.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds, for work that ends on a background thread. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms each, about 5 seconds; it returns quietly if the condition
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One last idle runs any main-thread task posted just as the condition became true.
        ShadowLooper.idleMainLooper();
    }
}
