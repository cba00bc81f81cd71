package org.example.Service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Scanner;

import org.example.Home;

/**
 * Handles invalidation files: builds the request JSON, then deletes or moves the source file
 * depending on the "ok" field of the response.
 */
public class FileProcessor_inv {

    JsonCreatorInv jsonCreator = new JsonCreatorInv();
    /**
     * Once set by a failed delete or move, it is never reset here, so every later call to
     * processFilesInv on this instance stops before its first file.
     */
    private volatile boolean stopSignal = false;  // Bandera para detener el procesamiento

    /**
     * The json argument is the response text. When it has no "ok" field the file is left in place
     * and untouched.
     */
    public void processJsonInv (String json, File file) {
        // The Scanner holds the file open. It is closed before delete or move because an open
        // handle can make either call fail on some platforms.
        try (Scanner scanner = new Scanner(file)) {
            ObjectMapper objectMapper = new ObjectMapper();

            JsonNode jsonNode = objectMapper.readTree(json);  // Leer el JSON de la respuesta

            if (jsonNode.has("ok")) {
                if (jsonNode.get("ok").asBoolean()) {
                    scanner.close();
                    Files.delete(file.toPath());  // Si ok es true, eliminar el archivo
                    System.out.println("El archivo ha sido eliminado");
                } else {
                    scanner.close();
                    System.out.println("FILE TO PATH" + file.toPath());
                    System.out.println("DESTINO " + Paths.get(Home.pathDocumentosNoInvalidados + file.getName()));

                    // The destination is the folder string joined directly to the file name, so
                    // pathDocumentosNoInvalidados must end with a separator. REPLACE_EXISTING
                    // overwrites an earlier file with the same name.
                    Files.move(file.toPath(), Paths.get(Home.pathDocumentosNoInvalidados + file.getName()), StandardCopyOption.REPLACE_EXISTING);

                    System.out.println("El archivo ha sido movido a " + Home.pathDocumentosNoInvalidados + " y renombrado a " + file.getName());


                }
            }

        } catch (IOException e) {
            // Only IOException sets the flag. A JSON parse failure also lands here, because
            // Jackson's exceptions extend IOException.
            stopSignal = true;  // Activar la bandera de detención en caso de excepción
            System.out.println("Error al eliminar/mover el archivo: " + e.getMessage());
        }
    }

    /**
     * Only files whose first line is exactly "invalidacion:" are sent. Others are skipped, and so
     * are empty files. A null or empty list just logs a message.
     */
    public void processFilesInv (List<File> files) {

        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (stopSignal) {
                    System.out.println("Proceso detenido debido a un error anterior.");
                    break;  // Salir del bucle si se activó la bandera de detención
                }

                System.out.println("Procesando archivo: " + file.getName() + "...");  // Indicar el inicio del procesamiento

                // The case branch closes the Scanner before processJsonInv deletes or moves the file;
                // try-with-resources closes it again, which has no effect.
                try (Scanner scanner = new Scanner(file)) {

                    System.out.println("INICIANDO SCANNER");
                    // Verificar si el primer renglón es "invalidacion:"
                    if (scanner.hasNextLine()) {
                        String firstLine = scanner.nextLine();
                        switch (firstLine) {
                            case "invalidacion:":
                                int codigo = 100;  // Código predeterminado

                                // Cerrar el Scanner
                                scanner.close();

                                // Crear el JSON
                                String json = jsonCreator.crearJsonInv(codigo, file);

                                // Procesar el JSON que es el resultado de la invalidacion
                                processJsonInv(json, file);

                                break;
                            default:
                                break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    System.err.println("Failed to open file " + file.getName());
                    e.printStackTrace();  // Mostrar el stack trace completo
                }
            }
        } else {
            System.out.println("No hay archivos para procesar.");
        }
    }
}
