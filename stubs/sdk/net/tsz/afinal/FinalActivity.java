// Stand-in for the afinal SDK's FinalActivity (net.tsz.afinal), which no package registry serves.
// The app only uses plain Activity API through it, so it is a bare Activity subclass.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
