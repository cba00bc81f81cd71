/*
 * Swing window that drives two folder listeners, automatic certification and automatic
 * invalidation. Each listener has its own panel with a list, a counter label and a toggle that
 * starts or stops it. A bottom button sends hand-picked files to FileProcessor_inv. The static
 * paths place every data folder under the user's home. main creates those folders before it builds
 * the window.
 */
package org.example;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.example.Service.FileProcessor_inv;
import org.example.listener.CertificacionAutomatica;
import org.example.listener.InvalidacionAutomatica;

public class Home extends JFrame {
    // La misma carpeta de datos sobre la que Invalidar construye sus rutas
    public static String alchemyHome = System.getProperty("user.home") + "/Alchemy";
    /**
     * These are computed once, when the class loads, so reassigning alchemyHome later does not
     * move them, whereas crearCarpetas and Contingencia read alchemyHome directly.
     */
    public static String pathCertificador = alchemyHome + "/Certificador";
    public static String pathInvalidador = alchemyHome + "/Invalidador";
    public static String pathResultadosCertificadorPDF = alchemyHome + "/ResultadosCertificadorPDF";
    // Termina en "/" porque FileProcessor_inv le une directamente el nombre del archivo
    public static String pathDocumentosNoInvalidados = alchemyHome + "/DocumentosNoInvalidados/";

    // Carpetas que el programa lee y escribe; FileWriter no las crea
    static final String[] CARPETAS = {"Certificador", "Invalidador", "ResultadosCertificador",
            "ResultadosCertificadorPDF", "DocumentosNoCertificados", "ErroresCertificador", "Contingencia",
            "ResultadosInvalidador", "ResultadosInvalidadorPDF", "ErroresInvalidador", "DocumentosNoInvalidados"};

    /**
     * One instance per window, reused on every toggle. Each start first calls init on the same
     * object and then start.
     */
    CertificacionAutomatica certificacionAutomatica = new CertificacionAutomatica();
    InvalidacionAutomatica invalidacionAutomatica = new InvalidacionAutomatica();
    JToggleButton botonCertificacion = new JToggleButton("Certificación automática");
    JToggleButton botonInvalidacion = new JToggleButton("Invalidación automática");

    public Home() {
        super("Certificador e Invalidador");
        // Raw Swing types. The model and the label are passed to the listener's start together
        // with the list.
        DefaultListModel modeloCertificacion = new DefaultListModel();
        JList listaCertificacion = new JList(modeloCertificacion);
        JLabel etiquetaCertificacion = new JLabel("0 Elementos procesados");
        DefaultListModel modeloInvalidacion = new DefaultListModel();
        JList listaInvalidacion = new JList(modeloInvalidacion);
        JLabel etiquetaInvalidacion = new JLabel("0 Elementos procesados");

        JPanel paneles = new JPanel(new GridLayout(1, 2));
        // The start action runs init and then start each time the toggle becomes selected. The
        // stop action is a method reference to stop.
        paneles.add(crearPanel("Certificación", listaCertificacion, etiquetaCertificacion, botonCertificacion, () -> {
            certificacionAutomatica.init();
            certificacionAutomatica.start(listaCertificacion, modeloCertificacion, etiquetaCertificacion);
        }, certificacionAutomatica::stop));
        paneles.add(crearPanel("Invalidación", listaInvalidacion, etiquetaInvalidacion, botonInvalidacion, () -> {
            invalidacionAutomatica.init();
            invalidacionAutomatica.start(listaInvalidacion, modeloInvalidacion, etiquetaInvalidacion);
        }, invalidacionAutomatica::stop));

        JButton botonArchivos = new JButton("Invalidar archivos...");
        // Files are processed only when the dialog is approved. Multi-selection passes every
        // chosen file in one list, and cancelling does nothing.
        botonArchivos.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(true);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                new FileProcessor_inv().processFilesInv(Arrays.asList(chooser.getSelectedFiles()));
            }
        });

        add(paneles, BorderLayout.CENTER);
        add(botonArchivos, BorderLayout.SOUTH);
        // Closing the window exits the JVM, which ends any listener that is still running. dispose
        // does not trigger this, and HomeTest relies on that.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(700, 400);
    }

    // Panel con la etiqueta, la lista y el botón que inicia o detiene su listener
    private JPanel crearPanel(String titulo, JList lista, JLabel etiqueta, JToggleButton boton, Runnable iniciar, Runnable detener) {
        // The toggle has already changed state when this runs, so a selected toggle starts the
        // listener and an unselected one stops it. Successive clicks therefore alternate start and
        // stop.
        boton.addActionListener(e -> (boton.isSelected() ? iniciar : detener).run());
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(titulo));
        panel.add(etiqueta, BorderLayout.NORTH);
        panel.add(new JScrollPane(lista), BorderLayout.CENTER);
        panel.add(boton, BorderLayout.SOUTH);
        return panel;
    }

    public static void crearCarpetas() {
        for (String carpeta : CARPETAS) {
            // mkdirs also creates alchemyHome and any missing parents. An existing folder, or a
            // folder that cannot be created, just returns false, so repeated calls are harmless
            // and failures pass silently.
            new File(alchemyHome, carpeta).mkdirs();
        }
    }

    public static void main(String[] args) {
        // The folders must exist before any listener starts.
        crearCarpetas();
        // invokeLater builds and shows the frame on the event dispatch thread, and main returns
        // before the frame exists.
        SwingUtilities.invokeLater(() -> new Home().setVisible(true));
    }
}
