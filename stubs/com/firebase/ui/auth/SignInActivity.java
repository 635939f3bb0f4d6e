// Stand-in for FirebaseUI Auth's sign-in screen (not served by the registries here): an e-mail address
// and a name sign a local user in (no password, no server) and the screen returns RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Sign in");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        final EditText email = new EditText(this);
        email.setHint("E-mail");
        final EditText name = new EditText(this);
        name.setHint("Name");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        layout.addView(email);
        layout.addView(name);
        layout.addView(signIn);
        setContentView(layout);

        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("Enter an e-mail address");
                return;
            }
            FirebaseAuth.getInstance().signInLocally(address, name.getText().toString().trim());
            setResult(RESULT_OK);
            finish();
        });
    }
}
