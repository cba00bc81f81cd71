package org.example.Service.CrearDocumentos;

import java.io.File;
import java.util.Scanner;

import org.example.Documentos.Complements.InvalidacionCuerpo;
import org.example.Documentos.Complements.Responsable;
import org.example.Documentos.Complements.Solicitante;
import org.example.Documentos.DocumentoInvalidacion;

public class DocumentoInvFactory {


    /**
     * Parses a "key: value" text file into a DocumentoInvalidacion. The value is everything after
     * the first ':', so it may hold more colons. A line with nothing after its first ':', or with
     * no ':', starts a new section, named by the text before the first colon.
     */
    public DocumentoInvalidacion crearInvalidacion(File archivo) {

        DocumentoInvalidacion documentoInvalidacion = new DocumentoInvalidacion();
        InvalidacionCuerpo invalidacionDoc = new InvalidacionCuerpo();

        // Any exception, including a missing file, is printed. An empty document is returned
        // and try-with-resources closes the Scanner.
        try (Scanner scanner = new Scanner(archivo)) {

            // Leer el archivo línea por línea
            String section = ""; // Variable para almacenar el nombre de la sección actual
            Responsable responsable = new Responsable();
            Solicitante solicitante = new Solicitante();
            while (scanner.hasNext()) {
                String line = scanner.nextLine();

                // Dividir la línea en clave y valor
                String[] parts = line.split(":", 2);
                if (parts.length == 2 && !parts[1].isEmpty()) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    switch (section) {
                        case "invalidacion":
                            switch (key) {
                                case "establecimiento":
                                    invalidacionDoc.setEstablecimiento(value);
                                    break;
                                case "uuid":
                                    invalidacionDoc.setUuid(value);
                                    break;
                                case "tipo_anulacion":
                                    // A non-numeric value throws here, which aborts parsing.
                                    // Setting the body on documentoInvalidacion is also skipped,
                                    // so the returned document has no invalidacion.
                                    invalidacionDoc.setTipo_anulacion(Integer.parseInt(value));
                                    break;
                                case "nuevo_documento":
                                    invalidacionDoc.setNuevo_documento(value);
                                    break;
                                case "motivo":
                                    invalidacionDoc.setMotivo(value);
                                    break;
                            }
                            break;
                        case "responsable":
                            switch (key) {
                                case "nombre":
                                    responsable.setNombre(value);
                                    break;
                                case "tipo_documento":
                                    responsable.setTipo_documento(value);
                                    break;
                                case "numero_documento":
                                     responsable.setNumero_documento(value);
                                     // Responsable is attached only when numero_documento is read,
                                     // so that key must be present. Fields that come after it
                                     // still update the same object.
                                     invalidacionDoc.setResponsable(responsable);
                                    break;
                            }
                            break;
                        case "solicitante":
                            switch (key) {
                                case "nombre":
                                    solicitante.setNombre(value);
                                    break;
                                case "tipo_documento":
                                    solicitante.setTipo_documento(value);
                                    break;
                                case "numero_documento":
                                    solicitante.setNumero_documento(value);
                                    break;
                                case "correo":
                                    solicitante.setCorreo(value);
                                    // Solicitante is attached only when correo appears. Without
                                    // that key, the other solicitante fields are lost.
                                    invalidacionDoc.setSolicitante(solicitante);
                                    break;
                            }
                            break;
                        default:
                            // Se ignoran las claves de otras secciones
                            break;
                    }
                } else {
                    // Si la línea no tiene el formato esperado, asumimos que es un cambio de sección
                    // Establecer la sección actual
                    section = parts[0].trim();
                }
            }
            documentoInvalidacion.setInvalidacion(invalidacionDoc);
        } catch (Exception e) {
            System.out.println("Error al leer el archivo " + archivo.getName() + ": " + e.getMessage());
        }

        return documentoInvalidacion;
    }
}
