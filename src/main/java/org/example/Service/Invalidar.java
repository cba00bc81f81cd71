package org.example.Service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.example.utils.DownloadPdf;

public class Invalidar {

    String userHomeDir = System.getProperty("user.home");
    /**
     * Output folders under the user's home. They must already exist, because FileWriter does not
     * create parent directories.
     */
    String filePath = userHomeDir + "/Alchemy/ResultadosInvalidador";
    String filePathE = userHomeDir + "/Alchemy/ErroresInvalidador";
    String filePathPDF = userHomeDir + "/Alchemy/ResultadosInvalidadorPDF";
    String filePathN = userHomeDir + "/Alchemy/DocumentosNoInvalidados";


    /**
     * Reads configuracionesGenerales.txt on every call. If the file is missing, the error is
     * printed and null is returned for any key.
     */
    public static String getConfigValue(String key) {
        // Get the user's home directory
        String userHomeDir = System.getProperty("user.home");

        // Construct the full file path using the user's home directory
        String filePath = userHomeDir + "/Alchemy/configuracionesGenerales.txt";

        System.out.println(filePath);

        Properties prop = new Properties();
        try (InputStream input = new FileInputStream(filePath)) {
            prop.load(input);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return prop.getProperty(key);
    }

    /**
     * Sends the request to URL_INVALIDACION and stores the result by outcome. Success writes to
     * ResultadosInvalidador plus an optional PDF. Failure writes to ErroresInvalidador and puts
     * the request JSON in DocumentosNoInvalidados.
     */
    public String enviarInvalidar(String jsonString, File archivo) {

        try {
            // API client setup
            ApiClient_Inv apiClient = new ApiClient_Inv();

            // Strips only the last extension. For example, "a.b.txt" becomes "a.b", and a name
            // with no dot stays unchanged.
            String fileNameWithoutExtension = archivo.getName().replaceFirst("[.][^.]+$", "");

            String urlInvalidacion = getConfigValue("URL_INVALIDACION");
            // Make the API call
            String response = apiClient.post(urlInvalidacion, jsonString);

            // Parse the JSON string to a JSON object
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode jsonResponse = objectMapper.readTree(response);

            // Extract the "ok" field
            boolean isSuccessful = jsonResponse.get("ok").asBoolean();
            // From this point, response holds the pretty-printed form, and that is what gets
            // written and returned.
            response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonResponse);

            // Save the original file name
            String fileName = archivo.getName();

            // Check if the response was successful
            if (isSuccessful) {

                System.out.println("El archivo fue procesado exitosamente");

                FileWriter fileWriter = new FileWriter(filePath + "/" + fileName);
                fileWriter.write(response);
                fileWriter.close();

                // If the JSON response contains a "pdf_path" field, download the PDF
                if (jsonResponse.has("pdf_path")) {
                    String pdfUrl = jsonResponse.get("pdf_path").asText();
                    System.out.println("pdf_path");

                    // Extract the file name from the URL
                    String pdfFileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);

                    // Replace '?' and '=' characters with '-'
                    pdfFileName = pdfFileName.replace('?', '-').replace('=', '-');

                    // Ensure the PDF file name has a .pdf extension
                    if (!pdfFileName.endsWith(".pdf")) {
                        pdfFileName += ".pdf";
                    }

                    // Download the PDF from the URL and save it with the name taken from the URL
                    DownloadPdf downloadPdf = new DownloadPdf();
                    downloadPdf.download(pdfUrl, filePathPDF + "/" + pdfFileName);
                    System.out.println("El archivo PDF fue descargado exitosamente");

                }

            } else {

                System.out.println("El archivo no fue procesado exitosamente");

                FileWriter fileWriter = new FileWriter(filePathE + "/" + fileName);
                fileWriter.write(response);
                fileWriter.close();


                String jsonFileName = fileNameWithoutExtension + ".json";

                JsonNode jsonNode = objectMapper.readTree(jsonString);
                String prettyJsonString = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);



                // Write the JSON string to the JSON file
                try (FileWriter jsonFileWriter = new FileWriter(filePathN + "/" + jsonFileName)) {
                    jsonFileWriter.write(prettyJsonString);
                }

            }

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error: " + e.getMessage());
        }
        // Any exception ends up here, including network, parse and write failures. Callers get
        // this fixed text instead of the response.
        return "ERROR AL INVALIDAR ";
    }
}
