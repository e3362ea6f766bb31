/*
 * Shows a full-screen splash layout with no title bar, then after about two seconds closes itself
 * and opens MapsActivity. Back presses are ignored in the meantime, so the user cannot leave
 * before the hand-off.
 */
package com.ralvavex.solobus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends Activity {
    private static final Integer SPLASH_SCREEN_DELAY = 1000*2;
    private static final Integer SLEEP_DELAY = 100;

    // Remove back button
    @Override
    public void onBackPressed(){}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        
 		final SplashActivity splashScreen = this;
        Thread splashThread = new Thread() {
            public void run() {
                try {
                    int waited = 0;
                    
                    /* Sleeps until splash screen time has elapsed,
                     * when it starts the MapsActivity
                     */
                    while(waited < SPLASH_SCREEN_DELAY) {
                        sleep(SLEEP_DELAY);
                        waited += SLEEP_DELAY;
                    }
                }
                catch(InterruptedException ex){
                    System.out.println(ex.getMessage());
                }
                finally {
                    finish();
                    Intent intent = new Intent(splashScreen, MapsActivity.class);
                    splashScreen.startActivity(intent);
                }
            }
        };
        splashThread.start();
    }
}
