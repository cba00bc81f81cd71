/*
 * Reports whether the host and port of URL_CERTIFICACION accept a TCP connection within two
 * seconds. No HTTP request is made.
 */
package org.example.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import org.example.Service.Invalidar;

public class ContingenciaUtils {

    // Indica si el servidor de URL_CERTIFICACION responde en menos de dos segundos
    public boolean isInternetAvailable() {
        try (Socket socket = new Socket()) {
            URI uri = URI.create(Invalidar.getConfigValue("URL_CERTIFICACION"));
            int puerto = uri.getPort() != -1 ? uri.getPort() : uri.toURL().getDefaultPort();
            socket.connect(new InetSocketAddress(uri.getHost(), puerto), 2000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
