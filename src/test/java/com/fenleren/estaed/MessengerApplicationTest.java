package com.fenleren.estaed;

import com.fenleren.estaed.datastore.DBFlowUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessengerApplicationTest extends AppTestBase {

    @Test
    public void applicationOpensDatabaseKeepsPreferencesAndWritesLog() throws Exception {
        // The store must hold no other push ids here, because the test checks the first entry
        // only.
        DBFlowUtils.savePushMessageID("msg101");
        assertEquals("msg101", DBFlowUtils.getAllPushMessageIDs().get(0).getId());

        app.saveSharedPref("selected_language", "ARABIC");
        app.saveSharedPref("mute_alarm_volume", true);
        app.saveSharedPref("otp_resend_interval", 30);
        assertEquals("ARABIC", app.getSharedPref("selected_language", null));
        assertTrue(app.getSharedPref("mute_alarm_volume", false));
        assertEquals(30, app.getSharedPref("otp_resend_interval", 0));

        app.appendLog("first entry");
        app.appendLog("second entry");
        // The log file sits under the app's files directory at messenger_logs/log.file. Each
        // appendLog call adds exactly one line.
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "messenger_logs/log.file").toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Only the end of a line is checked: a space, then the text. Whatever comes before it is
        // not checked.
        assertTrue(lines.get(0).endsWith(" first entry"));
        assertTrue(lines.get(1).endsWith(" second entry"));
    }

    @Test
    public void inputRulesAcceptOnlyValidMobileEmailAndPassword() {
        // A mobile number passes with 5 to 16 digits and nothing else ("5012" and 17 digits fail).
        // The country code must be more than a bare "+".
        assertTrue(app.validateMobileNumber("+971", "50123"));
        assertTrue(app.validateMobileNumber("+971", "1234567890123456"));
        assertFalse(app.validateMobileNumber("+971", "5012"));
        assertFalse(app.validateMobileNumber("+971", "12345678901234567"));
        assertFalse(app.validateMobileNumber("+971", "50123a567"));
        assertFalse(app.validateMobileNumber("+971", ""));
        assertFalse(app.validateMobileNumber("+", "501234567"));
        assertFalse(app.validateMobileNumber("", "501234567"));

        // A top-level part of one letter fails, as does a missing one. A space in the local part
        // fails, and so does a domain starting with a hyphen.
        assertTrue(app.checkEmail("ahmed.khalid@fenleren.com"));
        assertTrue(app.checkEmail("a+b_c%d@mail.fen-leren.ae"));
        assertFalse(app.checkEmail(""));
        assertFalse(app.checkEmail(null));
        assertFalse(app.checkEmail("ahmed.khalid@fenleren.c"));
        assertFalse(app.checkEmail("ahmed.khalid@fenleren"));
        assertFalse(app.checkEmail("ahmed khalid@fenleren.com"));
        assertFalse(app.checkEmail("ahmed@-fenleren.com"));
        assertFalse(app.checkEmail("@fenleren.com"));

        // A password needs at least six characters and no space. Null and empty input are refused,
        // not thrown on.
        assertTrue(app.checkPassword("Abc123"));
        assertFalse(app.checkPassword("Abc12"));
        assertFalse(app.checkPassword("Abc 123"));
        assertFalse(app.checkPassword(""));
        assertFalse(app.checkPassword(null));
    }
}
