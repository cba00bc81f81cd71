/*
 * Copies whatever a URL returns into a local file, replacing any file already at destino.
 */
package org.example.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class DownloadPdf {

    // Descarga la url y guarda sus bytes en destino
    public void download(String url, String destino) throws IOException {
        // Errors from opening or copying go to the caller, and try-with-resources closes the
        // stream either way.
        try (InputStream in = URI.create(url).toURL().openStream()) {
            Files.copy(in, Path.of(destino), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
