/*
 * Tests automatic certification and the JsonCreator conversion. A document with an empty section
 * must end up in DocumentosNoCertificados with the server's error. With the API unreachable, files
 * must get contingency copies and stay in place until the API returns. A failed contingency write
 * must not stop the listener.
 */
package org.example.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;

import org.example.ApiDePrueba;
import org.example.Home;
import org.example.Service.JsonCreator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertificacionTest {
    String ejemplo;

    @BeforeEach
    void preparar() throws Exception {
        // Runs before every test, so each test starts with the configuration pointing at the
        // running server, even after a previous test changed it.
        ApiDePrueba.iniciar();
        Home.crearCarpetas();
        ejemplo = Files.readString(Path.of("ejemplos/certificacion.txt"));
    }

    /**
     * A fresh listener each time, given throwaway Swing components.
     */
    CertificacionAutomatica iniciar() {
        CertificacionAutomatica certificacion = new CertificacionAutomatica();
        certificacion.init();
        certificacion.start(new JList(), new DefaultListModel(), new JLabel());
        return certificacion;
    }

    @Test
    void unArchivoRechazadoQuedaEnDocumentosNoCertificados() throws Exception {
        // The file is dropped before the listener starts, so the test expects files already in the
        // folder to be picked up. "vacia:" becomes an empty section, which the server rejects.
        Path archivo = ApiDePrueba.soltar(Home.pathCertificador, "rechazado.txt", ejemplo + "vacia:\n");
        CertificacionAutomatica certificacion = iniciar();
        try {
            ApiDePrueba.esperar(() -> !Files.exists(archivo));
        } finally {
            certificacion.stop();
        }
        // The saved json is JsonCreator's compact output, so an empty section appears as
        // "vacia":{}.
        assertTrue(Files.readString(Path.of(Home.alchemyHome, "DocumentosNoCertificados", "rechazado.json")).contains("\"vacia\":{}"));
        assertEquals(ejemplo + "vacia:\n", Files.readString(Path.of(Home.alchemyHome, "DocumentosNoCertificados", "rechazado.txt")));
        assertTrue(Files.readString(Path.of(Home.alchemyHome, "ErroresCertificador", "rechazado.json")).contains("\"ok\" : false"));
    }

    @Test
    void sinLaApiQuedaComoContingenciaYSeCertificaAlVolver() throws Exception {
        // A port with nothing listening makes isInternetAvailable and every request fail.
        ApiDePrueba.configurar(ApiDePrueba.puertoLibre());
        Path archivo = ApiDePrueba.soltar(Home.pathCertificador, "sinconexion.txt", ejemplo);
        Path contingencia = Path.of(Home.alchemyHome, "Contingencia", "sinconexion.json");
        // Una carpeta con el nombre de su contingencia hace fallar la escritura de este archivo
        Path bloqueada = Files.createDirectories(Path.of(Home.alchemyHome, "Contingencia", "bloqueado.json"));
        Path bloqueado = ApiDePrueba.soltar(Home.pathCertificador, "bloqueado.txt", ejemplo);
        CertificacionAutomatica certificacion = iniciar();
        try {
            ApiDePrueba.esperar(() -> Files.exists(contingencia));
            // El error no detiene la vigilancia: se guarda en cuanto la escritura es posible
            Files.delete(bloqueada);
            // Once the directory is removed, a later attempt writes the contingency as a regular
            // file.
            ApiDePrueba.esperar(() -> Files.isRegularFile(bloqueada));
            // The contingency copy holds exactly what JsonCreator produces for the file.
            assertEquals(new JsonCreator().crearSimpleJson(archivo.toFile()), Files.readString(contingencia));
            // While offline, the original stays in Certificador.
            assertTrue(Files.exists(archivo));

            // The server is already running, so this only points the configuration back at it.
            // Both pending files should then be certified and removed.
            ApiDePrueba.iniciar();
            ApiDePrueba.esperar(() -> !Files.exists(archivo) && !Files.exists(bloqueado));
        } finally {
            certificacion.stop();
        }
        assertTrue(Files.exists(Path.of(Home.alchemyHome, "ResultadosCertificador", "sinconexion.json")));
    }

    @Test
    void crearSimpleJsonAgrupaPorSeccionYDevuelveNullSiNoPuedeLeer(@TempDir Path carpeta) throws Exception {
        Path archivo = Files.writeString(carpeta.resolve("a.txt"), "emisor:\nnit: 1\n\nhora: 10:30\nnombre: A\nreceptor:\nnombre: B\n");
        // Worked example: "emisor:" has nothing after its colon, so it opens a section. The blank
        // line is skipped. "hora: 10:30" keeps "10:30" because the split stops after the first
        // colon. "receptor:" opens a second section.
        assertEquals("{\"emisor\":{\"nit\":\"1\",\"hora\":\"10:30\",\"nombre\":\"A\"},\"receptor\":{\"nombre\":\"B\"}}",
                new JsonCreator().crearSimpleJson(archivo.toFile()));
        // A file that cannot be read returns null instead of throwing.
        assertNull(new JsonCreator().crearSimpleJson(new File(carpeta.toFile(), "no-existe.txt")));
    }
}
