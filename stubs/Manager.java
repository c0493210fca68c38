// Stand-in for the manager, another program that can't be had here. Start: java stubs/Manager.java <port>
// It listens on the loopback address; each request line (type|name|port) is a component, answered with
// its GUID: a new one for a new component, the same one again for a component already registered.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Manager {
	public static void main(String[] args) throws Exception {
		Map<String, String> guids = new HashMap<>();
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Manager stand-in listening on " + server.getLocalPort());
			while (true) {
				try (Socket s = server.accept()) {
					String component = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
					if (component != null) {
						String guid = guids.computeIfAbsent(component, c -> UUID.randomUUID().toString());
						System.out.println("Registered " + component + " as " + guid);
						s.getOutputStream().write((guid + "\n").getBytes(StandardCharsets.UTF_8));
					}
				}
			}
		}
	}
}
