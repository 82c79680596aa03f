/*
 * Stand-in for the skin library's base activity (solid.ren.skinlibrary.base.SkinBaseActivity).
 * Plain stand-in: a support-library activity; no views are re-skinned.
 */
package solid.ren.skinlibrary.base;

import android.support.v7.app.AppCompatActivity;

public class SkinBaseActivity extends AppCompatActivity {
}
