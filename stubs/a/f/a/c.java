// Stand-in for androidx.fragment.app.DialogFragment under its obfuscated name; repeats the d members its callers use.
package a.f.a;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class c extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return a(inflater, container, state);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return super.onCreateView(inflater, container, state);
	}

	@Override
	public void onStart() {
		Q();
	}

	public void Q() {
		super.onStart();
	}

	// K(): the view teardown, where the edit dialog saves and reports to its target while its views still exist
	@Override
	public void onDestroyView() {
		K();
	}

	public void K() {
		super.onDestroyView();
	}

	public void a(i manager, String tag) {
		show(manager.real, tag);
	}

	public void a(d target, int requestCode) {
		setTargetFragment(target, requestCode);
	}

	public d z() {
		return (d) getTargetFragment();
	}

	public Dialog d0() {
		return getDialog();
	}

	public e d() {
		return (e) getActivity();
	}

	public Bundle i() {
		return getArguments();
	}

	public void m(Bundle args) {
		setArguments(args);
	}
}
