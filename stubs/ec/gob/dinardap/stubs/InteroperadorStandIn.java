package ec.gob.dinardap.stubs;

import ec.gob.prueba.ws.DINARDAPService.Columna;
import ec.gob.prueba.ws.DINARDAPService.Columnas;
import ec.gob.prueba.ws.DINARDAPService.Consultar;
import ec.gob.prueba.ws.DINARDAPService.ConsultarFaultException;
import ec.gob.prueba.ws.DINARDAPService.ConsultarResponse;
import ec.gob.prueba.ws.DINARDAPService.Entidad;
import ec.gob.prueba.ws.DINARDAPService.Entidades;
import ec.gob.prueba.ws.DINARDAPService.Fila;
import ec.gob.prueba.ws.DINARDAPService.Filas;
import ec.gob.prueba.ws.DINARDAPService.Interoperador;
import ec.gob.prueba.ws.DINARDAPService.Paquete;
import ec.gob.prueba.ws.DINARDAPService.Parametro;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the interoperability service, which can't be reached from here: it answers
 * consultar from the records of stubs/personas.txt, one line per identificacion with its columns
 * as campo=valor pairs separated by '|'. Packages 3901 and 3909 are served; any other faults.
 */
@WebService(endpointInterface = "ec.gob.prueba.ws.DINARDAPService.Interoperador")
public class InteroperadorStandIn implements Interoperador {

    private final Map<String, String[]> registros = new HashMap<>();

    public InteroperadorStandIn() throws IOException {
        for (String linea : Files.readAllLines(Paths.get("stubs/personas.txt"))) {
            if (!linea.isEmpty() && !linea.startsWith("#")) {
                String[] partes = linea.split("\\|");
                registros.put(partes[0], partes);
            }
        }
    }

    @Override
    public ConsultarResponse consultar(Consultar consultar) throws ConsultarFaultException {
        Map<String, String> parametros = new HashMap<>();
        for (Parametro parametro : consultar.getParametros().getParametro()) {
            parametros.put(parametro.getNombre(), parametro.getValor());
        }
        String paquete = parametros.get("codigoPaquete");
        if (!"3901".equals(paquete) && !"3909".equals(paquete)) {
            throw new ConsultarFaultException("Paquete no disponible: " + paquete, "codigoPaquete");
        }
        Entidades entidades = new Entidades();
        String[] registro = registros.get(parametros.get("identificacion"));
        if (registro != null) {
            Columnas columnas = new Columnas();
            for (int i = 1; i < registro.length; i++) {
                Columna columna = new Columna();
                String[] campoValor = registro[i].split("=", 2);
                columna.setCampo(campoValor[0]);
                columna.setValor(campoValor[1]);
                columnas.getColumna().add(columna);
            }
            Fila fila = new Fila();
            fila.setColumnas(columnas);
            Entidad entidad = new Entidad();
            entidad.setFilas(new Filas());
            entidad.getFilas().getFila().add(fila);
            entidades.getEntidad().add(entidad);
        }
        Paquete respuesta = new Paquete();
        respuesta.setEntidades(entidades);
        ConsultarResponse response = new ConsultarResponse();
        response.setPaquete(respuesta);
        return response;
    }

    public static void publicar(String direccion) throws IOException {
        Endpoint.publish(direccion, new InteroperadorStandIn());
    }

    /** Publishes the stand-in at the address given as the first argument, and keeps serving. */
    public static void main(String[] args) throws Exception {
        String direccion = args.length > 0 ? args[0] : "http://localhost:8088/interoperador";
        publicar(direccion);
        System.out.println("Stand-in del interoperador en " + direccion);
        Thread.currentThread().join();
    }
}
