package org.example.Service;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class ApiClient_Inv {

    // Envía el json por POST a la url y devuelve el cuerpo de la respuesta
    public String post(String url, String json) throws IOException, InterruptedException {
        // URI.create throws IllegalArgumentException when the configured url is malformed.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json))
                .build();
        // The body is returned whatever the HTTP status, so a 500 answer comes back like a 200.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }
}
