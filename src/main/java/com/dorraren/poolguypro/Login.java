/*
 * Drives a combined sign-in and sign-up screen: two tab buttons switch the mode, and the action
 * button validates the email and password fields, then posts a form request with either a
 * user_check or a user_register action. The server's reply arrives in onLoadComplete, which on
 * success stores the account through PoolDatabase, sets RESULT_OK and closes the screen. The email
 * and password fields carry the submitted values from onClick to onLoadComplete, so the password
 * saved locally is the AppUtils.encode output that was sent. onCreate must run first because every
 * handler uses the views and database it looks up.
 */
package com.dorraren.poolguypro;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.FormRequest;
import com.dorraren.poolguypro.utils.AppUtils;

public class Login extends BaseActivity implements View.OnClickListener
{
    /**
     * Opened and closed around each account insert in onLoadComplete rather than held open.
     */
    private PoolDatabase session;

    /**
     * Copied from the form in onClick so the values sent to the server are the same ones saved on
     * success.
     */
    private String email;
    private String password;

    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;

    private Button signInTab;
    private Button signUpTab;
    private Button signInAndUpButton;

    private LinearLayout progressBar;
    private LinearLayout loadingLayoutForm;

    /**
     * validateInput and onClick both read the tabs' selected state to tell the modes apart, so
     * exactly one tab is selected at a time.
     */
    private void showSignInForm()
    {
        signInTab.setSelected(true);
        signUpTab.setSelected(false);
        confirmPasswordField.setVisibility(View.GONE);
        signInAndUpButton.setText("Sign In");
    }

    private void showSignUpForm()
    {
        signInTab.setSelected(false);
        signUpTab.setSelected(true);
        confirmPasswordField.setVisibility(View.VISIBLE);
        signInAndUpButton.setText("Sign Up");
    }

    // Returns true if the entered form is valid, otherwise shows the error
    private boolean validateInput()
    {
        // Reads the raw password text, not the encoded value, so the length rule applies to what
        // the user typed.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String cpassword = confirmPasswordField.getText().toString();

        String error = null;

        // Checks stop at the first failure, so only one message is shown; for example, email "bob"
        // with password "abc" reports only Invalid Email. The confirm check applies only in
        // sign-up mode.
        if(!email.contains("@"))
            error = "Invalid Email";
        else if(password.length() < 6)
            error = "Password must contain at least 6 characters";
    else if(signUpTab.isSelected() && !password.equals(cpassword))
            error = "Password doesn't match";

        if(error != null)
        {
            // Show error
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            //No error detected
            return true;
        }
    }

    // Handles the server response to a sign in or sign up request
    @Override
    public void onLoadComplete(String result)
    {
        super.onLoadComplete(result);
        // A null result is ignored once the base class has handled it.
        if (result == null) return;
        Log.v("TAG", result);


        // Replies are matched in this order: exact matches first, then substring matches, and
        // "failed" is tested before "registration_successful", so a reply containing both is
        // reported as a failure.
        if (result.equals("not_exists"))
        {
            Toast.makeText(getBaseContext(), "User account doesn't exist", Toast.LENGTH_SHORT).show();
        }

        else if (result.equals("user_exists"))
        {
            Toast.makeText(getBaseContext(), "A user has already registered using this Email", Toast.LENGTH_SHORT).show();
        }

        else if (result.equals("exists"))
        {
            // The database is opened only for this insert of the submitted email and encoded
            // password.
            session.open();
            session.insertUserAccount(email, password);
            session.close();

            Toast.makeText(getBaseContext(), "Signed in", Toast.LENGTH_SHORT).show();
            // Only the two success branches set RESULT_OK before finishing, so the launching
            // activity can tell success from the other outcomes.
            setResult(RESULT_OK);
            finish();
        }

        else if (result.contains("failed"))
        {
            Toast.makeText(getBaseContext(), "Registration, failed. Try again later", Toast.LENGTH_SHORT).show();
        }

        else if (result.contains("registration_successful"))
        {
            session.open();
            session.insertUserAccount(email, password);
            session.close();

            Toast.makeText(getBaseContext(), "Registration, successful", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }

        else
        {
            // An unrecognised reply closes the screen without a result; the not_exists,
            // user_exists and failed cases instead leave the form open for another try.
            Toast.makeText(getBaseContext(), "Error occured", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void showProgress(String message)
    {
        super.showProgress(message);
        // The form is made INVISIBLE rather than GONE, so its space stays reserved while the
        // progress layout shows.
        progressBar.setVisibility(View.VISIBLE);
        loadingLayoutForm.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress()
    {
        super.hideProgress();
        progressBar.setVisibility(View.GONE);
        loadingLayoutForm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        FormRequest request;


        switch(v.getId())
        {
            case R.id.bLoginSignInTab:
                showSignInForm();
                break;

            case R.id.bLoginSignUpTab:
                showSignUpForm();
                break;


            case R.id.bLoginSignInAndUp:
                // Both fields are captured before validation, so they are overwritten even when
                // validation fails and no request is sent.
                email = emailField.getText().toString();
                password = AppUtils.encode(passwordField.getText().toString());



                // validateInput runs only for the selected mode, so at most one error toast
                // appears per tap.
                if (signInTab.isSelected() && validateInput())
                {
                    //Sign In Here
                    request = new FormRequest("https://server.example/backup/app.php");
                    request.addParam("action", "user_check");
                    request.addParam("email", email);
                    request.addParam("password", password);
                    // The reply to this request is handled in onLoadComplete.
                    loadDataIfOnline(request);
                }



                else if (signUpTab.isSelected() && validateInput())
                {
                    //Sign Up Here
                    request = new FormRequest("https://server.example/backup/app.php");
                    // Uses the same endpoint and parameters as sign-in; only the action differs,
                    // and onLoadComplete matches its replies against user_exists, failed and
                    // registration_successful.
                    request.addParam("action", "user_register");
                    request.addParam("email", email);
                    request.addParam("password", password);
                    loadDataIfOnline(request);
                }
                break;
        }


    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.login);

        // Created here but opened only when an account is saved.
        session = new PoolDatabase(this);

        signInTab = (Button) findViewById(R.id.bLoginSignInTab);
        signUpTab = (Button) findViewById(R.id.bLoginSignUpTab);
        signInAndUpButton = (Button) findViewById(R.id.bLoginSignInAndUp);
        progressBar = (LinearLayout) findViewById(R.id.pbLogin);
        loadingLayoutForm = (LinearLayout) findViewById(R.id.layoutLoginForm);

        emailField = (EditText) findViewById(R.id.etLoginEmail);
        passwordField = (EditText) findViewById(R.id.etLoginPassword);
        confirmPasswordField = (EditText) findViewById(R.id.etLoginConfirmPassword);

        // All three buttons share this activity's onClick, which tells them apart by view id.
        signInTab.setOnClickListener(this);
        signUpTab.setOnClickListener(this);
        signInAndUpButton.setOnClickListener(this);

        //Select Sign In as default
        showSignInForm();
    }
}
