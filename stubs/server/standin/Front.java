// Backend stand-in for the tests: proxy front (start: java -cp <test class path> standin.Backend).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The port the app uses as its HTTP proxy. It reads the head of the first request:
 * CONNECT is answered with "200 Connection established" and the tunnel is joined to the
 * internal HTTPS server; anything else is passed on, head included, to the internal HTTP server.
 */
final class Front {
    private static final int MAX_HEAD = 64 * 1024;

    private final ServerSocket server;
    private final int httpPort;
    private final int httpsPort; // 0: no HTTPS server, CONNECT is refused
    private final ExecutorService pool;

    Front(int httpPort, int httpsPort, ExecutorService pool) throws IOException {
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.pool = pool;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        closeQuietly(server);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket client) {
        Socket inner = null;
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            byte[] head = readHead(in);
            if (head == null) {
                client.close();
                return;
            }
            String firstLine = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            OutputStream clientOut = client.getOutputStream();
            if (firstLine.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                if (httpsPort == 0) {
                    clientOut.write(ascii("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"));
                    client.close();
                    return;
                }
                inner = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                clientOut.write(ascii("HTTP/1.1 200 Connection established\r\n\r\n"));
                clientOut.flush();
            } else {
                inner = new Socket(InetAddress.getLoopbackAddress(), httpPort);
                inner.getOutputStream().write(head);
            }
            join(client, in, inner);
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(inner);
        }
    }

    /** Reads up to and including the blank line ending the head; null if the stream ends first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0; // how much of "\r\n\r\n" has been seen
        while (head.size() < MAX_HEAD) {
            int b = in.read();
            if (b < 0) return null;
            head.write(b);
            if (b == (matched % 2 == 0 ? '\r' : '\n')) matched++;
            else matched = (b == '\r') ? 1 : 0;
            if (matched == 4) return head.toByteArray();
        }
        throw new IOException("request head too long");
    }

    /** Pipes both ways; each side's end of stream half-closes the other; the last one closes both. */
    private void join(Socket client, InputStream clientIn, Socket inner) throws IOException {
        AtomicInteger done = new AtomicInteger();
        InputStream innerIn = inner.getInputStream();
        pool.execute(() -> pipe(innerIn, client, inner, done));
        pipe(clientIn, inner, client, done);
    }

    private static void pipe(InputStream from, Socket to, Socket other, AtomicInteger done) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
            if (done.incrementAndGet() == 2) {
                to.close();
                other.close();
            }
        } catch (IOException e) {
            closeQuietly(to);
            closeQuietly(other);
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
