// Stand-in for Google Cloud Storage, for tests and the example: no real cloud can be reached here.
// It serves the files of a folder on disk, over plain HTTP on 127.0.0.1 and with no credentials,
// for the one request Google's storage client sends to read an object:
//   GET /download/storage/v1/b/<bucket>/o/<name, '/' sent as %2F>?alt=media
// answered with the bytes of the file <root>/<bucket>/<name> ('/' in a name is a subfolder), or
// 404 if there is no such file. Any http client can fetch the same URL.
package io.zaltabex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class CloudStorageStub(private val root: File) {
    private var server: HttpServer? = null

    /** Starts serving on a free port of 127.0.0.1 and returns the port. */
    fun start(): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/download/storage/v1/b/") { exchange -> exchange.use { answer(it) } }
        server.start()
        this.server = server
        return server.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        // The decoded path, so %2F is '/' again; a bucket name holds no '/'.
        val path = exchange.requestURI.path.removePrefix("/download/storage/v1/b/")
        // The query is never read, so a request without alt=media still gets the file's bytes,
        // where Google Cloud Storage answers with the object's JSON metadata.
        val file = File(File(root, path.substringBefore("/o/")), path.substringAfter("/o/", ""))
        if (exchange.requestMethod != "GET" || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = file.readBytes()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
