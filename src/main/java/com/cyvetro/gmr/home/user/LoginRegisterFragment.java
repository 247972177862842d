/*
 * Runs a dialog with login and registration forms, switched by a two-option segmented control that
 * shows one form and hides the other. Each form checks its fields locally, then POSTs a JSON body
 * through WebService. A reply counts as success when AppDataManager.processUserDict returns
 * non-null for its parsed JSON. On success the dialog is dismissed and HomeActivity shows a short
 * message. Any other reply, parse failure or request error goes to processError, which shows the
 * server's error_msg or a generic message as a toast.
 */
package com.cyvetro.gmr.home.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.home.HomeActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterFragment extends DialogFragment {
    /**
     * Kept from onCreateView so that doLogin and doRegister can read the form fields later. They
     * must not run before the view is created.
     */
    View fragView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_login_register, container, false);

        ImageButton btnBack = fragView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The form starts on login, which matches the option checked just below.
        final LinearLayout loginLayout = fragView.findViewById(R.id.loginLayout);
        loginLayout.setVisibility(View.VISIBLE);
        final LinearLayout registerLayout = fragView.findViewById(R.id.registerLayout);
        registerLayout.setVisibility(View.GONE);

        SegmentedGroup segmentedGroup = fragView.findViewById(R.id.segmentedControl);
        // Only the click listeners change which form is visible. Calling check() does not change
        // visibility.
        segmentedGroup.check(R.id.selectLogin);
        RadioButton selectLogin = fragView.findViewById(R.id.selectLogin);
        selectLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLayout.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
            }
        });

        RadioButton selectRegister = fragView.findViewById(R.id.selectRegister);
        selectRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
            }
        });

        Button btnLogin = fragView.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        Button btnRegister = fragView.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        return fragView;
    }

    public void doLogin() {
        TextView username = fragView.findViewById(R.id.loginUsername);
        TextView pass = fragView.findViewById(R.id.loginPass);
        // Hides the soft keyboard before the request, using the password field's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);

        String username_str = username.getText().toString();
        String password_str = pass.getText().toString();
        // Both fields need at least 3 characters. "ab" is rejected with a toast and no request is
        // sent.
        if (username_str != null && username_str.length() > 2 &&
                password_str != null && password_str.length() > 2) {
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("username", username_str);
                reqObj.put("password", password_str);
                // The reply arrives asynchronously through one of the two listeners, possibly
                // after the dialog has closed.
                WebService.getInstance().SEND_POST(getContext(), "https://api.radio.example/api/login/login.php", reqObj, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-null result from processUserDict is the only success signal
                            // checked here.
                            if (AppDataManager.processUserDict(getContext(), jsonObject) != null) {
                                dismiss();
                                // A dialog closed before the reply shows no message.
                                if (getActivity() != null)
                                    ((HomeActivity) getActivity()).ShowMessage("Login Successful", Toast.LENGTH_SHORT);
                            } else {
                                // The failure reply is parsed again so that processError can read
                                // its error_msg field.
                                processError(new JSONObject(response));
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON shows the generic message.
                            processError(null);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures show the generic message, without details from
                        // the error.
                        processError(null);
                    }
                });
            } catch (JSONException e) {
                // When building the body fails, this is only logged and the user sees no message.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "Please enter username and password.", Toast.LENGTH_SHORT).show();
        }
    }

    public void doRegister() {
        TextView username = fragView.findViewById(R.id.registerUsername);
        TextView name = fragView.findViewById(R.id.registerName);
        TextView surname = fragView.findViewById(R.id.registerSurname);
        TextView email = fragView.findViewById(R.id.registerEmail);
        TextView pass1 = fragView.findViewById(R.id.registerPass1);
        TextView pass2 = fragView.findViewById(R.id.registerPass2);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pass2.getWindowToken(), 0);

        String username_str = username.getText().toString();
        String pass1_str = pass1.getText().toString();
        String pass2_str = pass2.getText().toString();
        String email_str = email.getText().toString();
        String name_str = name.getText().toString();
        String surname_str = surname.getText().toString();

        // Checks run in order: email format, then that both passwords match, then length. For
        // example, a valid email with "ab" typed twice passes the first two checks and then fails
        // on length.
        if(AppDataManager.isValidEmail(email_str) == false){
            Toast.makeText(getContext(), "Invalid email address!", Toast.LENGTH_SHORT).show();
        }
        else if(pass2_str.equals(pass1_str) == false){
            Toast.makeText(getContext(), "Please enter the same password.", Toast.LENGTH_SHORT).show();
        }
        else if(username_str != null && username_str.length() > 2 &&
                pass1_str != null && pass1_str.length() > 2)
        {
            // The server receives the password once, under "password". The name fields are sent
            // under "firstname" and "surname" and may be empty.
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("username", username_str);
                reqObj.put("password", pass1_str);
                reqObj.put("firstname", name_str);
                reqObj.put("surname", surname_str);
                reqObj.put("email", email_str);
                WebService.getInstance().SEND_POST(getContext(), "https://api.radio.example/api/register/register.php", reqObj, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null reply is ignored, so the user gets no feedback.
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (AppDataManager.processUserDict(getContext(), jsonObject) != null) {
                                    dismiss();
                                    // A dialog closed before the reply shows no message.
                                    if (getActivity() != null)
                                        ((HomeActivity) getActivity()).ShowMessage("Account created", Toast.LENGTH_SHORT);
                                } else {
                                    // As with login, the reply is passed to processError so any
                                    // error_msg is shown.
                                    processError(new JSONObject(response));
                                }
                            }catch (JSONException e) {
                                processError(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processError(null);
                    }
                });
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            Toast.makeText(getContext(), "Please enter username and password.", Toast.LENGTH_SHORT).show();
        }
    }

    public void processError(JSONObject jsonObj){
        // Returns early when the fragment is no longer attached, such as a reply arriving after
        // dismiss, because Toast needs a context.
        if(getContext() == null)
            return;
        // A null object, or one without "error_msg", gets the generic retry message.
        if(jsonObj == null || jsonObj.has("error_msg") == false) {
            Toast.makeText(getContext(), "Something went wrong.\n Try again later", Toast.LENGTH_LONG).show();
        }
        else {
            try {
                // Concatenating with "" makes the toast text a String whatever getString returns.
                Toast.makeText(getContext(), ""+jsonObj.getString("error_msg"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
