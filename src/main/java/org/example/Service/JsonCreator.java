package org.example.Service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class JsonCreator {

    /**
     * Convierte un archivo "clave: valor" en un json con un objeto por sección, en el orden del
     * archivo. El valor es todo lo que sigue a los primeros dos puntos. Una línea sin ':' o sin nada
     * tras el primero abre la sección nombrada por el texto antes de sus primeros dos puntos; las
     * claves antes de la primera sección quedan en la raíz.
     * Devuelve null si el archivo no se puede leer.
     */
    public String crearSimpleJson(File archivo) {
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode documento = objectMapper.createObjectNode();
        ObjectNode seccion = documento;
        try {
            for (String line : Files.readAllLines(archivo.toPath())) {
                if (line.isBlank()) {
                    continue;
                }
                // The limit of 2 keeps later colons in the value: "hora: 10:30" gives the key
                // "hora" and the value "10:30".
                String[] parts = line.split(":", 2);
                // Only a bare "clave:" opens a section. "clave: " has a space after the colon, so
                // it stores the empty string instead.
                if (parts.length == 2 && !parts[1].isEmpty()) {
                    seccion.put(parts[0].trim(), parts[1].trim());
                } else {
                    // putObject replaces an earlier section of the same name, so repeating a
                    // header drops the keys read before it.
                    seccion = documento.putObject(parts[0].trim());
                }
            }
            // Written compact, with no spaces; the tests compare this exact text.
            return objectMapper.writeValueAsString(documento);
        } catch (IOException e) {
            System.out.println("No se pudo leer el archivo " + archivo.getName() + ": " + e.getMessage());
            return null;
        }
    }

    public String crearJson(String ruta) {
        return crearSimpleJson(new File(ruta));
    }
}
