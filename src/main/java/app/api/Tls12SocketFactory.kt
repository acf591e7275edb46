/*
 * Wraps another SSLSocketFactory and returns its sockets limited to TLS 1.2. Every createSocket
 * overload passes its arguments straight to the delegate and then runs the result through
 * enableTls12. The cipher-suite queries answer directly from the delegate.
 */
package app.api

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Wraps a socket factory so that every socket it makes has TLS 1.2 enabled, which devices below
 * API 22 support but do not switch on by default.
 */
class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        enableTls12(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket =
        enableTls12(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket =
        enableTls12(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        enableTls12(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls12(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Setting the array replaces the enabled list, so TLS 1.2 becomes the only enabled
            // protocol. A socket that is not an SSLSocket is returned unchanged.
            socket.enabledProtocols = arrayOf("TLSv1.2")
        }
        return socket
    }
}
