package kd.ebg.aqap.formplugin.util.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.testnet.Response;

/**
 * Tests the network connection to a bank front-end machine with plain TCP connects.
 */
public class TestConnect {

    private static final int TIMEOUT_MILLIS = 2000;
    private static final TestConnect INSTANCE = new TestConnect();

    public static TestConnect getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to ip:port, to signPort on ip and to frontProxy_Port on front_proxy_ip (on ip when
     * no proxy ip is given). The first address that does not answer is named in the failure.
     */
    public Response test(String customId, String bankLoginId, String ip, int port, Map<String, Integer> portMap, Map<String, String> ipMap) {
        String failed = connect(ip, port);
        if (failed == null && portMap.get("signPort") != null) {
            failed = connect(ip, portMap.get("signPort"));
        }
        if (failed == null && portMap.get("frontProxy_Port") != null) {
            String proxyIp = ipMap.get("front_proxy_ip");
            failed = connect(proxyIp == null || proxyIp.isEmpty() ? ip : proxyIp, portMap.get("frontProxy_Port"));
        }
        if (failed == null) {
            return new Response(true, null);
        }
        return new Response(false, String.format(ResManager.loadKDString("%1$s测试连接失败，%2$s无法连接。", "TestConnect_0", "ebg-aqap-formplugin"), bankLoginId, failed));
    }

    /**
     * Returns null when host:port accepts a connection, otherwise the address as text.
     */
    private String connect(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
            return null;
        } catch (IOException e) {
            return host + ":" + port;
        }
    }
}
