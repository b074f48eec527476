// Stand-in for Google Play services' provider installer, on a device without Play services.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
	public static void a(Context context)
		throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
		throw new GooglePlayServicesNotAvailableException(1);
	}
}
