package ec.gob.dinardap.servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ec.gob.dinardap.models.Persona;
import ec.gob.dinardap.stubs.InteroperadorStandIn;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServicioDinardapTest {

    @BeforeClass
    public static void publicarStandIn() throws Exception {
        int puerto;
        // Port 0 lets the operating system pick a free port; the socket is closed right away so
        // the endpoint can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            puerto = socket.getLocalPort();
        }
        String direccion = "http://localhost:" + puerto + "/interoperador";
        InteroperadorStandIn.publicar(direccion);
        // Set only after the endpoint is up, so each test sees a live address.
        System.setProperty("dinardap.url", direccion);
    }

    @Test
    public void cedulaLlenaNombreFechasYEstadoCivil() {
        Persona persona = ServicioDinardap.getDatosDINARDAP("1700000001");
        assertEquals(Boolean.TRUE, persona.getEsPersona());
        assertEquals(Boolean.TRUE, persona.getExistePersona());
        assertEquals("PEREZ LOPEZ JUAN", persona.getNombres());
        // GregorianCalendar months start at zero: 2 is March 15, 1980 and 5 is June 1, 2015, both
        // at local midnight.
        assertEquals(new GregorianCalendar(1980, 2, 15).getTime(), persona.getFechaNacimiento());
        assertEquals(new GregorianCalendar(2015, 5, 1).getTime(), persona.getFechaExpedicionCedula());
        assertEquals("CASADO", persona.getEstadoCivil());
    }

    @Test
    public void rucLlenaCorreoYTelefono() {
        // Thirteen digits, against the ten of the cedula above.
        Persona persona = ServicioDinardap.getDatosDINARDAP("0000000000001");
        assertEquals(Boolean.FALSE, persona.getEsPersona());
        assertEquals(Boolean.TRUE, persona.getExistePersona());
        assertEquals("COMERCIAL PRUEBA S.A.", persona.getNombres());
        assertEquals("contacto@prueba.ec", persona.getCorreoElectronico());
        assertEquals("0990000001", persona.getTelefono());
    }

    @Test
    public void identificacionDesconocidaNoExiste() {
        Persona persona = ServicioDinardap.getDatosDINARDAP("1799999999");
        assertEquals(Boolean.FALSE, persona.getExistePersona());
        assertNull(persona.getNombres());
    }

    @Test
    public void otraLongitudEsErrorDeConsumo() {
        // Five digits matches neither the ten-digit nor the thirteen-digit case, so only
        // errorConsumo is expected and the other flags stay null.
        Persona persona = ServicioDinardap.getDatosDINARDAP("12345");
        assertEquals(Boolean.TRUE, persona.getErrorConsumo());
        assertNull(persona.getEsPersona());
        assertNull(persona.getExistePersona());
    }

    @Test
    public void reglasDeCorreoYFechas() {
        // Email and phone are read only for a RUC; an empty death date stays null.
        Persona cedula = ServicioDinardap.getDatosDINARDAP("1700000001");
        assertNull(cedula.getCorreoElectronico());
        assertNull(cedula.getTelefono());
        assertNull(cedula.getFechaDefuncion());

        // A date that does not parse is logged and left null; later columns are still read.
        List<LogRecord> registros = new ArrayList<>();
        Logger logger = Logger.getLogger(ServicioDinardap.class.getName());
        // ArrayList.add returns true, so the negation captures each record and stops it from
        // reaching any handler.
        logger.setFilter(registro -> !registros.add(registro));
        try {
            Persona persona = ServicioDinardap.getDatosDINARDAP("1700000002");
            assertNull(persona.getFechaNacimiento());
            assertEquals("SOLTERO", persona.getEstadoCivil());
        } finally {
            // Cleared in finally so a failed assertion cannot leave the logger muted for later
            // tests.
            logger.setFilter(null);
        }
        assertEquals(1, registros.size());
        assertEquals(Level.SEVERE, registros.get(0).getLevel());
    }
}
