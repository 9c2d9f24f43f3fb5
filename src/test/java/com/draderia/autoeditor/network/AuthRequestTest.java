package com.draderia.autoeditor.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draderia.autoeditor.callback.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** The server's filters request goes out signed: it reaches the server with an Authorization header. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AuthRequestTest {

    @Test
    public void theFiltersRequestReachesTheServerWithItsAuthorization() throws Exception {
        AppRunner.start("ge");
        String baseUrl = ApiConfig.baseUrl;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The backend setting points at this machine.
            ApiConfig.baseUrl = "http://localhost:" + server.getLocalPort();
            CompletableFuture<String> authorization = CompletableFuture.supplyAsync(() -> readAuthorization(server));
            FilterManager.instance.resetFlags();
            assertTrue(FilterManager.instance.requestRemoteConfig());
            for (int i = 0; i < 100 && !authorization.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            String header = authorization.isDone() ? authorization.get() : null;
            assertNotNull("no request with an Authorization header reached the server", header);
        } finally {
            ApiConfig.baseUrl = baseUrl;
        }
    }

    /** Accepts one request, answers 404 and gives its Authorization header. */
    private static String readAuthorization(ServerSocket server) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String header = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Authorization:", 0, 14)) header = line.substring(14).trim();
            }
            OutputStream out = socket.getOutputStream();
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return header;
        } catch (Exception e) {
            return null;
        }
    }
}
