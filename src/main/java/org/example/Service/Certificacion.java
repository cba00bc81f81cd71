package org.example.Service;

import java.io.IOException;

public class Certificacion {

    // Envía el json a URL_CERTIFICACION y devuelve el texto de la respuesta
    public String certificar(String json, String identificadorArchivo) throws IOException {
        System.out.println("Certificando " + identificadorArchivo);
        try {
            return new ApiClient_Inv().post(Invalidar.getConfigValue("URL_CERTIFICACION"), json);
        } catch (InterruptedException e) {
            // An interruption is reported as an IOException, so callers only have to catch
            // IOException.
            throw new IOException(e);
        }
    }
}
