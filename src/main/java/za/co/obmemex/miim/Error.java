package za.co.obmemex.miim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Tells why the app can't go on: x is "noconnection", "nolikes", or absent for any other failure.
 * Exit sets miimapp.exitApp, so the activity that started this one finishes too.
 */
public class Error extends Activity {
    public Miim miimapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        miimapp = (Miim) getApplicationContext();

        String x = getIntent().getStringExtra("x");
        TextView message = (TextView) findViewById(R.id.message);
        if ("noconnection".equals(x)) {
            message.setText(R.string.no_connection);
        } else if ("nolikes".equals(x)) {
            message.setText(R.string.no_likes);
        } else {
            message.setText(R.string.error_general);
        }

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miimapp.exitApp = true;
                finish();
            }
        });
    }
}
