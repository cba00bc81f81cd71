/*
 * End-to-end check of the window against the local API. It launches Home.main and checks that
 * every data folder exists. It switches both listeners on, drops one certification file and one
 * invalidation file, and expects both to be consumed with their results and PDF. It then switches
 * both off and checks that new files stay where they were dropped.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class HomeTest {

    @Test
    void laVentanaCreaLasCarpetasYSusBotonesInicianYDetienenLosListeners() throws Exception {
        // iniciar empties the folder only on the server's first start, so this clears data left by
        // earlier tests in the same JVM.
        ApiDePrueba.vaciar();
        ApiDePrueba.iniciar();
        Home.main(new String[0]);
        // main returns before the frame is built, so the test waits for a showing Home.
        ApiDePrueba.esperar(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Home && f.isShowing()));
        Home home = (Home) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Home).findFirst().get();
        for (String carpeta : Home.CARPETAS) {
            assertTrue(Files.isDirectory(Path.of(Home.alchemyHome, carpeta)), carpeta);
        }

        // doClick on the event thread selects each toggle and runs its start action.
        SwingUtilities.invokeAndWait(() -> {
            home.botonCertificacion.doClick();
            home.botonInvalidacion.doClick();
        });
        Path venta = ApiDePrueba.soltar(Home.pathCertificador, "venta.txt", Files.readString(Path.of("ejemplos/certificacion.txt")));
        Path anulacion = ApiDePrueba.soltar(Home.pathInvalidador, "anulacion.txt", Files.readString(Path.of("ejemplos/invalidacion.txt")));
        ApiDePrueba.esperar(() -> !Files.exists(venta) && !Files.exists(anulacion));
        // The certification result takes a .json name, while the invalidation result below keeps
        // the original .txt name.
        assertTrue(Files.exists(Path.of(Home.alchemyHome, "ResultadosCertificador", "venta.json")));
        assertTrue(Files.exists(Path.of(Home.pathResultadosCertificadorPDF, "venta.pdf")));
        assertTrue(Files.exists(Path.of(Home.alchemyHome, "ResultadosInvalidador", "anulacion.txt")));

        // Second clicks deselect the toggles and run stop.
        SwingUtilities.invokeAndWait(() -> {
            home.botonCertificacion.doClick();
            home.botonInvalidacion.doClick();
        });
        Path pendienteCertificar = ApiDePrueba.soltar(Home.pathCertificador, "pendiente.txt", "emisor:\nnit: 1\n");
        Path pendienteInvalidar = ApiDePrueba.soltar(Home.pathInvalidador, "pendiente.txt", "invalidacion:\n");
        // A lack of processing cannot be awaited, so the test sleeps for a fixed time and expects
        // both files to still be there.
        Thread.sleep(2500);
        assertTrue(Files.exists(pendienteCertificar) && Files.exists(pendienteInvalidar));
        Files.delete(pendienteCertificar);
        Files.delete(pendienteInvalidar);
        // dispose rather than a window close, because EXIT_ON_CLOSE would end the test JVM.
        home.dispose();
    }
}
