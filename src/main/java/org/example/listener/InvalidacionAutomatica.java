/*
 * Every second, invalidates each file found in Home.pathInvalidador and mirrors the work in a
 * Swing list and label. init must run before start or stop, because both use the executor it
 * creates. Each run sends a file to JsonCreatorInv and hands the reply to FileProcessor_inv, which
 * deletes or moves the file. After a one-second pause, the run removes the files from the list
 * again.
 */
package org.example.listener;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.example.Home;
import org.example.Service.FileProcessor_inv;
import org.example.Service.JsonCreatorInv;

public class InvalidacionAutomatica {
    private ScheduledExecutorService executorService;
    JsonCreatorInv jsonCreator = new JsonCreatorInv();


    public void init() {
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    public void start(JList list, DefaultListModel model, JLabel label) {
        String folderPath = Home.pathInvalidador;
        System.out.println("Ruta invalidador " + folderPath);

        FileProcessor_inv fileProcessor  = new FileProcessor_inv();
        // Schedule a task to run every second
        executorService.scheduleAtFixedRate(() -> {
            File folder = new File(folderPath);
            File[] files = folder.listFiles();
            // A fresh model is built on each run, so the list only shows files from the current
            // scan.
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

                    // If the reply's "ok" is true, processJsonInv deletes the file. If it is
                    // false, the file is moved to Home.pathDocumentosNoInvalidados. If "ok" is
                    // absent, the file stays in place.
                    String json = jsonCreator.crearJsonInv(100, file);


                    fileProcessor.processJsonInv(json, file);

                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                // The count runs back down here. With three files the label showed 1, 2, 3 and now
                // shows 2, 1, 0 as each entry is removed.
                for (File file : files) {
                    i--;
                    String json = processFile(file);
                    int n = i;
                    SwingUtilities.invokeLater(() -> {
                        label.setText(n + " Elementos procesados");
                        modelo.removeElement(file);

                        list.setModel(modelo);
                    });
                }
            } else {
                System.out.println("La carpeta está vacía o no existe.");
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdown blocks new runs, but a run already in progress still finishes.
     */
    public void stop() {
        executorService.shutdown();
    }

    private static String processFile(File file) {
        return "json " + file.getName();
    }

}
