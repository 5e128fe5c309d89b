/*
 * Drives the backup account flow and backup/restore through the real UI against a local HTTPS
 * server on port 443. Each test starts from a fresh server and the Settings section, and opens
 * Login through the same dialog path a user takes. Helpers then fill the form, wait for the toast
 * that carries the server's answer, and hand Login's result back to Settings. Tests that need a
 * broken or silent server stop the shared one and bind their own socket to the same port before
 * acting.
 */
package com.dorraren.poolguypro;

import static com.dorraren.poolguypro.TestSupport.lastToast;
import static com.dorraren.poolguypro.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.utils.AppUtils;

import backupserver.BackupServer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Backup account (Settings → Backup → Login) and backup/restore against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * A fresh server has no accounts or backups. One test replaces it mid-run to get a server that
     * no longer knows an account stored on the device.
     */
    private BackupServer server;
    private SubActivity settings;
    /**
     * Both are set by openLogin. deliver needs the exact intent Settings started, and the last
     * test needs the controller to destroy Login.
     */
    private Intent loginIntent;
    private ActivityController<Login> loginController;

    @Before
    public void setUp() throws Exception {
        // The port is fixed, so tearDown must stop this server before the next setUp can bind it
        // again. The TLS keystore path comes from a system property supplied to the test run.
        server = BackupServer.start(443, System.getProperty("test.tls.keystore"));
        settings = TestSupport.openSection(8);
    }

    @After
    public void tearDown() {
        // Frees port 443 for the next test's server.
        server.stop();
    }

    /** Settings' backup info button → the dialog's button → Login, started for result as the fragment does. */
    private Login openLogin() {
        settings.findViewById(R.id.ibBackup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bBackupDialogBuy).performClick();
        // Robolectric records the start request without launching anything. The activity is built
        // below from the same intent, after checking that it targets Login.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), started.intent.getComponent().getClassName());
        loginIntent = started.intent;
        // setup() runs create, start and resume, so the views are ready for clicks.
        loginController = Robolectric.buildActivity(Login.class, started.intent).setup();
        return loginController.get();
    }

    /** Delivers Login's result back to Settings as Android does. */
    private void deliver(Login login) {
        // Settings matches the result to its request by this intent. The code and data are
        // whatever Login set before finishing.
        shadowOf(settings).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Runs the queued main-thread work so that Settings has finished handling the result
        // before the test checks its views.
        TestSupport.idle();
    }

    /** Fills the form and presses the sign in / sign up button; confirm == null keeps the sign in tab. */
    private void submit(Login login, String email, String password, String confirm) {
        // Clears earlier toasts so that lastToast reports only what this submission shows.
        ShadowToast.reset();
        // The tab is chosen first because only the sign up tab uses the confirm field. Passing
        // null for confirm therefore means signing in.
        login.findViewById(confirm == null ? R.id.bLoginSignInTab : R.id.bLoginSignUpTab).performClick();
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        if (confirm != null) ((EditText) login.findViewById(R.id.etLoginConfirmPassword)).setText(confirm);
        login.findViewById(R.id.bLoginSignInAndUp).performClick();
    }

    /** Submits and waits for the server's answer (a toast). */
    private String answer(Login login, String email, String password, String confirm) {
        submit(login, email, password, confirm);
        // The server answers off the main thread, so the test polls until a toast appears rather
        // than reading it right away.
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    private String[] storedAccount() {
        // Returns [email, encoded password] for the saved account, or null when none is saved.
        return TestSupport.db(PoolDatabase::getUserAccount);
    }

    private void signUp(String email, String password) {
        Login login = openLogin();
        assertEquals("Registration, successful", answer(login, email, password, password));
        deliver(login);
    }

    private String clickAndWait(int buttonId) {
        ShadowToast.reset();
        settings.findViewById(buttonId).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    private String restore() {
        ShadowToast.reset();
        settings.findViewById(R.id.bRestore).performClick();
        // Restore asks for confirmation first. Only the positive button goes on to contact the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    private String[] customerNames() {
        return TestSupport.db(PoolDatabase::getCustomerNames);
    }

    @Test
    public void signUpStoresTheAccountShowsBackupButtonsAndSignInWorks() {
        // With no account yet, the section with the backup buttons starts hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.layoutSettingsEnabledBackup).getVisibility());
        Login login = openLogin();
        assertEquals("Registration, successful", answer(login, "ann@pools.example", "secret1", "secret1"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The password is stored as its SHA-256 hex encoding, not as typed.
        assertArrayEquals(new String[]{"ann@pools.example", AppUtils.encode("secret1")}, storedAccount());

        deliver(login);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutSettingsEnabledBackup).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layoutSettingsDisabledBackup).getVisibility());

        Login again = openLogin();
        // The same credentials used again on the sign in tab are accepted, and Login again reports
        // RESULT_OK.
        assertEquals("Signed in", answer(again, "ann@pools.example", "secret1", null));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void formChecksShowTheirMessageAndSendNothing() {
        Login login = openLogin();
        // The checks run in order: email format, then length, then match. Each case breaks exactly
        // one of them, so a single message is expected each time.
        submit(login, "ann.pools.example", "secret1", "secret1");
        assertEquals("Invalid Email", lastToast());
        submit(login, "ann@pools.example", "short", "short");
        assertEquals("Password must contain at least 6 characters", lastToast());
        submit(login, "ann@pools.example", "secret1", "secret2");
        assertEquals("Password doesn't match", lastToast());
        // The sign in tab applies the same six-character minimum.
        submit(login, "ann@pools.example", "short", null);
        assertEquals("Password must contain at least 6 characters", lastToast());
        // No failed check ever showed the progress bar, closed Login or saved an account.
        assertEquals(View.GONE, login.findViewById(R.id.pbLogin).getVisibility());
        assertFalse(login.isFinishing());
        assertNull(storedAccount());
        // The refused sign up was never sent: the same email still registers.
        assertEquals("Registration, successful", answer(login, "ann@pools.example", "secret1", "secret1"));
    }

    @Test
    public void wrongPasswordAndSecondSignUpAreRefused() {
        signUp("ann@pools.example", "secret1");
        Login login = openLogin();
        // A wrong password gets the server's "doesn't exist" answer.
        assertEquals("User account doesn't exist", answer(login, "ann@pools.example", "secret2", null));
        // Signing up again with a registered email is refused, and the stored account keeps the
        // first password.
        assertEquals("A user has already registered using this Email", answer(login, "ann@pools.example", "secret2", "secret2"));
        assertFalse(login.isFinishing());
        assertArrayEquals(new String[]{"ann@pools.example", AppUtils.encode("secret1")}, storedAccount());
    }

    @Test
    public void backupThenRestoreBringsTheBackedUpDataBack() {
        // An email containing '+' still registers, backs up and restores under one account.
        signUp("ann+backup@pools.example", "secret1");
        TestSupport.addCustomer("Ann Lee", "1 Palm St", "Tampa", "100", 0, 1);
        assertEquals("Backup Successful", clickAndWait(R.id.bBackup));
        // Zed Roe is added after the backup, so restore must drop him.
        TestSupport.addCustomer("Zed Roe", "2 Oak St", "Tampa", "90", 1, 1);
        assertArrayEquals(new String[]{"Ann Lee", "Zed Roe"}, customerNames());

        assertEquals("Restore Successful", restore());
        // Restore replaces the local customers with the backed-up ones, leaving only Ann Lee.
        assertArrayEquals(new String[]{"Ann Lee"}, customerNames());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutBackupForm).getVisibility());
    }

    @Test
    public void restoreWithoutBackupAndAnAccountTheServerLacksFail() throws Exception {
        signUp("ann@pools.example", "secret1");
        TestSupport.addCustomer("Ann Lee", "1 Palm St", "Tampa", "100", 0, 1);
        // With no backup on the server, restore fails and the local data stays untouched.
        assertEquals("Restore, Failed. No Backup File found", restore());
        assertArrayEquals(new String[]{"Ann Lee"}, customerNames());

        server.stop();
        // The new server has no accounts, so the account saved on the device fails verification
        // for both backup and restore.
        server = BackupServer.start(443, System.getProperty("test.tls.keystore"));
        assertEquals("User Verification Failed", clickAndWait(R.id.bBackup));
        assertEquals("User Verification Failed", restore());
    }

    @Test
    public void aDownloadBrokenOffLeavesTheDatabaseAsItWas() throws Exception {
        signUp("ann@pools.example", "secret1");
        TestSupport.addCustomer("Ann Lee", "1 Palm St", "Tampa", "100", 0, 1);
        server.stop();
        // answers the user id, then breaks the download off after its first bytes
        HttpsServer broken = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        broken.setHttpsConfigurator(new HttpsConfigurator(BackupServer.tls(System.getProperty("test.tls.keystore"))));
        broken.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // The pool_app.php request gets the one-byte answer "1", which lets the user check
            // pass.
            if (ex.getRequestURI().getPath().endsWith("pool_app.php")) {
                ex.sendResponseHeaders(200, 1);
                ex.getResponseBody().write('1');
                ex.close();
                return;
            }
            // A length of 0 means the response is chunked. After 4096 zero bytes the thrown
            // exception aborts the exchange mid-download.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[4096]);
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        broken.start();
        try {
            // The cut-off download surfaces as the generic error toast.
            assertEquals("Error Occured", restore());
        } finally {
            // A delay of 0 releases the port at once, even if the assertion failed.
            broken.stop(0);
        }
        // The partial file was not applied: Ann Lee is still there.
        assertArrayEquals(new String[]{"Ann Lee"}, customerNames());
    }

    @Test
    public void closingLoginWhileItWaitsForTheServerClosesItsDialog() throws Exception {
        server.stop();
        // takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
            Login login = openLogin();
            submit(login, "ann@pools.example", "secret1", null);
            // The progress dialog is up while the request is pending.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Taking Login through pause, stop and destroy must dismiss its progress dialog even
            // though no answer ever arrived.
            loginController.pause().stop().destroy();
            assertFalse(progress.isShowing());
        }
    }
}
