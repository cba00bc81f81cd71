package org.example.Contingencia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.example.Home;

public class Contingencia {

    // Guarda el json en la carpeta Contingencia con el nombre del archivo sin su extensión
    public void crearContingencia(String json, String nombreArchivo) throws IOException {
        // Drops only the last extension: "venta.txt" becomes "venta" and "a.b.txt" becomes "a.b".
        String nombre = nombreArchivo.replaceFirst("[.][^.]+$", "");
        Files.writeString(Path.of(Home.alchemyHome, "Contingencia", nombre + ".json"), json);
    }
}
