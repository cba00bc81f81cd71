package org.example.listener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.example.Contingencia.Contingencia;
import org.example.Home;
import org.example.Service.Certificacion;
import org.example.Service.JsonCreator;
import org.example.utils.ContingenciaUtils;
import org.example.utils.DownloadPdf;

public class CertificacionAutomatica {
    private ScheduledExecutorService executorService;
    ContingenciaUtils contingenciaUtils;
    Boolean isInit = false;

    public void init() {
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Every second, lists the certificador folder. Without internet, each file is saved as
     * contingencia; with internet, each file is certified. init() must be called first, or
     * executorService is null.
     */
    public void start(JList list, DefaultListModel model, JLabel label) {
        String folderPath = Home.pathCertificador;
        contingenciaUtils = new ContingenciaUtils();
        isInit = true;

        // Schedule a task to run every second
        executorService.scheduleAtFixedRate(() -> {
            File folder = new File(folderPath);
            // listFiles returns null when the folder is missing or unreadable, which leads to the
            // else branch.
            File[] files = folder.listFiles();
            DefaultListModel modelo = new DefaultListModel();
            int i = 0;
            if (files != null) {
                for (File file : files) {
                    i++;
                    int n = i;
                    // Swing se actualiza solo en el hilo de eventos
                    SwingUtilities.invokeLater(() -> {
                        label.setText(n + " Elementos procesados");
                        modelo.addElement(file);

                        list.setModel(modelo);
                    });
                }
                //Si el equipo no tiene internet guarda como contingencia
                if (!contingenciaUtils.isInternetAvailable()) {

                    String json = "";
                    JsonCreator jsonCreator = new JsonCreator();
                    Contingencia contingencia = new Contingencia();
                    for (File file : files) {
                            i--;
                            // processFile runs here only for its side effects, because the next
                            // line overwrites json.
                            json = processFile(file);
                            int n = i;
                            SwingUtilities.invokeLater(() -> {
                                label.setText(n + " Elementos procesados");
                                modelo.removeElement(file);
                                list.setModel(modelo);
                            });
                            json = jsonCreator.crearSimpleJson(file);
                            if (json != null) {
                                try {
                                    contingencia.crearContingencia(json, file.getName());
                                } catch (IOException e) {
                                    // An exception escaping the task would cancel all future runs
                                    // of scheduleAtFixedRate, so the error is printed instead.
                                    System.out.println("Error al guardar la contingencia de " + file.getName() + ": " + e.getMessage());
                                }
                            }
                        }

                } // Si hay internet procesa el archivo
                else {
                    if (files.length > 0) {
                        String json = "";
                        for (File file : files) {
                            i--;
                            json = processFile(file);
                            int n = i;
                            SwingUtilities.invokeLater(() -> {
                                label.setText(n + " Elementos procesados");
                                modelo.removeElement(file);
                                list.setModel(modelo);
                            });
                            if (json != null) {
                                try {
                                    procesaArchivo(json, file, Home.pathResultadosCertificadorPDF);
                                } catch (IOException e) {
                                    System.out.println("Error al certificar " + file.getName() + ": " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            } else {
                System.out.println("La carpeta está vacía o no existe.");
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        executorService.shutdown();
    }

    private static String processFile(File file) {
        //Archivo a convertir en json
        String ruta = Home.pathCertificador + "/" + file.getName();
        return generaJsonSegunIdentificador(ruta);
    }

    private static String generaJsonSegunIdentificador(String archivo) {

        JsonCreator jsonCreator = new JsonCreator();
        return jsonCreator.crearJson(archivo);
    }


    private static void procesaArchivo(String json, File archivo, String rutaPdf) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        //Trata de certificar el json
        Certificacion certificacion = new Certificacion();
        String result = "";
        // El identificador es el nombre del archivo sin la extensión de 4 caracteres
        String identificadorArchivo = archivo.getName().substring(0, archivo.getName().length() - 4);
        result = certificacion.certificar(json, identificadorArchivo);

        // Create a JsonNode from the result string
        JsonNode jsonNode = objectMapper.readTree(result);

        // Get the prettified JSON string from the JsonNode
        String response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);

        // Indica si el documento fue certificado
        boolean status = jsonNode.get("ok").asBoolean();

        if (status) {
            String rutaArchivo = Home.alchemyHome + "/ResultadosCertificador/" + archivo.getName().substring(0, archivo.getName().length() - 4) + ".json";
            escribeArchivo(response, rutaArchivo);
            DownloadPdf downloadPdf = new DownloadPdf();
            // On success, pdf_path is required. If it is missing, get returns null and this line
            // throws before the source file is deleted.
            downloadPdf.download(jsonNode.get("pdf_path").asText(), rutaPdf + "/" + archivo.getName().substring(0, archivo.getName().length() - 4) + ".pdf");


        } else {
            manejaArchivoNoCertificado(json, response, archivo, 0);
            if (jsonNode.get("pdf_path") != null) {
                DownloadPdf downloadPdf = new DownloadPdf();
                downloadPdf.download(jsonNode.get("pdf_path").asText(), rutaPdf + "/" + archivo.getName().substring(0, archivo.getName().length() - 4) + ".pdf");
            }
        }

        // Elimina el archivo original si existe
        if (archivo.exists()) {
            // The source is deleted only after the results are stored, so each file is processed
            // once when everything succeeds.
            archivo.delete();
        }
    }

    // escribe el contenido en la ruta indicada
    private static void escribeArchivo(String contenido, String rutaArchivo) throws IOException {
        // Write errors are printed and not rethrown, so a failed write still lets the source file
        // be deleted.
        try (FileWriter fileWriter = new FileWriter(rutaArchivo)) {
            fileWriter.write(contenido);
        } catch (Exception e) {
            System.out.println("Error en la escritura de archivo " + e.getMessage());
        }
    }
    //Si el documento no se pudo certificar se guardan en DocumentosNoCertificados el json generado del txt y una copia del txt, y en ErroresCertificador el json de respuesta

    private static void manejaArchivoNoCertificado(String json, String response, File archivo, int progress) throws IOException {
        //escribe el archivo json generado del txt
        String nombreArchivo = archivo.getName().substring(0, archivo.getName().length() - 4);
        String rutaArchivoNoCertificado = Home.alchemyHome + "/DocumentosNoCertificados/" + nombreArchivo + ".json";
        escribeArchivo(json, rutaArchivoNoCertificado);

        //Copia el archivo txt para que pueda convertirlo el usuario a json
        String rutaArchivoNoCertificadoOriginal = Home.alchemyHome + "/DocumentosNoCertificados/" + nombreArchivo + ".txt";
        Path destinoPath = new File(rutaArchivoNoCertificadoOriginal).toPath();
        // REPLACE_EXISTING lets a retry of the same file name overwrite the earlier copy.
        Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);

        //Se escribe el json de respuesta en ErroresCertificador, este archivo es el que indica el error por el cual no pudo ser certificado
        String rutaResponseNoCertificado = Home.alchemyHome + "/ErroresCertificador/" + nombreArchivo + ".json";
        escribeArchivo(response, rutaResponseNoCertificado);
    }

    public Boolean getIsInit() {
        return isInit;
    }


}
