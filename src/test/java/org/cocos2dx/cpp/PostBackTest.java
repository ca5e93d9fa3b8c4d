/*
 * Tests the one-time install-channel request made at start-up against an OkHttp MockWebServer,
 * which is reached over HTTPS through the JVM's proxy settings. Setup creates a certificate for
 * the request's host and writes it to a temporary PKCS12 trust store. It then points the JVM's
 * trust-store and HTTPS-proxy properties at that store and at the server, and teardown clears
 * those properties. Results are read from the preferences named PluginMisc.DL_PREFS_NAME, where
 * the DL_KEY_State flag marks the request as done.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridelor.commonlib.PluginMisc;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

/**
 * The install-channel post-back against a local server that stands in for dl.deeplink.example:
 * the JVM's HTTPS proxy setting points that name at this machine, and the JVM trusts the test
 * certificate; the code's URL stays as it is.
 */
public class PostBackTest extends GameTestBase {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointTheHostAtALocalServer() throws Exception {
        // The certificate carries the host name the code connects to, so the TLS handshake inside
        // the proxy tunnel validates against it.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("dl.deeplink.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("post-back", certificate.certificate());
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        // The default SSL context reads these properties when it is first created, so they only
        // take effect if set before the JVM's first HTTPS connection.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // With a proxy set, the client first sends CONNECT to the server; the first test asserts
        // that request line.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void restore() throws Exception {
        for (String key : new String[] {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType",
                "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        server.shutdown();
    }

    private void answer(String body) {
        // The first response answers the proxy's CONNECT and then switches the socket to TLS. The
        // second response is the body for the real request inside the tunnel, e.g.
        // {"state":1,"channel":"fb_ads"}.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(new MockResponse().setBody(body));
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PluginMisc.DL_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void awaitDone() throws InterruptedException {
        // The request completes off the test thread, so this polls up to 100 times at 50 ms, about
        // 5 seconds, for the done flag. On timeout it returns without error and leaves the failure
        // to the assertions that follow.
        for (int i = 0; i < 100 && !prefs().getBoolean(PluginMisc.DL_KEY_State, false); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theFirstStartAsksOnceAndKeepsTheChannel() throws Exception {
        answer("{\"state\":1,\"channel\":\"fb_ads\"}");
        launch();
        assertEquals("CONNECT dl.deeplink.example:443 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/verifydeeplink.php?appname=legendaryheroslots&packagename=casino.legendary.cash.slots.android&device=Android&version="
                + PluginMisc.getOSVersion(), request.getPath());
        awaitDone();
        assertEquals("fb_ads", PluginMisc.getDeepLinkInstallChannel());

        // After a restart the server still counts only 2 requests (the CONNECT and one GET), which
        // shows the saved done flag stopped a second request.
        resetProcess();
        launch();
        Thread.sleep(300);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void stateZeroMarksItDoneWithNoChannel() throws Exception {
        // A state of 0 still sets the done flag but leaves the channel as "".
        answer("{\"state\":0}");
        launch();
        awaitDone();
        assertTrue(prefs().getBoolean(PluginMisc.DL_KEY_State, false));
        assertEquals("", PluginMisc.getDeepLinkInstallChannel());
    }
}
