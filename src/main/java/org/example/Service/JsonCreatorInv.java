package org.example.Service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import org.example.Documentos.DocumentoInvalidacion;
import org.example.Service.CrearDocumentos.DocumentoInvFactory;

public class JsonCreatorInv {

    /**
     * Crea el json del documento indicado por codigo (100 es la invalidación, el único tipo), lo
     * envía con Invalidar y devuelve la respuesta de la API.
     */
    public String crearJsonInv(int codigo, File archivo) {
        DocumentoInvalidacion documento = new DocumentoInvFactory().crearInvalidacion(archivo);
        try {
            // The keys come from the getters of DocumentoInvalidacion and its parts.
            String json = new ObjectMapper().writeValueAsString(documento);
            return new Invalidar().enviarInvalidar(json, archivo);
        } catch (JsonProcessingException e) {
            // A document Jackson cannot serialize ends the call with an unchecked exception and is
            // never sent.
            throw new RuntimeException(e);
        }
    }
}
