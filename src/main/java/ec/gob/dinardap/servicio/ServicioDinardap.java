/*
 * Queries a SOAP interoperability service through an Apache CXF JAX-WS proxy and maps the returned
 * rows into a Persona. The endpoint can be overridden by the dinardap.url system property, and
 * chunked requests are turned off. The request carries a package code chosen by identification
 * length, followed by the identification itself. The code then walks every entity, row and column
 * and copies the fields it recognises. Dates use the dd/MM/yyyy pattern through DateUtilities, and
 * parse failures are only logged. A service fault sets errorConsumo, while other exceptions reach
 * the caller.
 */
package ec.gob.dinardap.servicio;

import ec.gob.dinardap.models.Persona;
import ec.gob.dinardap.utils.DateUtilities;
import ec.gob.prueba.ws.DINARDAPService.Columna;
import ec.gob.prueba.ws.DINARDAPService.Consultar;
import ec.gob.prueba.ws.DINARDAPService.ConsultarFaultException;
import ec.gob.prueba.ws.DINARDAPService.ConsultarResponse;
import ec.gob.prueba.ws.DINARDAPService.Entidad;
import ec.gob.prueba.ws.DINARDAPService.Fila;
import ec.gob.prueba.ws.DINARDAPService.Interoperador;
import ec.gob.prueba.ws.DINARDAPService.Parametro;
import ec.gob.prueba.ws.DINARDAPService.Parametros;

import java.text.ParseException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.Data;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Utilizar solo los datos de consumo seguro, ya sea para
 * obtener los datos de una cedula para persona natural o un ruc para persona
 * juridica
 */
@Data
public class ServicioDinardap {

    /**
     * Always returns a Persona. existePersona is set only after a response is read, and
     * errorConsumo only on a fault, so callers should check both.
     */
    public static Persona getDatosDINARDAP(String identificacion) {
        Persona persona = new Persona();
        try {
            JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
            factory.setServiceClass(Interoperador.class);
            // Passing -Ddinardap.url=... at startup replaces this default address.
            factory.setAddress(System.getProperty("dinardap.url", "https://interoperabilidad.dinardap.gob.ec/interoperador-v2?wsdl"));
            // CXF sends these credentials as HTTP Basic authentication on each call.
            factory.setUsername("USERNAME_PLACEHOLDER");
            factory.setPassword("PASSWORD_PLACEHOLDER");
            Interoperador port = (Interoperador) factory.create();

            Client client = ClientProxy.getClient(port);
            if (client != null) {
                HTTPConduit conduit = (HTTPConduit) client.getConduit();
                HTTPClientPolicy policy = new HTTPClientPolicy();
                // With chunking off, the request body goes out with a Content-Length header
                // instead of chunked transfer encoding.
                policy.setAllowChunking(false);
                conduit.setClient(policy);
            }
            // For a length other than 10 or 13, this parameter is sent with no name or value, and
            // esPersona stays null.
            Parametro paramCodigoPaquete = new Parametro();

            // 10 digitos: cedula (persona natural); 13 digitos: ruc
            if (identificacion.length() == 10) {
                paramCodigoPaquete.setNombre("codigoPaquete");
                paramCodigoPaquete.setValor("3901");
                persona.setEsPersona(true);
            }
            // For example, the 13-character value in NewMain selects package 3909 and sets
            // esPersona to false.
            if (identificacion.length() == 13) {
                paramCodigoPaquete.setNombre("codigoPaquete");
                paramCodigoPaquete.setValor("3909");
                persona.setEsPersona(false);
            }

            Parametro paramIdent = new Parametro();
            paramIdent.setNombre("identificacion");
            paramIdent.setValor(identificacion);

            // Preparado de parametros
            Parametros parametros = new Parametros();
            // The package code is added first, then the identification.
            parametros.getParametro().add(paramCodigoPaquete);
            parametros.getParametro().add(paramIdent);

            Consultar consultar = new Consultar();
            consultar.setParametros(parametros);

            //Respondiendo
            ConsultarResponse response = port.consultar(consultar);

            // The response nests entities, then rows (Fila), then columns (Columna); each column
            // carries a field name and a value.
            List<Entidad> entidades = response.getPaquete().getEntidades().getEntidad();

            // Every row of every entity is scanned, so a field that appears again overwrites the
            // earlier value.
            for (Entidad entidad : entidades) {
                List<Fila> filas = entidad.getFilas().getFila();
                for (Fila fila : filas) {
                    for (Columna columna : fila.getColumnas().getColumna()) {
                        // Field names are matched exactly and case-sensitively. Any unrecognised
                        // field is ignored.
                        if (columna.getCampo().equals("nombre")) {
                            persona.setNombres(columna.getValor());
                        }
                        if (columna.getCampo().equals("fechaNacimiento")) {
                            try {
                                // For example, "05/03/1990" is read as day 5, month 3, year 1990.
                                // On failure, the field keeps its previous value.
                                persona.setFechaNacimiento(DateUtilities.convertDate(columna.getValor(), "dd/MM/yyyy"));
                            } catch (ParseException ex) {
                                Logger.getLogger(ServicioDinardap.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        if (columna.getCampo().equals("fechaDefuncion")) {
                            // An empty value means there is no death date; it is skipped so the
                            // field stays null.
                            if (!columna.getValor().isEmpty()) {
                                try {
                                    persona.setFechaDefuncion(DateUtilities.convertDate(columna.getValor(), "dd/MM/yyyy"));
                                } catch (ParseException ex) {
                                    Logger.getLogger(ServicioDinardap.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                        if (columna.getCampo().equals("fechaExpedicion")) {
                            try {
                                // The service field fechaExpedicion is stored in
                                // FechaExpedicionCedula.
                                persona.setFechaExpedicionCedula(DateUtilities.convertDate(columna.getValor(), "dd/MM/yyyy"));
                            } catch (ParseException ex) {
                                Logger.getLogger(ServicioDinardap.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }

                        // Email and mobile phone are read only for 13-character lookups. Empty
                        // values are skipped, so they never clear a value set earlier.
                        if (identificacion.length() == 13) {
                            if (columna.getCampo().equals("emailMedCon")) {
                                if (!columna.getValor().isEmpty()) {
                                    persona.setCorreoElectronico(columna.getValor());
                                }
                            }
                            if (columna.getCampo().equals("telefonoCelularMedCon")) {
                                if (!columna.getValor().isEmpty()) {
                                    persona.setTelefono(columna.getValor());
                                }
                            }
                        }

                        if (columna.getCampo().equals("estadoCivil")) {
                            // Copied as-is, even when empty.
                            persona.setEstadoCivil(columna.getValor());
                        }
                    }

                }

            }
            // True when at least one entity came back, even if none of its columns matched a known
            // field.
            if (!entidades.isEmpty()) {
                persona.setExistePersona(Boolean.TRUE);
            } else {
                persona.setExistePersona(Boolean.FALSE);
            }
        } catch (ConsultarFaultException ex) {
            // The stack trace goes to standard output. existePersona stays null in this case.
            ex.printStackTrace(System.out);
            persona.setErrorConsumo(Boolean.TRUE);
            System.out.println(persona.getErrorConsumo() + " Error de consumo de datos seguro");
        }

        // Fields the service did not supply remain null.
        return persona;
    }

}
