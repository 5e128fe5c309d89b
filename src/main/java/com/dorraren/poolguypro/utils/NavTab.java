/*
 * Drives one navigation button. Selecting it paints the button white with its selected icon, then
 * either swaps a fragment into the main container or, when no fragment class was given, starts
 * MainActivity and finishes the current activity. Deselecting removes the fragment it showed and
 * restores the grey unselected look.
 */
package com.dorraren.poolguypro.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.MainActivity;

public class NavTab {
    /**
     * Fragment that select last put in the container. deselect removes it, so select must run
     * before deselect.
     */
    private Fragment currentFragment;
    private Button button;
    /**
     * Class of the fragment to show. Null marks a tab that returns to MainActivity instead.
     */
    private Class<?> fragment;
    private FragmentActivity activity;
    private int unselectedIconRes;
    private int selectedIconRes;

    public NavTab(FragmentActivity activity, Class<?> fragment, Button button, int unselectedIconRes, int selectedIconRes) {
        this.activity = activity;
        this.fragment = fragment;
        this.button = button;
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public Button getButton() {
        return button;
    }

    public void select(Fragment fragmentInstance) {
        button.setTextColor(activity.getResources().getColor(android.R.color.white));
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its intrinsic width
        // and height before it goes above the text.
        Drawable newIcon = activity.getResources().getDrawable(selectedIconRes);
        newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
        button.setCompoundDrawables(null, newIcon, null, null);
        button.setSelected(true);

        if (fragment == null) {
            Intent homeActivity = new Intent(activity, MainActivity.class);
            activity.startActivity(homeActivity);
            activity.finish();
        } else {
                // Pops the top back-stack entry first, so a fragment pushed on top of the previous
                // screen is dropped before the replace.
                activity.getSupportFragmentManager().popBackStack();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                currentFragment = fragmentInstance;
                // An instance supplied by the caller is shown as it is. With null, as a button
                // click passes, a fresh instance of the configured class is built by name.
                if (currentFragment == null)
                    currentFragment = Fragment.instantiate(activity, fragment.getName());
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.mainFragmentContainer, currentFragment);
                fragmentTransaction.commit();
        }
    }

    public void deselect() {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(currentFragment);
        fragmentTransaction.commit();
        button.setTextColor(activity.getResources().getColor(R.color.grey));
        Drawable newIcon = activity.getResources().getDrawable(unselectedIconRes);
        newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
        button.setCompoundDrawables(null, newIcon, null, null);
        button.setSelected(false);
    }
}
