// Stand-in for the schedule server (the app maker's own server, which can't be had here): serves the
// league data file it is given, read again on every request, at /schedule.json on this machine.
package com.pelrorex.schedules.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object ScheduleServer {

    /** Serves [dataFile] on the loopback address at [port] (0 picks a free port) until stopped. */
    fun start(dataFile: File, port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/schedule.json") { exchange ->
            val body = dataFile.readBytes()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    /** `ScheduleServer <data file> [port]`: serves the file until the process is stopped. */
    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(File(args[0]), args.getOrNull(1)?.toInt() ?: 8765)
        println("Serving ${args[0]} at http://localhost:${server.address.port}/schedule.json")
    }
}
