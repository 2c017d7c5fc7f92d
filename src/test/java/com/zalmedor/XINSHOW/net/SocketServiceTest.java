/*
 * Tests the app's socket clients, Network and ShortSocketClient, against the stub server's socket
 * listener: a good login, a wrong password, an unreachable port, and the reply that
 * ShortSocketClient prints.
 */
package com.zalmedor.XINSHOW.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmedor.XINSHOW.AppTest;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.ShortSocketClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class SocketServiceTest extends AppTest {
    private static String ip;

    @Before
    public void useStubListener() throws Exception {
        // The listener is started once, on a port the system picks, and its address is kept in a
        // static field for later tests.
        if (ip == null) {
            ip = "127.0.0.1:" + stub.StubServer.startSocket(0);
        }
        // Constants.IP is reset before each test because one test points it at a closed port.
        Constants.IP = ip;
    }

    private static Map<String, Object> userLogin(String password) {
        Map<String, Object> m = new HashMap<>();
        m.put("command", "UserLogin");
        m.put("phone", "13800000001");
        m.put("password", password);
        return m;
    }

    private static JSONObject reply(String s) throws Exception {
        // A null reply fails with the string as the message instead of a JSON parse error.
        assertTrue(s, s != null);
        return new JSONObject(s);
    }

    /** What ShortSocketClient prints as the reply ("body---..."). */
    private static String printedReply(Runnable run) {
        // Standard output is swapped for a UTF-8 buffer and restored in finally, so a thrown error
        // cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        String s = b.toString(StandardCharsets.UTF_8);
        assertTrue(s, s.contains("body---"));
        // Seven is the length of "body---", so the reply starts right after the marker.
        return s.substring(s.indexOf("body---") + 7).trim();
    }

    @Test
    public void networkSignsInAStoredUser() throws Exception {
        Network network = new Network();
        JSONObject r = reply(network.callService(userLogin("123456")));
        assertEquals("0", r.getString("result"));
        // Both call paths must succeed for the stored user, with result "0".
        assertEquals("1001", r.getString("userId"));
        assertEquals("0", reply(network.callServiceAndroid(userLogin("123456"))).getString("result"));
        network.close();
    }

    @Test
    public void networkRefusesAWrongPasswordAndGivesNullOnAClosedPort() throws Exception {
        Network network = new Network();
        assertEquals("1", reply(network.callService(userLogin("wrong"))).getString("result"));
        assertEquals("1", reply(network.callServiceAndroid(userLogin("wrong"))).getString("result"));
        network.close();
        // Opening and then closing a socket yields a local port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Constants.IP = "127.0.0.1:" + closed.getLocalPort();
        assertNull(new Network().callService(userLogin("123456")));
        // The failed call returns null and records this state code in Constants.STATE.
        assertEquals(2003, Constants.STATE);
    }

    @Test
    public void shortClientPrintsTheLoginReply() throws Exception {
        String params = "{\"command\":\"UserLogin\",\"phone\":\"13800000001\",\"userType\":\"1\",\"password\":\"123456\"}";
        JSONObject r = new JSONObject(printedReply(() -> ShortSocketClient.start(params)));
        assertEquals("0", r.getString("result"));
        assertEquals("张明", r.getString("userName"));
        // main's own user is not one the server stores
        assertEquals("1", new JSONObject(printedReply(() -> ShortSocketClient.main(new String[0]))).getString("result"));
    }
}
