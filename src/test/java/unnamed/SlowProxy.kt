package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import stub.StubServer

/** Serves the app's address from a stand-in, holding back the answers to queries with slowPart. */
fun slowProxy(stub: StubServer, slowPart: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0).apply {
    createContext("/") { exchange ->
        if (slowPart in exchange.requestURI.rawQuery) Thread.sleep(1500)
        val body = URL(stub.baseUrl.trimEnd('/') + exchange.requestURI).readBytes()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    start()
}
