/*
 * Empty Android activity with no behaviour of its own.
 */
package com.garvinex.library.upgrade;

import android.app.Activity;

public class MainActivity extends Activity  {
}
