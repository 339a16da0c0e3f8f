/*
 * Stand-in for Aesthetic's com.afollestad.aesthetic.AestheticActivity (not served by Maven Central).
 * The app's BaseActivity and QRequiredPermissionActivity extend it and use it as an AppCompatActivity;
 * no theming engine is rebuilt.
 */
package com.afollestad.aesthetic;

import androidx.appcompat.app.AppCompatActivity;

public class AestheticActivity extends AppCompatActivity {
}
