package com.dorraren.poolguypro.utils;

import a.f.a.d;
import a.f.a.e;
import a.f.a.o;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.MainActivity;

public class NavTab {
    private d currentFragment;
    private Button button;
    private Class<?> fragment;
    private e activity;
    private int unselectedIconRes;
    private int selectedIconRes;

    public NavTab(e activity, Class<?> fragment, Button button, int unselectedIconRes, int selectedIconRes) {
        this.activity = activity;
        this.fragment = fragment;
        this.button = button;
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public Button getButton() {
        return button;
    }

    public void select(d fragmentInstance) {
        button.setTextColor(activity.getResources().getColor(android.R.color.white));
        Drawable newIcon = activity.getResources().getDrawable(selectedIconRes);
        newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
        button.setCompoundDrawables(null, newIcon, null, null);
        button.setSelected(true);

        if (fragment == null) {
            Intent homeActivity = new Intent(activity, MainActivity.class);
            activity.startActivity(homeActivity);
            activity.finish();
        } else {
                activity.c().e();
                o fragmentTransaction = activity.c().a();
                currentFragment = fragmentInstance;
                if (currentFragment == null)
                    currentFragment = d.a(activity, fragment.getName());
                fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.b(R.id.mainFragmentContainer, currentFragment);
                fragmentTransaction.a();
        }
    }

    public void deselect() {
        o fragmentTransaction = activity.c().a();
        fragmentTransaction.a(currentFragment);
        fragmentTransaction.a();
        button.setTextColor(activity.getResources().getColor(R.color.grey));
        Drawable newIcon = activity.getResources().getDrawable(unselectedIconRes);
        newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
        button.setCompoundDrawables(null, newIcon, null, null);
        button.setSelected(false);
    }
}
