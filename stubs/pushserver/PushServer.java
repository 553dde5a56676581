// Stand-in for the push server that SmartMessengerofAtom.SendMessage posts to, which cannot be had
// here. It takes the form on loopback, prints each push it accepts and answers Y, or else says why not.
// Start: java stubs/pushserver/PushServer.java [port]
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PushServer
{
	public static HttpServer start(int nPort) throws IOException
	{
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/LicenseServer/pushapp.do", exchange -> {
			Map<String, String> mapForm = new HashMap<>();
			for (String strPair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				String[] arrPair = strPair.split("=", 2);
				mapForm.put(arrPair[0], arrPair.length < 2 ? "" : URLDecoder.decode(arrPair[1], StandardCharsets.UTF_8));
			}
			String strAnswer = "Y";
			for (String strKey : new String[] { "receivcer", "message", "parameter" })
			{
				if (mapForm.getOrDefault(strKey, "").isEmpty())
					strAnswer = "No " + strKey + " was given.";
			}
			if (strAnswer.equals("Y"))
				System.out.println("push to " + mapForm.get("receivcer") + ": " + mapForm.get("parameter"));
			byte[] baAnswer = strAnswer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, baAnswer.length);
			try (OutputStream objOut = exchange.getResponseBody())
			{
				objOut.write(baAnswer);
			}
		});
		objServer.start();
		return objServer;
	}

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("push server on localhost");
	}
}
