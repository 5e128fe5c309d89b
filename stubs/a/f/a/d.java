// Stand-in for androidx.fragment.app.Fragment under its obfuscated name: obfuscated members forward to the real ones.
package a.f.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class d extends Fragment {
	public static d a(Context context, String name) {
		return (d) instantiate(context, name);
	}

	public static d a(Context context, String name, Bundle args) {
		return (d) instantiate(context, name, args);
	}

	@Override
	public void onAttach(Activity activity) {
		a(activity);
	}

	public void a(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return a(inflater, container, state);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return super.onCreateView(inflater, container, state);
	}

	@Override
	public void onResume() {
		P();
	}

	public void P() {
		super.onResume();
	}

	public void a(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}

	public e d() {
		return (e) getActivity();
	}

	public Context k() {
		return getContext();
	}

	public Resources u() {
		return getResources();
	}
}
