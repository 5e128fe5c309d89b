// Stand-in for Google Play services' package-manager wrapper (obfuscated name), as the first commit's common/util/c uses it.
package b.b.b.a.b.q;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class c {
	private final Context context;

	private c(Context context) {
		this.context = context;
	}

	public static c a(Context context) {
		return new c(context);
	}

	// getApplicationInfo
	public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(packageName, flags);
	}
}
