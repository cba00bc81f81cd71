/*
 * Test support for a local API server. The server runs as a separate java process, is started once
 * per JVM on a free port, and gets a configuration file pointing the program at it. Helpers empty
 * the data folder, drop files atomically into watched folders, and poll a condition for up to 30
 * seconds, failing the test if it never holds.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.example.utils.ContingenciaUtils;

// Inicia stubs/ServidorApi.java como lo inicia el README y escribe la configuración que apunta a él
public class ApiDePrueba {
    /**
     * Shared by every test in the JVM. It stays null until the first iniciar.
     */
    private static Process proceso;
    private static int puerto;

    public static synchronized void iniciar() throws Exception {
        // Only the first call wipes the data folder and launches the server. Later calls only
        // rewrite the configuration with the same port and wait, which is how CertificacionTest
        // restores the API after pointing it at an unused port.
        if (proceso == null) {
            // Cada ejecución empieza con la carpeta de datos de prueba vacía
            vaciar();
            puerto = puertoLibre();
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            // Launches the source file directly with the running JDK's java. The relative paths
            // assume the working directory is the project root.
            proceso = new ProcessBuilder(java, "stubs/ServidorApi.java", String.valueOf(puerto))
                    .redirectErrorStream(true).redirectOutput(new File("target/servidor-api.log")).start();
            // Kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(proceso::destroy));
        }
        configurar(puerto);
        // The process starts asynchronously, so this waits until its port accepts connections.
        esperar(() -> new ContingenciaUtils().isInternetAvailable());
    }

    public static void vaciar() throws IOException {
        if (Files.exists(Path.of(Home.alchemyHome))) {
            try (Stream<Path> rutas = Files.walk(Path.of(Home.alchemyHome))) {
                // Reverse order visits children before their parents, for example
                // Alchemy/Contingencia/x.json, then Alchemy/Contingencia, then Alchemy, so each
                // directory is empty when it is deleted. A failed delete is ignored.
                rutas.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    public static void configurar(int puertoApi) throws IOException {
        Files.createDirectories(Path.of(Home.alchemyHome));
        // Overwrites any previous configuration, so the last call decides which port the program
        // uses.
        Files.writeString(Path.of(Home.alchemyHome, "configuracionesGenerales.txt"),
                "URL_CERTIFICACION=http://127.0.0.1:" + puertoApi + "/certificar\n"
                        + "URL_INVALIDACION=http://127.0.0.1:" + puertoApi + "/invalidar\n");
    }

    public static int puertoLibre() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // Escribe el archivo aparte y lo mueve entero a la carpeta vigilada
    public static Path soltar(String carpeta, String nombre, String contenido) throws IOException {
        // The temporary file sits in alchemyHome, outside the watched folder but on the same file
        // system, so ATOMIC_MOVE can succeed and a listener never sees half-written content.
        Path temporal = Files.writeString(Path.of(Home.alchemyHome, nombre + ".tmp"), contenido);
        return Files.move(temporal, Path.of(carpeta, nombre), StandardCopyOption.ATOMIC_MOVE);
    }

    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 30000;
        // Checks every 200 ms until the condition holds or 30 seconds have passed.
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
            Thread.sleep(200);
        }
        // Evaluates the condition once more, so one that becomes true right at the deadline still
        // passes.
        assertTrue(condicion.getAsBoolean(), "la condición no se cumplió en 30 s");
    }
}
